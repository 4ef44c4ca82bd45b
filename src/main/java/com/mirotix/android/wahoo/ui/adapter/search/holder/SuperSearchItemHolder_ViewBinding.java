/*
 * Fills SuperSearchItemHolder's tvType and recyclerView fields from a view tree, and nulls them on
 * unbind.
 */
package com.mirotix.android.wahoo.ui.adapter.search.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class SuperSearchItemHolder_ViewBinding implements Unbinder {
    public SuperSearchItemHolder target;

    @UiThread
    public SuperSearchItemHolder_ViewBinding(SuperSearchItemHolder target, View source) {
        this.target = target;

        // A missing id or a view of another type makes the lookup throw, with the quoted field
        // name in the message.
        target.tvType = Utils.findRequiredViewAsType(source, R.id.tvType, "field 'tvType'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SuperSearchItemHolder target = this.target;
        // A second unbind throws, since target is set to null straight after this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvType = null;
        target.recyclerView = null;
    }
}
