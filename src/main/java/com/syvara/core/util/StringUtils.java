package com.syvara.core.util;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * 取出字符串中的数字，如 "3栋" 得到 "3"
     *
     * @param str 字符串
     * @return 数字组成的字符串，str 为 null 时返回 null
     */
    public static String strExtractNumbers(String str) {
        if (str == null) {
            return null;
        }
        StringBuilder numbers = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c >= '0' && c <= '9') {
                numbers.append(c);
            }
        }
        return numbers.toString();
    }
}
