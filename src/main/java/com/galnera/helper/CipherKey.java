package com.galnera.helper;

/**
 * Key of the list protocol: the server sends the video lists AES-encrypted under "d", and
 * StringCrypto decrypts them with this key.
 */
public class CipherKey {
    /**
     * 16 bytes, so AES-128.
     */
    public static final byte[] AES_KEY = {
            122, -11, -68, -104, 33, -94, 118, 83, 86, -121, -127, 72, 10, -70, 106, -112
    };
}
