/*
 * Static AES helpers in CBC mode with PKCS5 padding. Each method builds a key spec from the raw
 * key bytes and the caller's IV, initialises a fresh Cipher and processes the whole array in one
 * doFinal call. Both return null instead of throwing when the key is null or not exactly 16 bytes.
 */
package com.galnera.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    /**
     * AES加密
     *
     * @param data 要加密的数据
     * @param key  密钥
     * @return 已加密的byte数据
     */
    public static byte[] encrypt(byte[] data, byte[] key, byte[] ivBytes)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException,
            NoSuchAlgorithmException,
            BadPaddingException,
            IllegalBlockSizeException,
            NoSuchPaddingException {

        // Only 16-byte keys pass, which means AES-128; ivBytes must also be 16 bytes, or init
        // throws InvalidAlgorithmParameterException.
        if (key == null || key.length != 16)
            return null;

        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(ivBytes));
        // PKCS5 padding adds 1 to 16 bytes, so 20 input bytes give 32 output bytes and 16 also
        // give 32.
        return cipher.doFinal(data);

    }

    /**
     * AES解密
     *
     * @param encrypted 加密的数据
     * @param key       密钥
     * @return 已解密的byte数据
     */
    public static byte[] decrypt(byte[] encrypted, byte[] key, byte[] ivBytes)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException,
            NoSuchAlgorithmException,
            BadPaddingException,
            IllegalBlockSizeException,
            NoSuchPaddingException {

        if (key == null || key.length != 16)
            return null;

        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(ivBytes));
        // A wrong key or a changed final block usually shows as BadPaddingException; a length not
        // a multiple of 16 gives IllegalBlockSizeException.
        return cipher.doFinal(encrypted);

    }
}
