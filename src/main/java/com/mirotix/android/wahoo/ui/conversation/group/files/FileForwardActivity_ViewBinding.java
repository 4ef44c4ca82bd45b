/*
 * Connects FileForwardActivity's four annotated view fields to views found by id under a root
 * view, and unbind clears them again. The target reference is the shared state: it is set at
 * construction and nulled on unbind.
 */
package com.mirotix.android.wahoo.ui.conversation.group.files;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.widget.stateview.StatefulLayout;

public class FileForwardActivity_ViewBinding implements Unbinder {
    public FileForwardActivity target;

    @UiThread
    public FileForwardActivity_ViewBinding(FileForwardActivity target) {
        // Uses the window's decor view as the lookup root, so it must run after the layout has
        // been set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FileForwardActivity_ViewBinding(FileForwardActivity target, View source) {
        this.target = target;

        // Each lookup requires the view to exist and to have the given type; the quoted field name
        // is there to identify the failing field.
        target.inputKeywords = Utils.findRequiredViewAsType(source, R.id.inputKeywords, "field 'inputKeywords'", AppCompatEditText.class);
        target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tvCancel, "field 'tvCancel'", TextView.class);
        target.searchResultRecyclerView = Utils.findRequiredViewAsType(source, R.id.searchResultRecyclerView, "field 'searchResultRecyclerView'", RecyclerView.class);
        target.stateView = Utils.findRequiredViewAsType(source, R.id.stateView, "field 'stateView'", StatefulLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FileForwardActivity target = this.target;
        // Nulling target first makes a second unbind throw instead of silently clearing the fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.inputKeywords = null;
        target.tvCancel = null;
        target.searchResultRecyclerView = null;
        target.stateView = null;
    }
}
