/*
 * A clickable span for a link tag, either <url|name> or <url>. It shows the unescaped name and is
 * written back in the same form by wrap. Clicking passes a non-blank url to HrefUtils.load.
 */
package com.mirotix.android.wahoo.utils.format;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.mirotix.android.wahoo.utils.HrefUtils;

import app.util.EntityCodec;

import app.util.AppStringUtils;

public class LinkSpan extends CustomClickableSpan implements UnFormatSpan {
    
    public final String url;
    public final String displayName;
    
    public LinkSpan(CharSequence content, String url) {
        super(true);
        this.url = url;
        this.displayName = EntityCodec.BASIC_INSTANCE.unescape(String.valueOf(content));
    }
    
    public LinkSpan(CharSequence content, boolean canClick) {
        super(canClick);
        // Only the first and last characters are stripped, so the url is everything before the
        // first '|'. With no '|', the url doubles as the display name; for example, <home> shows
        // home.
        String[] p = content.toString().substring(1, content.length() - 1).split("\\|");
        String url;
        this.url = url = p[0];
        this.displayName = EntityCodec.BASIC_INSTANCE.unescape(p.length == 2 ? p[1] : url);
    }
    
    public static CharSequence wrap(CharSequence name, String url) {
        if (!TextUtils.isEmpty(name)) {
            name = EntityCodec.BASIC_INSTANCE.escape(name.toString());
        }
        if (!TextUtils.isEmpty(url)) {
            // An empty url returns just the escaped name, so no tag is produced.
            return "<" + url + "|" + name + ">";
        }
        return name;
    }
    
    @Override
    public void onClick(Context context, View widget) {
        if (AppStringUtils.isNotBlank(url)) {
            HrefUtils.load(context, url);
        }
        
    }
    
    @Override
    public CharSequence unFormat() {
        return wrap(displayName, url);
    }
}
