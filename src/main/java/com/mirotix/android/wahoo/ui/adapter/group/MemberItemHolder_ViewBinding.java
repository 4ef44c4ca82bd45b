/*
 * Fills the avatar and memberName views of a MemberItemHolder by id when constructed. On unbind it
 * clears them along with its own target reference.
 */
package com.mirotix.android.wahoo.ui.adapter.group;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class MemberItemHolder_ViewBinding implements Unbinder {
    public MemberItemHolder target;

    @UiThread
    public MemberItemHolder_ViewBinding(MemberItemHolder target, View source) {
        this.target = target;

        // Throws if either id is absent or has the wrong view type.
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
        target.memberName = Utils.findRequiredViewAsType(source, R.id.memberName, "field 'memberName'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MemberItemHolder target = this.target;
        // Refuses to clear the bindings twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatar = null;
        target.memberName = null;
    }
}
