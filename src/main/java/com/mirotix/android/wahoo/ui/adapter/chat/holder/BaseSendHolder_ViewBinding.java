/*
 * Fills BaseSendHolder's ten view fields from a source view by id, and clears them again. The
 * constructor resolves each id with findRequiredViewAsType, which fails if a view is absent or of
 * the wrong type. unbind nulls the target and every field, and the holder's send callbacks test
 * imgSending for null before touching views.
 */
package com.mirotix.android.wahoo.ui.adapter.chat.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class BaseSendHolder_ViewBinding implements Unbinder {

    /**
     * Non-null from construction until the first unbind, so it doubles as the already-unbound
     * flag.
     */
    public BaseSendHolder target;

    @UiThread
    public BaseSendHolder_ViewBinding(BaseSendHolder target, View source) {
        this.target = target;

        // The quoted field name is used only in the error raised when the lookup fails.
        target.messageTime = Utils.findRequiredViewAsType(source,
                R.id.messageTime, "field 'messageTime'", TextView.class);
        target.userAvatar = Utils.findRequiredViewAsType(source,
                R.id.userAvatar, "field 'userAvatar'", ImageView.class);
        target.messageContainer = Utils.findRequiredViewAsType(source,
                R.id.messageContainer, "field 'messageContainer'", LinearLayout.class);
        target.tvReadState = Utils.findRequiredViewAsType(source,
                R.id.tvReadState, "field 'tvReadState'", TextView.class);
        target.imgSendFailed = Utils.findRequiredViewAsType(source,
                R.id.imgSendFailed, "field 'imgSendFailed'", ImageView.class);
        target.imgSending = Utils.findRequiredViewAsType(source,
                R.id.imgSending, "field 'imgSending'", ProgressBar.class);
        target.imgBurn = Utils.findRequiredViewAsType(source,
                R.id.imgBurn, "field 'imgBurn'", ImageView.class);
        target.tvBurnTimeCount = Utils.findRequiredViewAsType(source,
                R.id.tvBurnTimeCount, "field 'tvBurnTimeCount'", TextView.class);
        target.layoutContent = Utils.findRequiredViewAsType(source,
                R.id.layoutContent, "field 'layoutContent'", ConstraintLayout.class);
        target.checkbox = Utils.findRequiredViewAsType(source,
                R.id.checkbox, "field 'checkbox'", CheckBox.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        BaseSendHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the fields, so any later unbind call throws the exception
        // above.
        this.target = null;

        target.messageTime = null;
        target.userAvatar = null;
        target.messageContainer = null;
        target.tvReadState = null;
        target.imgSendFailed = null;
        target.imgSending = null;
        target.imgBurn = null;
        target.tvBurnTimeCount = null;
        target.layoutContent = null;
        target.checkbox = null;

    }
}
