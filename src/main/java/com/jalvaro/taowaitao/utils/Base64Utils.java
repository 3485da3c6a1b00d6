/*
 * Wraps Android's Base64 codec: encoding never inserts line breaks, and decoding first strips any
 * whitespace.
 */
package com.jalvaro.taowaitao.utils;

import android.util.Base64;

/**
 * Base64 编解码（标准字母表，不换行）
 */
public class Base64Utils {

    /**
     * 字节数组编码为Base64字符串
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Base64字符串解码为字节数组（忽略空白和换行）
     */
    public static byte[] decode(String str) {
        // \s matches spaces, tabs and line breaks, so a key pasted across several lines decodes
        // the same as a single line.
        return Base64.decode(str.replaceAll("\\s", ""), Base64.DEFAULT);
    }
}
