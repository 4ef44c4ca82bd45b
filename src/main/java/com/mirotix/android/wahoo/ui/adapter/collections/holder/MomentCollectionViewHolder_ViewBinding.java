/*
 * Connects a MomentCollectionViewHolder to the three views of its row layout and releases them
 * again. The constructor looks each view up by id and stores it in the holder; unbind nulls those
 * fields and permits only one call.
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

public class MomentCollectionViewHolder_ViewBinding implements Unbinder {
    public MomentCollectionViewHolder target;

    @UiThread
    public MomentCollectionViewHolder_ViewBinding(MomentCollectionViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType raises an error naming this field when the id is missing or the
        // view has another type.
        target.mContainer = Utils.findRequiredViewAsType(source, R.id.mContainer, "field 'mContainer'", LinearLayout.class);
        target.contentContainer = Utils.findRequiredViewAsType(source, R.id.contentContainer, "field 'contentContainer'", LinearLayout.class);
        target.createNameAndTime = Utils.findRequiredViewAsType(source, R.id.createNameAndTime, "field 'createNameAndTime'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        MomentCollectionViewHolder target = this.target;
        // target is nulled by the first unbind, so a repeated call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields drops the holder's references to the row views.
        target.mContainer = null;
        target.contentContainer = null;
        target.createNameAndTime = null;
    }
}
