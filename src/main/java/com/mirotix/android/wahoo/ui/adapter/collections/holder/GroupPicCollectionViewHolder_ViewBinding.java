/*
 * Connects a GroupPicCollectionViewHolder to the three views of its row layout and releases them
 * again. The constructor finds each view by id and stores it in the holder's field; unbind nulls
 * those fields and allows only one call.
 */
package com.mirotix.android.wahoo.ui.adapter.collections.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class GroupPicCollectionViewHolder_ViewBinding implements Unbinder {
    public GroupPicCollectionViewHolder target;

    @UiThread
    public GroupPicCollectionViewHolder_ViewBinding(GroupPicCollectionViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType raises an error naming this field when the id is absent or the
        // view has another type.
        target.contentContainer = Utils.findRequiredViewAsType(source, R.id.contentContainer, "field 'contentContainer'", LinearLayout.class);
        target.createNameAndTime = Utils.findRequiredViewAsType(source, R.id.createNameAndTime, "field 'createNameAndTime'", TextView.class);
        target.mContainer = Utils.findRequiredViewAsType(source, R.id.mContainer, "field 'mContainer'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        GroupPicCollectionViewHolder target = this.target;
        // target is nulled on the first unbind, so a repeated call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields drops the holder's references to the row views.
        target.contentContainer = null;
        target.createNameAndTime = null;
        target.mContainer = null;
    }
}
