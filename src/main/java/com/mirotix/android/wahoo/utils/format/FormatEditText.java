/*
 * An EditText that shows angle-bracket markup as styled spans and can turn those spans back into
 * markup. setFormatText renders through TextFormatUtil.formatText, getUnFormatText serialises the
 * current text through TextFormatUtil.unFormatText, and del simulates a delete key press.
 */
package com.mirotix.android.wahoo.utils.format;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class FormatEditText extends EditText {
    
    public FormatEditText(Context context) {
        this(context, null);
    }
    
    public FormatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    private void init() {
    
    }
    
    public void setFormatText(CharSequence text) {
        setFormatText(text, true);
    }
    
    public void setFormatText(CharSequence text, boolean canClick) {
        TextFormatUtil.formatText(this, text, canClick);
    }
    
    public void del() {
        // Hands a synthetic ACTION_DOWN delete key event straight to onKeyDown, so text is removed
        // the same way a key press would remove it, without a real key.
        onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }
    
    public CharSequence getUnFormatText() {
        return TextFormatUtil.unFormatText(super.getText());
    }
    
    public void setSelectionEnd() {
        setSelection(getText().length());
    }
}
