/*
 * Turns a string into a Base64 token and back, using AES with CipherKey.AES_KEY and a fresh random
 * IV on each call, so encrypting the same text twice gives different tokens. decrypt splits the
 * first 16 decoded bytes off as the IV. Any failure in either direction, a null argument included,
 * is printed and returns null rather than throwing.
 */
package com.galnera.crypto;

import com.galnera.helper.CipherKey;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;

public class StringCrypto {
    // Output is Base64 of the 16-byte IV followed by the AES ciphertext
    public static String encrypt(String src) {
        byte[] bytes;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byte[] ivBytes = generateRandomBytes();
            // Surrounding whitespace is trimmed first, so decrypt returns the trimmed text;
            // getBytes and new String both use the platform default charset. If AesCipher returns
            // null, bytes.length throws and the catch returns null.
            bytes = AesCipher.encrypt(src.trim().getBytes(), CipherKey.AES_KEY, ivBytes);
            byteArrayOutputStream = new ByteArrayOutputStream();
            byteArrayOutputStream.write(ivBytes, 0, ivBytes.length);
            byteArrayOutputStream.write(bytes, 0, bytes.length);
            byteArrayOutputStream.flush();
            bytes = byteArrayOutputStream.toByteArray();
            // For example, a 5-byte string gives 16 ciphertext bytes, 32 with the IV, and a
            // 44-character token.
            return Base64Util.encodeToBase64(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    private static byte[] generateRandomBytes() {
        byte[] bytes = new byte[16];
        SecureRandom random = new SecureRandom();
        random.nextBytes(bytes);
        return bytes;
    }

    public static String decrypt(String enc) {
        byte[] bytes;
        ByteArrayInputStream byteArrayInputStream = null;
        try {
            byte[] srcBytes = Base64Util.decodeFromBase64(enc);
            byteArrayInputStream = new ByteArrayInputStream(srcBytes);
            byte[] ivBytes = new byte[16];
            // Fewer than 16 decoded bytes make this size negative; the resulting exception is
            // caught and null is returned.
            byte[] encBytes = new byte[srcBytes.length - 16];
            byteArrayInputStream.read(ivBytes, 0, ivBytes.length);
            byteArrayInputStream.read(encBytes, 0, encBytes.length);
            bytes = AesCipher.decrypt(encBytes, CipherKey.AES_KEY, ivBytes);
            return new String(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (byteArrayInputStream != null) {
                try {
                    byteArrayInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
