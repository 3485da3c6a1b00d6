/*
 * Builds an RSA PublicKey from Base64 text holding an X.509 SubjectPublicKeyInfo encoding.
 */
package com.jalvaro.taowaitao.utils;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * RSA 工具类
 */
public class RSAUtils {

    /**
     * 从Base64编码的X.509公钥字符串加载公钥
     *
     * @param publicKeyStr 公钥（如 CommonConstant.PWD_RSA）
     * @throws Exception 公钥格式不正确时抛出
     */
    public static PublicKey loadPublicKey(String publicKeyStr) throws Exception {
        // Base64Utils.decode strips whitespace first, so the key text may contain line breaks.
        byte[] buffer = Base64Utils.decode(publicKeyStr);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
        // A string that does not decode to a valid key spec makes this throw
        // InvalidKeySpecException to the caller.
        return keyFactory.generatePublic(keySpec);
    }
}
