/*
 * Binds SingleRedPacketSendActivity's four views by id into its fields and routes Send clicks
 * through a debouncing listener to onViewClicked. unbind nulls the fields and detaches the
 * listener, and throws IllegalStateException if called twice.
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

public class SingleRedPacketSendActivity_ViewBinding implements Unbinder {
    /**
     * null after unbind; unbind checks this to detect a repeated call.
     */
    public SingleRedPacketSendActivity target;

    /**
     * Held so unbind can remove the Send click listener.
     */
    public View btnSendClickView;

    @UiThread
    public SingleRedPacketSendActivity_ViewBinding(SingleRedPacketSendActivity target) {
        // Searches the window's decor view, so the content view must be set first.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SingleRedPacketSendActivity_ViewBinding(final SingleRedPacketSendActivity target, View source) {
        this.target = target;

        View view;
        target.inputMoney = Utils.findRequiredViewAsType(source, R.id.inputMoney, "field 'inputMoney'", EditText.class);
        target.inputText = Utils.findRequiredViewAsType(source, R.id.inputText, "field 'inputText'", EditText.class);
        // The Send view is looked up once, then cast into btnSend and given the click listener.
        view = Utils.findRequiredView(source, R.id.btnSend, "field 'btnSend' and method 'onViewClicked'");
        target.btnSend = Utils.castView(view, R.id.btnSend, "field 'btnSend'", Button.class);
        btnSendClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.textAmount = Utils.findRequiredViewAsType(source, R.id.textAmount, "field 'textAmount'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SingleRedPacketSendActivity target = this.target;
        // A second unbind throws here instead of nulling fields on a released target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.inputMoney = null;
        target.inputText = null;
        target.btnSend = null;
        target.textAmount = null;

        // Detaching the listener stops clicks from reaching onViewClicked after unbinding.
        btnSendClickView.setOnClickListener(null);
        btnSendClickView = null;
    }
}
