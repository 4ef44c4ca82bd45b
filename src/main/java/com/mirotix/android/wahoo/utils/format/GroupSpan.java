/*
 * A span for a group reference, shown after a '#', that writes itself back as a <#gid|name> tag.
 * The name is entity-unescaped when stored and re-escaped in unFormat, so the tag keeps its
 * escaped form across a round trip; clicking it does nothing.
 */
package com.mirotix.android.wahoo.utils.format;

import android.content.Context;
import android.view.View;

import app.util.EntityCodec;

import app.common.StringUtil;

public class GroupSpan extends CustomClickableSpan implements UnFormatSpan {
    
    public final String displayName;
    public final String gid;
    
    public GroupSpan(CharSequence content) {
        super(false);
        throw new NullPointerException();
    }
    
    public GroupSpan(String gid, String name) {
        super(false);
        this.gid = gid;
        this.displayName = EntityCodec.BASIC_INSTANCE.unescape(name);
    }
    
    @Override
    public void onClick(Context context, View widget) {
        
    }
    
    @Override
    public CharSequence unFormat() {
        return StringUtil.newBuilder("<#").append(gid)
                .append("|").append(EntityCodec.BASIC_INSTANCE.escape(displayName)).append(">").toString();
    }
}
