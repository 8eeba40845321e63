/*
 * Converts Chinese text with pinyin4j, giving either the full toneless lowercase pinyin or the
 * first letter of each character. Characters the library cannot convert pass through unchanged.
 */
package com.elvitra.newmanager.util

import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination

/**
 * 汉字转拼音
 */
object PinyinUtils {

    /**
     * Shared by every call: lowercase and without tone marks.
     */
    private val format = HanyuPinyinOutputFormat().apply {
        caseType = HanyuPinyinCaseType.LOWERCASE
        toneType = HanyuPinyinToneType.WITHOUT_TONE
    }

    /**
     * 每个汉字的拼音连在一起，其它字符原样保留
     */
    @JvmStatic
    fun getPinyin(text: String): String {
        val sb = StringBuilder()
        for (c in text) {
            // Syllables are joined with no separator. Example: "中a" gives "zhonga".
            sb.append(toPinyin(c) ?: c.toString())
        }
        return sb.toString()
    }

    /**
     * 每个汉字拼音的首字母，其它字符原样保留
     */
    @JvmStatic
    fun getFirstSpell(text: String): String {
        val sb = StringBuilder()
        for (c in text) {
            val pinyin = toPinyin(c)
            // Example: "中a" gives "za". An empty conversion result keeps the original character.
            sb.append(if (pinyin.isNullOrEmpty()) c else pinyin[0])
        }
        return sb.toString()
    }

    private fun toPinyin(c: Char): String? {
        return try {
            // For characters with several readings only the first is used. A null array
            // (non-Chinese input) or a format exception both give null.
            PinyinHelper.toHanyuPinyinStringArray(c, format)?.firstOrNull()
        } catch (e: BadHanyuPinyinOutputFormatCombination) {
            null
        }
    }
}
