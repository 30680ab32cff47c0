/*
 * Maps a string to an uppercase index letter for alphabetical grouping. It first converts the text
 * to pinyin with PinyinHelper and then keeps the first character.
 */
package com.galnera.common.util;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InitialLetter {

    /**
     * Returns the first character of the uppercased pinyin form when it is A-Z, "#" for anything
     * else, and a single space for null or empty input. For example, "apple" gives "A" and
     * "9lives" gives "#".
     */
    public static String getInitial(String str) {

        if (null != str && str.length() > 0) {
            String initial = "";
            char c = toPinyin(str).charAt(0);
            initial += c;
            Matcher matcher = Pattern.compile("[a-zA-Z]").matcher(initial);
            if (matcher.matches()) {
                return initial;
            } else {
                return "#";
            }
        }
        return " ";
    }

    //把一个字符串的中文转化为拼音，英文字符不变
    private static String toPinyin(String chinese) {
        PinyinHelper pinyinHelper = PinyinHelper.getInstance();

        ArrayList<PinyinHelper.PinyinToken> tokens = pinyinHelper.getTokens(chinese);
        StringBuilder output = new StringBuilder();
        // With no tokens the output is "#", which getInitial then returns unchanged, since "#" is
        // not a letter.
        if ((tokens != null) && (tokens.size() > 0)) {
            for (PinyinHelper.PinyinToken token : tokens) {
                // PINYIN tokens are replaced by their pinyin; all other tokens keep their raw
                // text.
                if (PinyinHelper.PinyinToken.PINYIN == token.type) {
                    output.append(token.pinyin);
                } else {
                    output.append(token.raw);
                }
            }
        } else {
            output.append("#");
        }
        return output.toString().toUpperCase();
    }

}
