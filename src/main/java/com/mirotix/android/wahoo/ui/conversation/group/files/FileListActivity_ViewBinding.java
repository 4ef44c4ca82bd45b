/*
 * Connects FileListActivity's title bar and recycler view fields to views found by id under a root
 * view, and unbind clears them again. Binding happens at construction and can be undone only once.
 */
package com.mirotix.android.wahoo.ui.conversation.group.files;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.widget.Titlebar;

public class FileListActivity_ViewBinding implements Unbinder {
    public FileListActivity target;

    @UiThread
    public FileListActivity_ViewBinding(FileListActivity target) {
        // Uses the window's decor view as the root, so it needs the layout already set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FileListActivity_ViewBinding(FileListActivity target, View source) {
        this.target = target;

        // Both lookups require the view to exist with the given type; the quoted name identifies
        // the failing field.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", Titlebar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FileListActivity target = this.target;
        // A second unbind throws because target was nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.recyclerView = null;
    }
}
