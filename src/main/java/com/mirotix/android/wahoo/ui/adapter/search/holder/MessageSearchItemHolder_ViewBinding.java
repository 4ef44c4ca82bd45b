/*
 * Assigns MessageSearchItemHolder's avatar, content and userName fields from a view tree, and
 * nulls them on unbind.
 */
package com.mirotix.android.wahoo.ui.adapter.search.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class MessageSearchItemHolder_ViewBinding implements Unbinder {
    public MessageSearchItemHolder target;

    @UiThread
    public MessageSearchItemHolder_ViewBinding(MessageSearchItemHolder target, View source) {
        this.target = target;

        // Each lookup throws, with the quoted field name, when the id is absent or the view is not
        // of the given type.
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
        target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MessageSearchItemHolder target = this.target;
        // Only the first unbind succeeds. target is nulled right after this check, so later calls
        // throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatar = null;
        target.content = null;
        target.userName = null;
    }
}
