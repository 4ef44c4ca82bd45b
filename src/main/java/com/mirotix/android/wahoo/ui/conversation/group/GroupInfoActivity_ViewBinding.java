/*
 * Binds thirty-two view fields of GroupInfoActivity and routes clicks from sixteen of them to its
 * single onViewClicked, which receives the clicked view. Each clickable view is looked up as a
 * plain View, cast to its field type, kept in a viewXxx field and given a
 * DebouncingOnClickListener. unbind first nulls the activity's fields, then detaches all sixteen
 * listeners through the kept views. It may run only once.
 */
package com.mirotix.android.wahoo.ui.conversation.group;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.widget.FlowTagsLayout;
import com.mirotix.android.wahoo.widget.Titlebar;

/**
 * Binds GroupInfoActivity's views and sends the clicks of its rows and buttons to onViewClicked.
 */
public class GroupInfoActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. The first unbind sets it to null, which is how a second
   * call is detected.
   */
  public GroupInfoActivity target;

  /**
   * The sixteen clickable views, kept only for unbind. The activity's own fields are nulled before
   * the listeners are removed, so these copies are the only path back to the views.
   */
  public View viewBtnClearHistory;
  public View viewSearchHistory;
  public View viewBtnExit;
  public View viewBtnLoadMore;
  public View viewBtnGroupFile;
  public View viewLayoutGroupAvatar;
  public View viewBtnGroupManage;
  public View viewBtnGroupQr;
  public View viewBtnMyGroupName;
  public View viewBtnGroupName;
  public View viewBtnGroupAlbum;
  public View viewBtnAddTags;
  public View viewBtnNotice;
  public View viewBtnSetSearchWay;
  public View viewBtnSetWayToJoinGroup;
  public View viewBtnTransferGroup;

  @UiThread
  public GroupInfoActivity_ViewBinding(GroupInfoActivity target) {
    // Looks up every id below from the window's decor view. The content view must already be set,
    // or the first lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupInfoActivity_ViewBinding(final GroupInfoActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType throws IllegalStateException naming the field when the id is
    // missing or the view has another class. A layout change that drops or retypes one of these
    // ids therefore fails here, at bind time.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", Titlebar.class);
    // The id is layout_group_avatar while the field is layoutGroupAvatar. The ids below mix both
    // spellings and must match the layout exactly as written.
    view = Utils.findRequiredView(source, R.id.layout_group_avatar, "field 'layoutGroupAvatar' and method 'onViewClicked'");
    target.layoutGroupAvatar = Utils.castView(view, R.id.layout_group_avatar, "field 'layoutGroupAvatar'", LinearLayout.class);
    viewLayoutGroupAvatar = view;
    // A second click that arrives before the main thread's next loop is ignored, so a double tap
    // does not act twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable row calls this same method, and the activity tells the rows apart only
        // by the view p0.
        target.onViewClicked(p0);
      }
    });
    // Display-only fields such as groupAvatar get no listener and no kept copy; unbind only nulls
    // them.
    target.groupAvatar = Utils.findRequiredViewAsType(source, R.id.groupAvatar, "field 'groupAvatar'", ImageView.class);
    target.tvGroupId = Utils.findRequiredViewAsType(source, R.id.tv_groupId, "field 'tvGroupId'", TextView.class);
    // The field tvGroupNikeName is bound from id tv_group_nikeName; both names are used exactly as
    // spelled.
    target.tvGroupNikeName = Utils.findRequiredViewAsType(source, R.id.tv_group_nikeName, "field 'tvGroupNikeName'", TextView.class);
    // btnMyGroupName and btnGroupName are separate rows with their own ids, casts and listeners,
    // though both end in onViewClicked.
    view = Utils.findRequiredView(source, R.id.btnMyGroupName, "field 'btnMyGroupName' and method 'onViewClicked'");
    target.btnMyGroupName = Utils.castView(view, R.id.btnMyGroupName, "field 'btnMyGroupName'", RelativeLayout.class);
    viewBtnMyGroupName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tvGroupName is display-only; its clickable row is btnGroupName, bound next.
    target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tv_groupName, "field 'tvGroupName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnGroupName, "field 'btnGroupName' and method 'onViewClicked'");
    target.btnGroupName = Utils.castView(view, R.id.btnGroupName, "field 'btnGroupName'", RelativeLayout.class);
    viewBtnGroupName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The id btn_group_qr fills the field btnGroupQr.
    view = Utils.findRequiredView(source, R.id.btn_group_qr, "field 'btnGroupQr' and method 'onViewClicked'");
    target.btnGroupQr = Utils.castView(view, R.id.btn_group_qr, "field 'btnGroupQr'", RelativeLayout.class);
    viewBtnGroupQr = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tvTags is a FlowTagsLayout, not a TextView; the cast checks that class.
    target.tvTags = Utils.findRequiredViewAsType(source, R.id.tvTags, "field 'tvTags'", FlowTagsLayout.class);
    // btnAddTags is the clickable row next to the tag layout and has its own kept view.
    view = Utils.findRequiredView(source, R.id.btnAddTags, "field 'btnAddTags' and method 'onViewClicked'");
    target.btnAddTags = Utils.castView(view, R.id.btnAddTags, "field 'btnAddTags'", RelativeLayout.class);
    viewBtnAddTags = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tvNotice only displays; its clickable row is btnNotice.
    target.tvNotice = Utils.findRequiredViewAsType(source, R.id.tv_notice, "field 'tvNotice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnNotice, "field 'btnNotice' and method 'onViewClicked'");
    target.btnNotice = Utils.castView(view, R.id.btnNotice, "field 'btnNotice'", RelativeLayout.class);
    viewBtnNotice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // memberRecyclerView is only found here; its layout manager and adapter are not set by this
    // binding.
    target.memberRecyclerView = Utils.findRequiredViewAsType(source, R.id.memberRecyclerView, "field 'memberRecyclerView'", RecyclerView.class);
    // btnLoadMore is cast to LinearLayout, unlike the RelativeLayout rows, so the layout must keep
    // it a LinearLayout.
    view = Utils.findRequiredView(source, R.id.btnLoadMore, "field 'btnLoadMore' and method 'onViewClicked'");
    target.btnLoadMore = Utils.castView(view, R.id.btnLoadMore, "field 'btnLoadMore'", LinearLayout.class);
    viewBtnLoadMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // searchHistory is a clickable RelativeLayout whose field has no btn prefix; its kept view is
    // viewSearchHistory.
    view = Utils.findRequiredView(source, R.id.searchHistory, "field 'searchHistory' and method 'onViewClicked'");
    target.searchHistory = Utils.castView(view, R.id.searchHistory, "field 'searchHistory'", RelativeLayout.class);
    viewSearchHistory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // btnGroupFile and btnGroupAlbum follow the same pattern: a RelativeLayout cast, a kept view
    // and a debounced listener.
    view = Utils.findRequiredView(source, R.id.btnGroupFile, "field 'btnGroupFile' and method 'onViewClicked'");
    target.btnGroupFile = Utils.castView(view, R.id.btnGroupFile, "field 'btnGroupFile'", RelativeLayout.class);
    viewBtnGroupFile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnGroupAlbum, "field 'btnGroupAlbum' and method 'onViewClicked'");
    target.btnGroupAlbum = Utils.castView(view, R.id.btnGroupAlbum, "field 'btnGroupAlbum'", RelativeLayout.class);
    viewBtnGroupAlbum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The two switches get no listener here, so any toggle handling is not set by this binding.
    target.switchStickTop = Utils.findRequiredViewAsType(source, R.id.switch_stick_top, "field 'switchStickTop'", Switch.class);
    target.switchQuiet = Utils.findRequiredViewAsType(source, R.id.switch_quiet, "field 'switchQuiet'", Switch.class);
    // tvSearchWay is display-only, and only btnSetSearchWay gets a click listener. tvJoinWay and
    // btnSetWayToJoinGroup below are split the same way.
    target.tvSearchWay = Utils.findRequiredViewAsType(source, R.id.tvSearchWay, "field 'tvSearchWay'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnSetSearchWay, "field 'btnSetSearchWay' and method 'onViewClicked'");
    target.btnSetSearchWay = Utils.castView(view, R.id.btnSetSearchWay, "field 'btnSetSearchWay'", RelativeLayout.class);
    viewBtnSetSearchWay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvJoinWay = Utils.findRequiredViewAsType(source, R.id.tvJoinWay, "field 'tvJoinWay'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnSetWayToJoinGroup, "field 'btnSetWayToJoinGroup' and method 'onViewClicked'");
    target.btnSetWayToJoinGroup = Utils.castView(view, R.id.btnSetWayToJoinGroup, "field 'btnSetWayToJoinGroup'", RelativeLayout.class);
    viewBtnSetWayToJoinGroup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // btnTransferGroup and btnGroupManage are the last RelativeLayout rows routed to
    // onViewClicked.
    view = Utils.findRequiredView(source, R.id.btnTransferGroup, "field 'btnTransferGroup' and method 'onViewClicked'");
    target.btnTransferGroup = Utils.castView(view, R.id.btnTransferGroup, "field 'btnTransferGroup'", RelativeLayout.class);
    viewBtnTransferGroup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnGroupManage, "field 'btnGroupManage' and method 'onViewClicked'");
    target.btnGroupManage = Utils.castView(view, R.id.btnGroupManage, "field 'btnGroupManage'", RelativeLayout.class);
    viewBtnGroupManage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // textJoinType, textFindType, layoutGroupControl and titleNotice are display-only bindings
    // with no listeners.
    target.textJoinType = Utils.findRequiredViewAsType(source, R.id.textJoinType, "field 'textJoinType'", TextView.class);
    target.textFindType = Utils.findRequiredViewAsType(source, R.id.textFindType, "field 'textFindType'", TextView.class);
    target.layoutGroupControl = Utils.findRequiredViewAsType(source, R.id.layoutGroupControl, "field 'layoutGroupControl'", LinearLayout.class);
    target.titleNotice = Utils.findRequiredViewAsType(source, R.id.title_notice, "field 'titleNotice'", TextView.class);
    // btnClearHistory and btnExit are cast to TextView; the cast also accepts subclasses such as
    // Button.
    view = Utils.findRequiredView(source, R.id.btnClearHistory, "field 'btnClearHistory' and method 'onViewClicked'");
    target.btnClearHistory = Utils.castView(view, R.id.btnClearHistory, "field 'btnClearHistory'", TextView.class);
    viewBtnClearHistory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnExit, "field 'btnExit' and method 'onViewClicked'");
    target.btnExit = Utils.castView(view, R.id.btnExit, "field 'btnExit'", TextView.class);
    viewBtnExit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupInfoActivity target = this.target;
    // target is the only guard: once it is null, any further unbind throws IllegalStateException
    // instead of touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so the binding drops the activity even if a later step throws.
    this.target = null;

    // Nulls every bound field, display-only and clickable alike, so the activity holds no views
    // after unbind.
    target.titleBar = null;
    target.layoutGroupAvatar = null;
    target.groupAvatar = null;
    target.tvGroupId = null;
    target.tvGroupNikeName = null;
    target.btnMyGroupName = null;
    target.tvGroupName = null;
    target.btnGroupName = null;
    target.btnGroupQr = null;
    target.tvTags = null;
    target.btnAddTags = null;
    target.tvNotice = null;
    target.btnNotice = null;
    target.memberRecyclerView = null;
    target.btnLoadMore = null;
    target.searchHistory = null;
    target.btnGroupFile = null;
    target.btnGroupAlbum = null;
    target.switchStickTop = null;
    target.switchQuiet = null;
    target.tvSearchWay = null;
    target.btnSetSearchWay = null;
    target.tvJoinWay = null;
    target.btnSetWayToJoinGroup = null;
    target.btnTransferGroup = null;
    target.btnGroupManage = null;
    target.textJoinType = null;
    target.textFindType = null;
    target.layoutGroupControl = null;
    target.titleNotice = null;
    target.btnClearHistory = null;
    target.btnExit = null;

    // Listeners are removed through the kept views because the activity's fields were nulled
    // above. This also drops each listener's reference to the activity.
    viewBtnClearHistory.setOnClickListener(null);
    viewBtnClearHistory = null;
    viewSearchHistory.setOnClickListener(null);
    viewSearchHistory = null;
    viewBtnExit.setOnClickListener(null);
    viewBtnExit = null;
    viewBtnLoadMore.setOnClickListener(null);
    viewBtnLoadMore = null;
    viewBtnGroupFile.setOnClickListener(null);
    viewBtnGroupFile = null;
    // The order of these pairs does not matter; each removes one listener and then forgets its
    // view.
    viewLayoutGroupAvatar.setOnClickListener(null);
    viewLayoutGroupAvatar = null;
    viewBtnGroupManage.setOnClickListener(null);
    viewBtnGroupManage = null;
    viewBtnGroupQr.setOnClickListener(null);
    viewBtnGroupQr = null;
    viewBtnMyGroupName.setOnClickListener(null);
    viewBtnMyGroupName = null;
    viewBtnGroupName.setOnClickListener(null);
    viewBtnGroupName = null;
    viewBtnGroupAlbum.setOnClickListener(null);
    viewBtnGroupAlbum = null;
    viewBtnAddTags.setOnClickListener(null);
    viewBtnAddTags = null;
    viewBtnNotice.setOnClickListener(null);
    viewBtnNotice = null;
    viewBtnSetSearchWay.setOnClickListener(null);
    viewBtnSetSearchWay = null;
    viewBtnSetWayToJoinGroup.setOnClickListener(null);
    viewBtnSetWayToJoinGroup = null;
    // This is the last kept view; after it the binding holds neither views nor a target.
    viewBtnTransferGroup.setOnClickListener(null);
    viewBtnTransferGroup = null;
  }
}
