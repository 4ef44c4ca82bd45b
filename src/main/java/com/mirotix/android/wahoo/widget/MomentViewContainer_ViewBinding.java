/*
 * Binds MomentViewContainer's child views for ButterKnife. The constructor looks up each required
 * view by id and stores it in the matching public field, with the field name used for the error if
 * a view is missing or of the wrong type. unbind then clears the target reference and every bound
 * field.
 */
package com.mirotix.android.wahoo.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class MomentViewContainer_ViewBinding implements Unbinder {
      public MomentViewContainer target;

      @UiThread
      public MomentViewContainer_ViewBinding(MomentViewContainer target) {
            // With no separate source view, the container itself is searched for the ids.
            this(target, target);
      }

      @UiThread
      public MomentViewContainer_ViewBinding(MomentViewContainer target, View source) {
            // Kept so unbind can null the same fields later.
            this.target = target;

            target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
            target.nickName = Utils.findRequiredViewAsType(source, R.id.nickName, "field 'nickName'", TextView.class);
            target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
            target.multipleView = Utils.findRequiredViewAsType(source, R.id.multipleView, "field 'multipleView'", RelativeLayout.class);
            target.location = Utils.findRequiredViewAsType(source, R.id.location, "field 'location'", TextView.class);
            target.pubTime = Utils.findRequiredViewAsType(source, R.id.pubTime, "field 'pubTime'", TextView.class);
            target.menuBtn = Utils.findRequiredViewAsType(source, R.id.menuBtn, "field 'menuBtn'", TextView.class);
            target.reviewList = Utils.findRequiredViewAsType(source, R.id.reviewList, "field 'reviewList'", RecyclerView.class);
            target.btnDel = Utils.findRequiredViewAsType(source, R.id.btnDel, "field 'btnDel'", TextView.class);
            target.reviewLayout = Utils.findRequiredViewAsType(source, R.id.reviewLayout, "field 'reviewLayout'", LinearLayout.class);
            // The id and the field name differ here: tv_expand_or_collapse is bound to
            // expandOrCollapse.
            target.expandOrCollapse = Utils.findRequiredViewAsType(source, R.id.tv_expand_or_collapse, "field 'expandOrCollapse'", TextView.class);
      }

      @Override
      @CallSuper
      public void unbind() {
            MomentViewContainer target = this.target;
            // A null target means unbind already ran, so a second call throws instead of passing
            // silently.
            if (target == null) {
                  throw new IllegalStateException("Bindings already cleared.");
            }
            // The reference is cleared before the fields so that the state counts as unbound from
            // here on.
            this.target = null;

            target.avatar = null;
            target.nickName = null;
            target.content = null;
            target.multipleView = null;
            target.location = null;
            target.pubTime = null;
            target.menuBtn = null;
            target.reviewList = null;
            target.btnDel = null;
            target.reviewLayout = null;
            target.expandOrCollapse = null;
      }
}
