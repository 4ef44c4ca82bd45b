/*
 * Connects a GroupFileCollectionViewHolder to the three views of its row layout and releases them
 * again. The constructor looks each view up by id and assigns it to the holder's field; unbind
 * clears those fields and then refuses a second call.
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

public class GroupFileCollectionViewHolder_ViewBinding implements Unbinder {
    public GroupFileCollectionViewHolder target;

    @UiThread
    public GroupFileCollectionViewHolder_ViewBinding(GroupFileCollectionViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType raises an error naming this field when the id is missing or the
        // view has another type.
        target.contentContainer = Utils.findRequiredViewAsType(source, R.id.contentContainer, "field 'contentContainer'", LinearLayout.class);
        target.createNameAndTime = Utils.findRequiredViewAsType(source, R.id.createNameAndTime, "field 'createNameAndTime'", TextView.class);
        target.mContainer = Utils.findRequiredViewAsType(source, R.id.mContainer, "field 'mContainer'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        GroupFileCollectionViewHolder target = this.target;
        // target is cleared on the first unbind, so a second call fails here rather than doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the holder's references to the row views.
        target.contentContainer = null;
        target.createNameAndTime = null;
        target.mContainer = null;
    }
}
