/*
 * Computes the letter under which a contact name is indexed. An ASCII letter is used upper-cased,
 * a surname character listed in a fixed table uses that table's letter, and any other character
 * uses its first pinyin4j reading.
 */
package com.mirotix.android.wahoo.utils;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * Index letters for the contact list.
 */
public class PinyinUtils {
    /** Surnames whose reading differs from the character's first reading, each with its letter. */
    private static final String SURNAMES = "曾Z单S解X仇Q区O覃Q召S查Z重C";

    /**
     * The upper-case first letter of a name, with a Chinese first character read as a surname
     * (曾 is Z); "#" for a name that starts with no letter or is empty.
     */
    public static String getSurnameFirstLetter(String name) {
        if (name == null || name.trim().isEmpty()) return "#";
        char c = name.trim().charAt(0);
        // Any other ASCII character, such as a digit, gives "#".
        if (c < 128) return Character.isLetter(c) ? String.valueOf(Character.toUpperCase(c)) : "#";
        // The table alternates character and letter, so a character's letter sits at its index
        // plus 1. c is at least 128 here, so it can only match a character slot, never a letter.
        int surname = SURNAMES.indexOf(c);
        if (surname >= 0) return String.valueOf(SURNAMES.charAt(surname + 1));
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
        // Only the first reading is used. A character pinyin4j cannot read gives "#".
        return pinyin != null && pinyin.length > 0 ? pinyin[0].substring(0, 1).toUpperCase() : "#";
    }
}
