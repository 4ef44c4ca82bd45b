/*
 * Finds the title bar, list, state view and refresh layout of RobotReplyListActivity by id and
 * stores them in its public fields; unbind sets them back to null.
 */
package com.mirotix.android.wahoo.ui.conversation.group.robot;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.widget.Titlebar;
import com.mirotix.android.wahoo.widget.stateview.StatefulLayout;

public class RobotReplyListActivity_ViewBinding implements Unbinder {
    public RobotReplyListActivity target;

    @UiThread
    public RobotReplyListActivity_ViewBinding(RobotReplyListActivity target) {
        // The decor view is the search root, so the layout has to be in place before this
        // constructor runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RobotReplyListActivity_ViewBinding(RobotReplyListActivity target, View source) {
        this.target = target;

        // Each lookup fails at once, naming the quoted field, if the view is absent or not of the
        // expected class.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", Titlebar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.stateView = Utils.findRequiredViewAsType(source, R.id.stateView, "field 'stateView'", StatefulLayout.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RobotReplyListActivity target = this.target;
        // Unbinding twice is an error rather than a no-op.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping these references lets the views go with the Activity; the fields read as null
        // afterwards.
        target.titleBar = null;
        target.recyclerView = null;
        target.stateView = null;
        target.refreshLayout = null;
    }
}
