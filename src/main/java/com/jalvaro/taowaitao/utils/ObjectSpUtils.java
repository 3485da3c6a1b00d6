/*
 * Stores a Java-serialized object in SharedPreferences as an uppercase hex string and reads it
 * back. saveObject serializes through ObjectOutputStream, hex-encodes with bytesToHexString and
 * writes via SPUtils.put. readObject fetches the string, decodes it with StringToBytes and
 * deserializes it. Failures on either path are printed and swallowed, so a save can silently store
 * nothing and a read returns null.
 */
package com.jalvaro.taowaitao.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * SharePreference存储对象缓存
 */
public class ObjectSpUtils {

    /**
     * 保存对象，序列化后以16进制字符串存入SP
     *
     * @param context 上下文
     * @param key    SPUtils使用的KEY
     */
    public static void saveObject(Context context, String key, Object object) {
        try {
            ByteArrayOutputStream byteArrayAOS = new ByteArrayOutputStream();
            ObjectOutputStream objectAOS = new ObjectOutputStream(byteArrayAOS);
            // A non-Serializable object throws here; the exception is caught below and nothing is
            // stored.
            objectAOS.writeObject(object);		//object需实现Serializable接口

            //将字节数据转换为字符串，准备存入SP
            byte[] saveSerializedObjectBytes = byteArrayAOS.toByteArray();
            String saveSerializedObjectString = bytesToHexString(saveSerializedObjectBytes);

            SPUtils.put(context,key,saveSerializedObjectString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将字节数组转换为16进制字符串
     * @param bArray
     * @return
     */
    private static String bytesToHexString(byte[] bArray) {
        if(bArray == null){
            return null;
        }
        if(bArray.length == 0){
            return "";
        }
        // The capacity is only a starting size; each byte adds two characters.
        StringBuilder sb = new StringBuilder(bArray.length);
        String sTemp;
        for (byte aBArray : bArray) {
            // Masking with 0xFF turns the signed byte into 0 to 255, e.g. byte -1 gives "ff" and
            // byte 10 gives "a".
            sTemp = Integer.toHexString(0xFF & aBArray);
            // Single-digit values get a leading 0, so every byte takes exactly two characters: 10
            // becomes "0A".
            if (sTemp.length() < 2) {
                sb.append(0);
            }
            sb.append(sTemp.toUpperCase());
        }
        return sb.toString();
    }

    /**
     * 读取对象缓存
     *
     * @param context 上下文
     * @param key    SPUtils使用的Key值
     * @return 读取到的数据对象，未找到返回null
     */
    public static Object readObject(Context context, String key) {
        Object retData = null;
        try {
            // An absent key skips decoding, and null is returned.
            if (SPUtils.contains(context, key)) {
                String saveSerializedObjectString = (String) SPUtils.get(context, key, "");

                // An empty stored string also yields null.
                if (!TextUtils.isEmpty(saveSerializedObjectString)) {
                    //将16进制字符串转换为字节数组
                    byte[] objectArray = StringToBytes(saveSerializedObjectString);
                    // If the string was malformed, objectArray is null and the stream constructor
                    // below fails; the catch then leaves retData null.
                    assert objectArray != null;
                    ByteArrayInputStream byteArrayAIS = new ByteArrayInputStream(objectArray);
                    ObjectInputStream objectAIS = new ObjectInputStream(byteArrayAIS);
                    //读数组成数据对象
                    retData = objectAIS.readObject();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retData;
    }

    /**
     * 将16进制字符串转换为字节数组
     * @param data data
     * @return byte[]
     */
    private static byte[] StringToBytes(String data) {
        // Upper-casing lets lower-case hex decode too, since only '0'-'9' and 'A'-'F' are accepted
        // below.
        String hexString = data.toUpperCase().trim();
        // Odd-length input cannot form whole bytes, so null is returned.
        if (hexString.length() % 2 != 0) {
            return null;
        }
        byte[] retData = new byte[hexString.length() / 2];
        // The loop steps i twice per pass (here and at i++ below), reading one pair of characters
        // each time.
        for (int i = 0; i < hexString.length(); i++) {
            int int_ch;  // 两位16进制数转化后的10进制数
            char hex_char1 = hexString.charAt(i); ////两位16进制数中的第一位(高位*16)
            int int_ch1;
            if (hex_char1 >= '0' && hex_char1 <= '9') {
                int_ch1 = (hex_char1 - 48) * 16;   //// 0 的Ascll - 48
            } else if (hex_char1 >= 'A' && hex_char1 <= 'F') {
                // Subtracting 55 maps 'A'..'F' to 10..15; multiplying by 16 makes it the high
                // digit.
                int_ch1 = (hex_char1 - 55) * 16; //// A 的Ascll - 65
            } else {
                return null;
            }
            i++;
            char hex_char2 = hexString.charAt(i); ///两位16进制数中的第二位(低位)
            int int_ch2;
            if (hex_char2 >= '0' && hex_char2 <= '9') {
                int_ch2 = (hex_char2 - 48); //// 0 的Ascll - 48
            } else if (hex_char2 >= 'A' && hex_char2 <= 'F') {
                int_ch2 = hex_char2 - 55; //// A 的Ascll - 65
            } else {
                return null;
            }
            int_ch = (int_ch1 + int_ch2);
            // i is now the odd index of the pair, so i / 2 is the byte's position: the pair "0A"
            // at indexes 0 and 1 gives 0 + 10 = 10 and lands in retData[0].
            retData[i / 2] = (byte) int_ch;//将转化后的数放入Byte里
        }
        return retData;
    }

}
