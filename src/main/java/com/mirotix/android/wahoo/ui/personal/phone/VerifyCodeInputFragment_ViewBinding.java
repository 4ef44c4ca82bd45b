/*
 * Butter Knife binding for VerifyCodeInputFragment. The constructor looks up each annotated view
 * by id inside source and assigns it to the fragment's public fields, and unbind clears those
 * fields again. The constructor must run before the fragment touches any view, and unbind may run
 * only once.
 */
package com.mirotix.android.wahoo.ui.personal.phone;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.widget.pwd.VerifyCodeEditText;

public class VerifyCodeInputFragment_ViewBinding implements Unbinder {

    public VerifyCodeInputFragment target;

    @UiThread
    public VerifyCodeInputFragment_ViewBinding(VerifyCodeInputFragment target, View source) {
        this.target = target;
        // findRequiredViewAsType throws when the id is absent or the view has a different type,
        // and it uses the quoted field name in that message.
        target.sendResult = Utils.findRequiredViewAsType(source, R.id.sendResult, "field 'sendResult'", TextView.class);
        target.codeInputView = Utils.findRequiredViewAsType(source, R.id.codeInputView, "field 'codeInputView'", VerifyCodeEditText.class);
        target.textTip = Utils.findRequiredViewAsType(source, R.id.textTip, "field 'textTip'", TextView.class);
        target.textReSendCode = Utils.findRequiredViewAsType(source, R.id.textReSendCode, "field 'textReSendCode'", TextView.class);
        target.layoutReSendCode = Utils.findRequiredViewAsType(source, R.id.layoutReSendCode, "field 'layoutReSendCode'", LinearLayout.class);
        target.textCountDown = Utils.findRequiredViewAsType(source, R.id.textCountDown, "field 'textCountDown'", TextView.class);
        target.successView = Utils.findRequiredViewAsType(source, R.id.successView, "field 'successView'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        VerifyCodeInputFragment target = this.target;
        // A second unbind throws rather than silently clearing the fields again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.sendResult = null;
        target.codeInputView = null;
        target.textTip = null;
        target.textReSendCode = null;
        target.layoutReSendCode = null;
        target.textCountDown = null;
        target.successView = null;
    }
}
