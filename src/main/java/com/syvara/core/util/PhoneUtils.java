/*
 * Static checks by regular expression for a phone number format and for punctuation, plus a helper
 * that colors part of a string.
 */
package com.syvara.core.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Pattern;

/**
 * 手机号与文本校验工具
 */
public class PhoneUtils {

    /**
     * Matches the whole string: 1, then a digit from 3 to 9, then nine more digits; a leading +86,
     * spaces or dashes make it fail.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern SPECIAL_CHAR =
            Pattern.compile("[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?\\\\\"\\-_！￥…（）—【】‘’；：“”。，、？·]");

    /**
     * 是否为11位大陆手机号
     */
    public static boolean isValidPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * 是否包含特殊字符
     */
    public static boolean containsSpecialChar(String text) {
        // find() returns true at the first listed ASCII or full-width punctuation mark found
        // anywhere in the text.
        return text != null && SPECIAL_CHAR.matcher(text).find();
    }

    /**
     * 把 [start, end) 区间的文字设为指定颜色
     */
    public static CharSequence highlightText(String text, int start, int end, int color) {
        SpannableString spannable = new SpannableString(text);
        // For "abcdef" with 1 and 3, only "bc" is colored; indices outside the text throw.
        spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
