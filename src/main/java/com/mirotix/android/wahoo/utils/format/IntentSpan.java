/*
 * A clickable span that starts a stored Intent through the context passed to onClick, and does
 * nothing when the intent is null. It has no markup form, so unFormatText writes its text as plain
 * escaped text.
 */
package com.mirotix.android.wahoo.utils.format;

import android.content.Context;
import android.content.Intent;
import android.view.View;

public class IntentSpan extends CustomClickableSpan {
    
    
    public Intent intent;
    
    public IntentSpan(Intent intent) {
        super(true);
        this.intent = intent;
    }
    
    @Override
    public void onClick(Context context, View widget) {
        if (intent != null) {
            context.startActivity(intent);
        }
    }
    
}
