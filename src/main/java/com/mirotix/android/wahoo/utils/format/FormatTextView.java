/*
 * A read-only TextView counterpart of FormatEditText: setFormatText parses markup into spans
 * through TextFormatUtil, and getUnFormatText writes the displayed spans back as markup.
 */
package com.mirotix.android.wahoo.utils.format;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class FormatTextView extends AppCompatTextView {
    
    public FormatTextView(Context context) {
        this(context, null);
    }
    
    public FormatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public void setFormatText(CharSequence text) {
        setFormatText(text, true);
    }
    
    public void setFormatText(CharSequence text, boolean canClick) {
        TextFormatUtil.formatText(this, text, canClick);
    }
    
    public CharSequence getUnFormatText() {
        return TextFormatUtil.unFormatText(super.getText());
    }
}
