/*
 * Fills six view fields of a ConversationFragment from its inflated layout and routes touches on
 * two of them to the fragment's onTouch. Those two views are kept in fields so unbind can detach
 * their listeners after it nulls the fragment's fields. unbind may run only once.
 */
package com.mirotix.android.wahoo.ui.conversation;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.widget.ConversationInputPanel;
import com.mirotix.android.wahoo.widget.InputAwareLayout;

/**
 * Binds the message list, its refresh layout, the input-aware root and the input panel; touches on
 * the content and refresh layouts go to onTouch.
 */
public class ConversationFragment_ViewBinding implements Unbinder {
  public ConversationFragment target;

  /**
   * Kept only so unbind can remove the touch listeners; both are null after unbind.
   */
  public View swipeRefreshLayoutView;

  public View contentLayoutView;

  @UiThread
  public ConversationFragment_ViewBinding(final ConversationFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException when the id is missing or the view has
    // another type, so the layout must contain every id below.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.msgRecyclerView, "field 'recyclerView'", RecyclerView.class);
    // Looked up as a plain View so the same reference can be cast to the field type and also kept
    // for unbind.
    view = Utils.findRequiredView(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout' and method 'onTouch'");
    target.swipeRefreshLayout = Utils.castView(view, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    swipeRefreshLayoutView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // The fragment's return value decides whether the touch is consumed.
        return target.onTouch(p0, p1);
      }
    });
    target.rootLinearLayout = Utils.findRequiredViewAsType(source, R.id.rootLinearLayout, "field 'rootLinearLayout'", InputAwareLayout.class);
    // Same touch handler as the refresh layout, so onTouch can tell the two apart only by the view
    // it receives.
    view = Utils.findRequiredView(source, R.id.contentLayout, "field 'contentLayout' and method 'onTouch'");
    target.contentLayout = Utils.castView(view, R.id.contentLayout, "field 'contentLayout'", LinearLayout.class);
    contentLayoutView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
    target.multiMessageActionContainerLinearLayout = Utils.findRequiredViewAsType(source, R.id.multiMessageActionContainerLinearLayout, "field 'multiMessageActionContainerLinearLayout'", LinearLayout.class);
    // The panel is bound from id inputPanelFrameLayout into the field inputPanel.
    target.inputPanel = Utils.findRequiredViewAsType(source, R.id.inputPanelFrameLayout, "field 'inputPanel'", ConversationInputPanel.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConversationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw instead of running on cleared fields.
    this.target = null;

    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.rootLinearLayout = null;
    target.contentLayout = null;
    target.multiMessageActionContainerLinearLayout = null;
    target.inputPanel = null;

    // Removing the listeners drops the anonymous listeners' hold on the fragment.
    swipeRefreshLayoutView.setOnTouchListener(null);
    swipeRefreshLayoutView = null;
    contentLayoutView.setOnTouchListener(null);
    contentLayoutView = null;
  }
}
