/*
 * Connects a MessageCollectionViewHolder to the three views of its row layout and releases them
 * again. The constructor finds each view by id and assigns it to the holder; unbind nulls those
 * fields and allows one call only.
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

public class MessageCollectionViewHolder_ViewBinding implements Unbinder {
    public MessageCollectionViewHolder target;

    @UiThread
    public MessageCollectionViewHolder_ViewBinding(MessageCollectionViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType raises an error naming this field when the id is missing or the
        // view has a different type.
        target.mContainer = Utils.findRequiredViewAsType(source, R.id.mContainer, "field 'mContainer'", LinearLayout.class);
        target.contentContainer = Utils.findRequiredViewAsType(source, R.id.contentContainer, "field 'contentContainer'", LinearLayout.class);
        target.createNameAndTime = Utils.findRequiredViewAsType(source, R.id.createNameAndTime, "field 'createNameAndTime'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        MessageCollectionViewHolder target = this.target;
        // target is cleared on the first unbind, so calling it twice fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the holder's references to the row views.
        target.mContainer = null;
        target.contentContainer = null;
        target.createNameAndTime = null;
    }
}
