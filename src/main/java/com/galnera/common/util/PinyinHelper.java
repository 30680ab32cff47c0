package com.galnera.common.util;

import android.icu.text.Transliterator;

import java.util.ArrayList;

/**
 * Splits text into tokens and converts Han characters to pinyin (without tone marks) with ICU's
 * transliterator.
 */
public class PinyinHelper {
    private static PinyinHelper instance;

    private final Transliterator transliterator;

    private PinyinHelper() {
        // Han-Latin gives pinyin with tone marks and Latin-ASCII then strips them, e.g. 中 gives
        // "zhong". android.icu needs API 24.
        transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
    }

    public static synchronized PinyinHelper getInstance() {
        if (instance == null) {
            instance = new PinyinHelper();
        }
        return instance;
    }

    /**
     * One token per character: a Han character becomes a PINYIN token, any other keeps its text.
     */
    public ArrayList<PinyinToken> getTokens(String input) {
        // Empty input gives an empty list; null input throws.
        ArrayList<PinyinToken> tokens = new ArrayList<>();
        int i = 0;
        while (i < input.length()) {
            // Walks by code point, so a Han character outside the BMP (two chars) stays one token.
            int codePoint = input.codePointAt(i);
            String raw = new String(Character.toChars(codePoint));
            i += raw.length();
            if (Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN) {
                // Each character is converted on its own, so a character with several readings
                // always gets the same one.
                tokens.add(new PinyinToken(PinyinToken.PINYIN, raw, transliterator.transliterate(raw).trim()));
            } else {
                tokens.add(new PinyinToken(PinyinToken.OTHER, raw, raw));
            }
        }
        return tokens;
    }

    public static class PinyinToken {
        public static final int OTHER = 1;
        /** A Han character converted to pinyin. */
        public static final int PINYIN = 2;

        public int type;
        /** The original text. */
        public String raw;
        /** The pinyin for a PINYIN token, the original text otherwise. */
        public String pinyin;

        public PinyinToken(int type, String raw, String pinyin) {
            this.type = type;
            this.raw = raw;
            this.pinyin = pinyin;
        }
    }
}
