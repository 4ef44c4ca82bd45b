/*
 * Binds RedPacketReceiveDetailActivity's views by id from a root view into its public fields, and
 * routes back-button clicks to onViewClicked through a debouncing listener. unbind undoes this: it
 * nulls each field and removes the click listener, and a second call throws IllegalStateException.
 */
package com.mirotix.android.wahoo.ui.conversation.financial;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class RedPacketReceiveDetailActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind. null means the bindings are already released.
     */
    public RedPacketReceiveDetailActivity target;

    /**
     * Kept so unbind can detach the click listener after the target's own backBtn field has been
     * nulled.
     */
    public View backBtnClickView;

    @UiThread
    public RedPacketReceiveDetailActivity_ViewBinding(RedPacketReceiveDetailActivity target) {
        // Uses the window's decor view as the search root, so the activity's content view must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RedPacketReceiveDetailActivity_ViewBinding(final RedPacketReceiveDetailActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent. The text names the field and method for
        // that error message.
        view = Utils.findRequiredView(source, R.id.backBtn, "field 'backBtn' and method 'onViewClicked'");
        target.backBtn = Utils.castView(view, R.id.backBtn, "field 'backBtn'", ImageView.class);
        backBtnClickView = view;
        // ButterKnife's DebouncingOnClickListener drops repeated clicks that come in rapid
        // succession, so a double tap does not press back twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        // Each lookup both finds and casts the view, so a missing id or a wrong view type fails
        // here at bind time rather than later in the activity.
        target.btnRecord = Utils.findRequiredViewAsType(source, R.id.btnRecord, "field 'btnRecord'", TextView.class);
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.userView = Utils.findRequiredViewAsType(source, R.id.userView, "field 'userView'", LinearLayout.class);
        target.tvMsg = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'tvMsg'", TextView.class);
        target.tvCurrency = Utils.findRequiredViewAsType(source, R.id.tvCurrency, "field 'tvCurrency'", TextView.class);
        target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tvAmount, "field 'tvAmount'", TextView.class);
        target.tvTip = Utils.findRequiredViewAsType(source, R.id.tvTip, "field 'tvTip'", TextView.class);
        target.layoutAmount = Utils.findRequiredViewAsType(source, R.id.layoutAmount, "field 'layoutAmount'", LinearLayout.class);
        target.receiveListRecv = Utils.findRequiredViewAsType(source, R.id.receiveListRecv, "field 'receiveListRecv'", RecyclerView.class);
        target.tvResult = Utils.findRequiredViewAsType(source, R.id.tvResult, "field 'tvResult'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RedPacketReceiveDetailActivity target = this.target;
        // Guards against a second unbind; target is cleared before the fields are nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backBtn = null;
        target.btnRecord = null;
        target.ivAvatar = null;
        target.tvName = null;
        target.userView = null;
        target.tvMsg = null;
        target.tvCurrency = null;
        target.tvAmount = null;
        target.tvTip = null;
        target.layoutAmount = null;
        target.receiveListRecv = null;
        target.tvResult = null;

        // Removing the listener drops the click path to onViewClicked once the bindings are gone.
        backBtnClickView.setOnClickListener(null);
        backBtnClickView = null;
    }
}
