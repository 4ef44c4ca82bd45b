/*
 * Fills the friend request row's four view fields from the source view when constructed and nulls
 * them in unbind. Each lookup throws if its id is missing or the view is of another class, and
 * unbind throws on a second call since the first already cleared target.
 */
package com.mirotix.android.wahoo.ui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class FriendApplyHolder_ViewBinding implements Unbinder
{
    public FriendApplyHolder target;

    @UiThread
    public FriendApplyHolder_ViewBinding(FriendApplyHolder target, View source)
    {
        this.target = target;

        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
        target.nickName = Utils.findRequiredViewAsType(source, R.id.nickName, "field 'nickName'", TextView.class);
        target.attachMessage = Utils.findRequiredViewAsType(source, R.id.attachMessage, "field 'attachMessage'", TextView.class);
        target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btnConfirm, "field 'btnConfirm'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        FriendApplyHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields so any later unbind sees null and fails at once.
        this.target = null;

        target.avatar = null;
        target.nickName = null;
        target.attachMessage = null;
        target.btnConfirm = null;
    }
}
