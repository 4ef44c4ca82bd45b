/*
 * Binds TransferActivity's five views by id into its fields and routes Confirm clicks through a
 * debouncing listener to onViewClicked. unbind nulls each field and removes the listener, and
 * throws IllegalStateException on a second call.
 */
package com.mirotix.android.wahoo.ui.conversation.financial;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class TransferActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; null marks the bindings as released.
     */
    public TransferActivity target;

    /**
     * Kept so unbind can remove the Confirm click listener after btnConfirm itself is nulled.
     */
    public View btnConfirmClickView;

    @UiThread
    public TransferActivity_ViewBinding(TransferActivity target) {
        // Searches from the window's decor view, so the activity's content must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TransferActivity_ViewBinding(final TransferActivity target, View source) {
        this.target = target;

        View view;
        target.friendAvatar = Utils.findRequiredViewAsType(source, R.id.friendAvatar, "field 'friendAvatar'", ImageView.class);
        target.friendName = Utils.findRequiredViewAsType(source, R.id.friendName, "field 'friendName'", TextView.class);
        target.inputAmount = Utils.findRequiredViewAsType(source, R.id.inputAmount, "field 'inputAmount'", EditText.class);
        target.inputAttachMsg = Utils.findRequiredViewAsType(source, R.id.inputAttachMsg, "field 'inputAttachMsg'", EditText.class);
        // The Confirm view is found once, then used both for the field cast and the listener.
        view = Utils.findRequiredView(source, R.id.btnConfirm, "field 'btnConfirm' and method 'onViewClicked'");
        target.btnConfirm = Utils.castView(view, R.id.btnConfirm, "field 'btnConfirm'", Button.class);
        btnConfirmClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TransferActivity target = this.target;
        // Rejects a repeated unbind before touching any fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.friendAvatar = null;
        target.friendName = null;
        target.inputAmount = null;
        target.inputAttachMsg = null;
        target.btnConfirm = null;

        // Removing the listener keeps Confirm clicks from reaching onViewClicked once unbound.
        btnConfirmClickView.setOnClickListener(null);
        btnConfirmClickView = null;
    }
}
