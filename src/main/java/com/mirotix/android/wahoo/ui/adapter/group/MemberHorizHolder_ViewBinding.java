/*
 * Looks up the avatar, name, role tag and checkbox of a MemberHorizHolder by id and stores them in
 * its fields when constructed. On unbind it nulls those fields and drops its own target reference.
 */
package com.mirotix.android.wahoo.ui.adapter.group;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class MemberHorizHolder_ViewBinding implements Unbinder {
    public MemberHorizHolder target;

    @UiThread
    public MemberHorizHolder_ViewBinding(MemberHorizHolder target, View source) {
        this.target = target;

        // Each lookup fails with an exception naming the field when the id is absent or the view
        // is of the wrong type.
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.tagCreator = Utils.findRequiredViewAsType(source, R.id.tagCreator, "field 'tagCreator'", TextView.class);
        target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'checkBox'", CheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MemberHorizHolder target = this.target;
        // Clearing twice is refused with an exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatar = null;
        target.name = null;
        target.tagCreator = null;
        target.checkBox = null;
    }
}
