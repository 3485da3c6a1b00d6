/*
 * Converts Chinese text to pinyin with pinyin4j, using lowercase, no tone marks, and "v" for ü.
 * getPingYin joins full syllables, and getPinYinHeadChar keeps only the first letter of each. Both
 * take the first listed reading of a character with several readings and keep characters that have
 * no pinyin.
 */
package com.jalvaro.taowaitao.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（pinyin4j）
 */
public class StringHelper {

    private static HanyuPinyinOutputFormat getFormat() {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as "v", for example "lv", so the output stays plain ASCII letters.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        return format;
    }

    /**
     * 汉字的第一个拼音（多音字取第一个读音），非汉字返回null
     */
    private static String toPinyin(char c, HanyuPinyinOutputFormat format) {
        try {
            String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            if (pinyins != null && pinyins.length > 0) {
                // pinyin4j returns null for characters that are not Chinese, so the null return
                // marks them for the callers to pass through.
                return pinyins[0];
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 得到汉字的全拼（小写），非汉字字符原样保留（转小写）
     * 如"我们" → "women"
     */
    public static String getPingYin(String src) {
        // The format is built once per call and reused for every character.
        HanyuPinyinOutputFormat format = getFormat();
        StringBuilder sb = new StringBuilder();
        for (char c : src.toCharArray()) {
            String pinyin = toPinyin(c, format);
            if (pinyin != null) {
                sb.append(pinyin);
            } else {
                // For example, "A我" becomes "a" + "wo" = "awo".
                sb.append(Character.toString(c).toLowerCase());
            }
        }
        return sb.toString();
    }

    /**
     * 得到每个汉字拼音的首字母（大写），非汉字字符原样保留（转大写）
     * 如"我们" → "WM"
     */
    public static String getPinYinHeadChar(String str) {
        HanyuPinyinOutputFormat format = getFormat();
        StringBuilder sb = new StringBuilder();
        for (char c : str.toCharArray()) {
            String pinyin = toPinyin(c, format);
            if (pinyin != null) {
                sb.append(pinyin.charAt(0));
            } else {
                sb.append(c);
            }
        }
        // The whole result is uppercased at the end, so "我们ab" gives "w" + "m" + "ab", which
        // becomes "WMAB".
        return sb.toString().toUpperCase();
    }
}
