/*
 * Decrypts Base64 text with AES in CBC mode and PKCS5 padding, using an IV and key hashed from
 * input strings. decryptText decodes the Base64, calls decryptBytes, and also writes the plaintext
 * into AppConfig.configUrl as a side effect.
 */
package com.cymeto.tiktolikes.saraswati__logic;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {

    public static byte[] decryptBytes(String serialNumberUUID, String androidId, byte[] inputBytes) throws Exception {
        // MD5 gives 16 bytes, matching the AES block size needed for the CBC IV.
        MessageDigest digest = MessageDigest.getInstance("MD5");
        digest.update(serialNumberUUID.getBytes());
        byte[] iv = digest.digest();
        // SHA-256 gives a 32-byte key, so the cipher runs as AES-256.
        digest = MessageDigest.getInstance("SHA-256");
        digest.update(androidId.getBytes());
        byte[] key = digest.digest();
        return aesDecrypt(iv, key, inputBytes);
    }

    // The first array (MD5 digest) serves as the IV, the second (SHA-256 digest) as the AES key
    static byte[] aesDecrypt(byte[] iv, byte[] key, byte[] inputBytes) throws Exception{
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);

        return cipher.doFinal(inputBytes);
    }

    public static String decryptText(String serialNumberUUID, String androidId, String input) throws Exception {
        byte[] decodedData = android.util.Base64.decode(input.getBytes("UTF-8"), android.util.Base64.DEFAULT);
        // Both the IV and the key are derived from androidId here, so the serialNumberUUID
        // argument has no effect on the result.
        byte[] decrtyptedData = AesCrypto.decryptBytes(androidId, androidId, decodedData);
        AppConfig.configUrl = new String(decrtyptedData, "UTF-8");
        String decryptedText = new String(decrtyptedData, "UTF-8");
        return decryptedText;
    }
}
