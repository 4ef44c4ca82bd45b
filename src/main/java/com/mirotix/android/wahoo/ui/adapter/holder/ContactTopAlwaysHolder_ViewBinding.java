/*
 * Wires the five fixed rows of a contacts header holder to their views and releases them again.
 * The constructor looks each view up by id in the given source view and stores it in the target's
 * fields, and unbind clears those fields. unbind may run once per binding; a second call throws.
 */
package com.mirotix.android.wahoo.ui.adapter.holder;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.widget.MsgView;
import com.mirotix.android.wahoo.R;

public class ContactTopAlwaysHolder_ViewBinding implements Unbinder
{
    public ContactTopAlwaysHolder target;

    @UiThread
    public ContactTopAlwaysHolder_ViewBinding(ContactTopAlwaysHolder target, View source)
    {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent from source or the view is not of the
        // given class, so a layout lacking any of these rows fails at construction.
        target.myFriends = Utils.findRequiredViewAsType(source, R.id.myFriends, "field 'myFriends'", RelativeLayout.class);
        target.myGroups = Utils.findRequiredViewAsType(source, R.id.myGroups, "field 'myGroups'", RelativeLayout.class);
        target.myCustomServices = Utils.findRequiredViewAsType(source, R.id.myCustomServices, "field 'myCustomServices'", RelativeLayout.class);
        target.badgeFriendApplyCounts = Utils.findRequiredViewAsType(source, R.id.badgeFriendApplyCounts, "field 'badgeFriendApplyCounts'", MsgView.class);
        target.allTags = Utils.findRequiredViewAsType(source, R.id.allTags, "field 'allTags'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        ContactTopAlwaysHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.myFriends = null;
        target.myGroups = null;
        target.myCustomServices = null;
        target.badgeFriendApplyCounts = null;
        target.allTags = null;
    }
}
