/*
 * Makes a fresh RSA pair and loads its public half through RSAUtils from Base64 text containing a
 * line break. It then encrypts a password as the app does and checks that the private key gets the
 * same text back. Finally it loads the app's own key and checks its size.
 */
package com.jalvaro.taowaitao.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.jalvaro.taowaitao.constant.CommonConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

/** The stored password is what WXEntryActivity makes: RSA/ECB/PKCS1 with the app key, then Base64. */
@RunWith(RobolectricTestRunner.class)
public class RSAUtilsTest {

    @Test
    public void encryptedPasswordDecryptsWithThePrivateKeyAndTheAppKeyLoads() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // 1024 bits matches the modulus size expected of the app key at the end.
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        String encoded = Base64Utils.encode(pair.getPublic().getEncoded());
        // a key pasted with line breaks still loads
        String wrapped = encoded.substring(0, 64) + "\n" + encoded.substring(64);

        PublicKey publicKey = RSAUtils.loadPublicKey(wrapped);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        String sent = Base64Utils.encode(cipher.doFinal("密码abc123".getBytes("UTF-8")));
        // The sent value must be one line, since java.util.Base64's basic decoder used below
        // rejects line breaks.
        assertFalse(sent.contains("\n"));

        Cipher decrypt = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        decrypt.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        assertEquals("密码abc123", new String(decrypt.doFinal(java.util.Base64.getDecoder().decode(sent)), "UTF-8"));

        RSAPublicKey appKey = (RSAPublicKey) RSAUtils.loadPublicKey(CommonConstant.PWD_RSA);
        assertEquals(1024, appKey.getModulus().bitLength());
    }
}
