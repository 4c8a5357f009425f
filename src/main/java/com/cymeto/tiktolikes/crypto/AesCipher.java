/*
 * Encrypts byte arrays with AES in CBC mode with PKCS5 padding, using a 16-byte key made by
 * hashing a passphrase with MD5 and an IV fixed in a static field. The constructor builds the
 * Cipher, key spec and IV spec once. encryptBytes re-initialises that shared Cipher on every call,
 * and encrypt wraps its result in Base64.
 */
package com.cymeto.tiktolikes.crypto;

import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

  private Cipher cipher;

  private SecretKey secretKey;
  private IvParameterSpec ivSpec;

  private static String transformation = "AES/CBC/PKCS5Padding";
  private static String algorithm = "AES";
  /**
   * One IV array serves every instance and every call, so a given passphrase and plaintext always
   * give the same ciphertext.
   */
  private static byte[] ivBytes = { 0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0 };
  private static String hashAlgorithm = "MD5";

  public AesCipher(String cipherKey) {
    byte[] keyBytes = this.deriveKey(cipherKey);

    try {
      cipher = Cipher.getInstance(transformation);
    } catch (NoSuchAlgorithmException e) {

    } catch (NoSuchPaddingException e) {

    }

    secretKey = new SecretKeySpec(keyBytes, algorithm );

    ivSpec = new IvParameterSpec(ivBytes);
  }


  /**
   * NO_WRAP keeps the output on one line; a 16-byte ciphertext becomes 24 characters.
   */
  public String encrypt(byte[] plainData) {

    return Base64.encodeToString(encryptBytes(plainData), Base64.NO_WRAP);
  }

  public byte[] encryptBytes(byte[] plainData) {
    try {
      // Re-initialising before each doFinal resets the CBC chain to the IV, so each call encrypts
      // on its own.
      cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
    } catch (InvalidKeyException e) {
      return null;
    } catch (InvalidAlgorithmParameterException e) {
      return null;
    }

    try {
      // PKCS5 always adds 1 to 16 bytes of padding: 5 input bytes give 16 output bytes, and 16
      // give 32.
      return cipher.doFinal(plainData);
    } catch (IllegalBlockSizeException e) {
      return null;
    } catch (BadPaddingException e) {
      return null;
    }
  }

  // The AES key is the digest of the given passphrase.
  private byte[] deriveKey(String cipherKey) {
    try {
      MessageDigest digest = MessageDigest.getInstance(this.hashAlgorithm);

      // getBytes uses the platform default charset, and the 16-byte MD5 digest becomes an AES-128
      // key.
      byte[] key = digest.digest(cipherKey.getBytes());

      return key;
    } catch (NoSuchAlgorithmException e) {
      return null;
    }
  }

}
