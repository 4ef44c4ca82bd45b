/*
 * Butter Knife binding for GroupRedPacketSendActivity. The constructor looks up each annotated
 * view by id under a root view, casts it, and stores it in the activity's public fields. It also
 * routes btnSend clicks through a debouncing listener to onViewClicked. unbind reverses this by
 * nulling those fields and removing the listener, and a binding can be unbound only once.
 */
package com.mirotix.android.wahoo.ui.conversation.financial;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class GroupRedPacketSendActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a second unbind finds it null and throws.
     */
    public GroupRedPacketSendActivity target;

    /**
     * Kept only so unbind can remove the click listener it installed.
     */
    public View btnSendView;

    @UiThread
    public GroupRedPacketSendActivity_ViewBinding(GroupRedPacketSendActivity target) {
        // Uses the window's decor view as the root, so every id must be found in the activity's
        // content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GroupRedPacketSendActivity_ViewBinding(final GroupRedPacketSendActivity target, View source) {
        this.target = target;

        target.inputAmount = Utils.findRequiredViewAsType(source, R.id.inputAmount, "field 'inputAmount'", EditText.class);
        target.tvCurrentRedPacketType = Utils.findRequiredViewAsType(source, R.id.tvCurrentRedPacketType, "field 'tvCurrentRedPacketType'", TextView.class);
        target.tvChangeRePacketType = Utils.findRequiredViewAsType(source, R.id.tvChangeRePacketType, "field 'tvChangeRePacketType'", TextView.class);
        target.inputNum = Utils.findRequiredViewAsType(source, R.id.inputNum, "field 'inputNum'", EditText.class);
        target.tvMemberCount = Utils.findRequiredViewAsType(source, R.id.memberCount, "field 'tvMemberCount'", TextView.class);
        target.inputText = Utils.findRequiredViewAsType(source, R.id.inputText, "field 'inputText'", EditText.class);
        target.textAmount = Utils.findRequiredViewAsType(source, R.id.textAmount, "field 'textAmount'", TextView.class);
        // The description string goes into the error Butter Knife raises when the required view is
        // missing.
        View view = Utils.findRequiredView(source, R.id.btnSend, "field 'btnSend' and method 'onViewClicked'");
        target.btnSend = Utils.castView(view, R.id.btnSend, "field 'btnSend'", Button.class);
        btnSendView = view;
        // DebouncingOnClickListener filters rapid repeated clicks before calling onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.tvInoutAmountType = Utils.findRequiredViewAsType(source, R.id.tv_inout_amount_type, "field 'tvInoutAmountType'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GroupRedPacketSendActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first so that a repeated call fails the null check above.
        this.target = null;

        target.inputAmount = null;
        target.tvCurrentRedPacketType = null;
        target.tvChangeRePacketType = null;
        target.inputNum = null;
        target.tvMemberCount = null;
        target.inputText = null;
        target.textAmount = null;
        target.btnSend = null;
        target.tvInoutAmountType = null;

        btnSendView.setOnClickListener(null);
        btnSendView = null;
    }
}
