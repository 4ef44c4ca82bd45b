/*
 * Resolves a <$key|default> tag to display text. The key is looked up as a string resource of the
 * running app; if none is found the default text is used, and if there is none the key itself is
 * shown. parseTag splits the tag, the constructor picks the text, and unFormat rebuilds the tag
 * from key and default so the source form survives a round trip.
 */
package com.mirotix.android.wahoo.utils.format;

import android.content.Context;
import android.content.res.Resources;

import com.blankj.utilcode.util.Utils;

import app.util.EntityCodec;

import app.common.StringUtil;

public class LangSpan implements UnFormatSpan {
    
    public final String key;
    public final String defaultStr;
    public final String display;
    
    public LangSpan(CharSequence content) {
        Context context = Utils.getApp();
        Resources resources = context.getResources();
        String[] p = parseTag(content);
        this.key = p[0];
        this.defaultStr = p[1];
        // getIdentifier returns 0 when no string resource has that name, so only a positive id is
        // read.
        int index = resources.getIdentifier(key, "string", context.getPackageName());
        String msgFromLangKey;
        if (index > 0) {
            msgFromLangKey = resources.getString(index);
        } else {
            msgFromLangKey = null;
        }
        String d;
        if (msgFromLangKey != null) {
            d = msgFromLangKey;
        } else {
            d = defaultStr;
        }
        if (d != null) {
            this.display = EntityCodec.BASIC_INSTANCE.unescape(d);
        } else {
            this.display = key;
        }
    }
    
    public static String[] parseTag(CharSequence content) {
        // Accepts only tags longer than three characters whose second character is '$' or a
        // backslash; anything else returns null.
        if (content != null && content.length() > 3 && content.charAt(0) == '<'
                && content.charAt(content.length() - 1) == '>' && "\\$".indexOf(content.charAt(1)) >= 0) {
            // Drops the two-character opener and the closing '>' before splitting on '|'. For
            // example, <$title|Hello> gives [title, Hello], <$title> gives [title, null], and
            // <$a|b|c> returns null.
            String[] p = content.subSequence(2, content.length() - 1).toString().split("\\|");
            if (p.length > 2) {
                return null;
            }
            if (p.length == 2) {
                return p;
            } else {
                return new String[]{p[0], null};
            }
        }
        return null;
    }
    
    @Override
    public CharSequence unFormat() {
        return StringUtil.concatParts(StringUtil.newBuilder("<$").append(key)
                .append("|"), defaultStr, ">");
        
    }
}
