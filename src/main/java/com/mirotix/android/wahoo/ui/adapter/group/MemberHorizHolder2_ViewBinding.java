/*
 * Attaches the four views of a MemberHorizHolder2 by id when constructed and clears them on
 * unbind. It keeps the target reference only until then.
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

public class MemberHorizHolder2_ViewBinding implements Unbinder {
    public MemberHorizHolder2 target;

    @UiThread
    public MemberHorizHolder2_ViewBinding(MemberHorizHolder2 target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type, naming the field
        // in the message.
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.tagCreator = Utils.findRequiredViewAsType(source, R.id.tagCreator, "field 'tagCreator'", TextView.class);
        target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'checkBox'", CheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MemberHorizHolder2 target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatar = null;
        target.name = null;
        target.tagCreator = null;
        target.checkBox = null;
    }
}
