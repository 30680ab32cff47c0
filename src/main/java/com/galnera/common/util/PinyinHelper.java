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
        transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
    }

    public static synchronized PinyinHelper getInstance() {
        if (instance == null) {
            instance = new PinyinHelper();
        }
        return instance;
    }

    /**
     * One PINYIN token per Han character; runs of Latin-script characters, and runs of any other
     * characters, become one LATIN or UNKNOWN token each, keeping their text.
     */
    public ArrayList<PinyinToken> getTokens(String input) {
        ArrayList<PinyinToken> tokens = new ArrayList<>();
        if (input == null) {
            return tokens;
        }
        StringBuilder run = new StringBuilder();
        int runType = PinyinToken.LATIN;
        int i = 0;
        while (i < input.length()) {
            int codePoint = input.codePointAt(i);
            String raw = new String(Character.toChars(codePoint));
            i += raw.length();
            Character.UnicodeScript script = Character.UnicodeScript.of(codePoint);
            if (script == Character.UnicodeScript.HAN) {
                addRun(tokens, run, runType);
                tokens.add(new PinyinToken(PinyinToken.PINYIN, raw, transliterator.transliterate(raw).trim()));
            } else {
                int type = script == Character.UnicodeScript.LATIN ? PinyinToken.LATIN : PinyinToken.UNKNOWN;
                if (type != runType) {
                    addRun(tokens, run, runType);
                    runType = type;
                }
                run.append(raw);
            }
        }
        addRun(tokens, run, runType);
        return tokens;
    }

    private static void addRun(ArrayList<PinyinToken> tokens, StringBuilder run, int type) {
        if (run.length() > 0) {
            String text = run.toString();
            tokens.add(new PinyinToken(type, text, text));
            run.setLength(0);
        }
    }

    public static class PinyinToken {
        public static final int LATIN = 1;
        /** A Han character converted to pinyin. */
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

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
