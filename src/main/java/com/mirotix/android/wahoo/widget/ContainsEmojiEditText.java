/*
 * An EditText that adds one InputFilter to the ones it already has, for example filters set from
 * XML. The filter walks each inserted range by code point and rebuilds it without the characters
 * isEmoji matches.
 */
package com.mirotix.android.wahoo.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

import java.util.Arrays;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText that takes no emoji: typed or pasted emoji characters are dropped.
 */
public class ContainsEmojiEditText extends AppCompatEditText {

    public ContainsEmojiEditText(Context context) {
        this(context, null);
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        InputFilter[] filters = Arrays.copyOf(getFilters(), getFilters().length + 1);
        // Walking by code point keeps a surrogate pair together, so both halves are dropped or
        // both kept.
        filters[filters.length - 1] = (source, start, end, dest, dstart, dend) -> {
            SpannableStringBuilder kept = new SpannableStringBuilder();
            boolean dropped = false;
            for (int i = start; i < end; ) {
                int codePoint = Character.codePointAt(source, i);
                int length = Character.charCount(codePoint);
                if (isEmoji(codePoint)) {
                    dropped = true;
                } else {
                    kept.append(source, i, i + length);
                }
                i += length;
            }
            // Returning null accepts the input unchanged, so a new builder is returned only when
            // something was removed. Example: "a" + U+1F600 + "b" becomes "ab".
            return dropped ? kept : null;
        };
        setFilters(filters);
    }

    private static boolean isEmoji(int codePoint) {
        // Everything from 0x1F000 upward, the block from 0x2600 to 0x27BF, and the two single
        // values 0xFE0F and 0x200D all count as emoji.
        return codePoint >= 0x1F000 || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || codePoint == 0xFE0F || codePoint == 0x200D;
    }
}
