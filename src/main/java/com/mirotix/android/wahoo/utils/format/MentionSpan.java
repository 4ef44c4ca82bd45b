/*
 * A clickable span for a user mention parsed from a <@uid|name> tag, where the '@' may be ASCII or
 * fullwidth. The span shows the unescaped name, and unFormat rebuilds the tag with the name
 * escaped again. toString and fromString give a second, plain uid-mention-name string form for
 * keeping a mention outside markup.
 */
package com.mirotix.android.wahoo.utils.format;

import android.content.Context;
import android.text.TextPaint;
import android.view.View;

import app.util.EntityCodec;

import app.common.StringUtil;

import app.util.AppStringUtils;

public class MentionSpan extends CustomClickableSpan implements UnFormatSpan {
    public static final String SPLIT_SIGN = "-mention-";
    public final String displayName;
    public final String uid;
    
    public MentionSpan(CharSequence content, boolean canClick) {
        super(canClick);
        String[] p = null;
        
        if (content != null && content.length() > 3 && content.charAt(0) == '<'
                && content.charAt(
                content.length() - 1) == '>' && "@＠".indexOf(content.charAt(1)) >= 0) {
            // Drops the '<', the marker character and the closing '>', then splits on '|'. A
            // missing or blank name falls back to the uid; for example, <@u7|> displays u7.
            p = content.subSequence(2, content.length() - 1).toString().split("\\|");
            if (p.length > 2) {
                p = null;
            } else if (p.length == 2) {
                p = p;
            } else {
                p = new String[]{p[0], null};
            }
        }
       
        
        String id = p[0];
        String n = p[1];
       
        
        if (!AppStringUtils.isNotBlank(n)) {
            n = id;
        }
        this.uid = id;
        this.displayName = EntityCodec.BASIC_INSTANCE.unescape(n);
    }
    
    public MentionSpan(String uid, String name) {
        super(true);
        this.uid = uid;
        this.displayName = name;
    }
    
    public static MentionSpan fromString(String serialzie) {
        // Text before the separator becomes the uid and text after it the name. This reverses
        // toString for names that are not empty and do not contain the separator.
        if (serialzie.contains(SPLIT_SIGN)) {
            String[] split = serialzie.split(SPLIT_SIGN);
            return new MentionSpan(split[0], split[1]);
        }
        return null;
    }
    
    @Override
    public String toString() {
        return uid + SPLIT_SIGN + displayName;
    }
    
    @Override
    public void onClick(Context context, View widget) {
    
    }
    
    @Override
    public CharSequence unFormat() {
        return StringUtil.newBuilder("<@").append(uid)
                .append("|").append(EntityCodec.BASIC_INSTANCE.escape(displayName)).append(">").toString();
    }
    
    @Override
    public void updateDrawState(TextPaint tp) {
        super.updateDrawState(tp);
    }
}
