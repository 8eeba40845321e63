package com.syvara.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化工具
 */
public class DateUtils {

    /**
     * 时间解析
     *
     * @param data   时间字符串
     * @param format 格式如: yyyy-MM-dd HH:mm:ss
     * @return {@link Long}
     */
    public static long parseDate(String data, String format) {
        // A new SimpleDateFormat is made on each call, so threads never share one instance;
        // SimpleDateFormat is not thread safe.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            Date mDate = sdf.parse(data);
            return mDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A string that fails to parse returns 0, the same value as the epoch instant, so callers
        // cannot tell the two apart.
        return 0;
    }

    /**
     * 时间戳转换为相应格式的时间
     *
     * @param formatData 格式
     * @param timestamp  时间戳
     * @return 格式化后的时间
     */
    public static String formatDate(String formatData, long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatData);
        return sdf.format(new Date(timestamp));
    }

}
