/*
 * Lists the groups the current user belongs to in two sections, those the user created and those
 * the user joined. getGroups requests the groups from the SDK. onGroupsLoaded splits them by the
 * group's create_uid attribute and posts setAdapter to the UI thread. setAdapter builds fresh
 * adapters over the two lists and titles each section with its count. Tapping a row opens that
 * group's chat, and the title bar menu opens group creation.
 */
package com.mirotix.android.wahoo.ui.contacts;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bean.core.message.UMSConvType;
import com.bean.core.object.UMSGroup;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ThreadUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.ui.conversation.group.GroupCreateActivity;
import com.mirotix.android.wahoo.utils.ChatUtils;
import com.mirotix.android.wahoo.utils.ImageLoader;
import com.mirotix.android.wahoo.widget.Titlebar;

import app.common.CommonUtils;

import app.promise.DoneCallback;
import app.promise.Promise;
import app.attachment.ConversationLabel;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MyGroupListActivity extends BaseActivity {

  @BindView(R.id.titleBar)
  public Titlebar titleBar;

  @BindView(R.id.myCreatedGroups)
  public RecyclerView myCreatedGroups;
  @BindView(R.id.titleMyCreatedGroups)
  public TextView titleMyCreatedGroups;
  @BindView(R.id.myJoinedGroups)
  public RecyclerView myJoinedGroups;
  @BindView(R.id.titleMyJoinedGroups)
  public TextView titleMyJoinedGroups;

  public MyAdapter createdGroupsAdapter;
  public MyAdapter joinedGroupsAdapter;

  /**
   * These lists are reused across loads: onGroupsLoaded clears and refills them, and the adapters
   * built in setAdapter wrap these same list objects.
   */
  public List<UMSGroup> createdGroups = new ArrayList<>();
  public List<UMSGroup> joinedGroups = new ArrayList<>();

  @Override
  public int getLayoutResource() {
    return R.layout.activity_my_groups;
  }

  @Override
  public void afterCreated() {
    myCreatedGroups.setLayoutManager(new LinearLayoutManager(this));
    myJoinedGroups.setLayoutManager(new LinearLayoutManager(this));
    titleBar.setMenuClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        selectGroupMember();
      }
    });
    getGroups();
  }

  /**
   * The callbacks may come off the main thread, so any view work is posted through runOnUiThread.
   */
  private void getGroups() {
    // The SDK promise is cast to the library's Promise to attach done and fail callbacks.
    Promise groupsPromise = (Promise) GroukSdk.getInstance().getMyGroupList();
    // A failure logs the message and hides both section titles.
    groupsPromise.done((DoneCallback<UMSGroup[]>) this::onGroupsLoaded);
    groupsPromise.fail(e -> ThreadUtils.runOnUiThread(()->{
          LogUtils.e(e.getMessage());
          titleMyCreatedGroups.setVisibility(View.GONE);
          titleMyJoinedGroups.setVisibility(View.GONE);
        }));
  }

  private void selectGroupMember() {
    CommonUtils.startActivity(GroupCreateActivity.class);
  }

  public void onGroupsLoaded(UMSGroup[] groups) {
    // For a null or empty array, the lists are not cleared and the adapters are not rebuilt. Only
    // the two titles are hidden.
    if (!CommonUtils.isEmptyArray(groups)) {
      createdGroups.clear();
      joinedGroups.clear();
      for (int i = 0; i < groups.length; i++) {
        // A group counts as created only when create_uid equals the current uid. A missing
        // create_uid puts it in joined. For example, with current uid u1, groups created by u1, u2
        // and u1 give two created and one joined.
        if (GroukSdk.getInstance().currentUid().equals(groups[i].attributes.getValueAsString("create_uid"))) {
          createdGroups.add(groups[i]);
        } else {
          joinedGroups.add(groups[i]);
        }
      }
      // The lists are filled on the callback thread, and only the adapter and view work is posted
      // to the UI thread.
      ThreadUtils.runOnUiThread(() -> {
        setAdapter();
      });
    } else {
      ThreadUtils.runOnUiThread(() -> {
        titleMyCreatedGroups.setVisibility(View.GONE);
        titleMyJoinedGroups.setVisibility(View.GONE);
      });
    }
  }

  private void setAdapter() {
    // Every successful load replaces both adapters instead of updating the old ones.
    myCreatedGroups.setAdapter(createdGroupsAdapter = new MyAdapter(R.layout.item_my_group, createdGroups));
    myJoinedGroups.setAdapter(joinedGroupsAdapter = new MyAdapter(R.layout.item_my_group, joinedGroups));
    if (CommonUtils.isEmptyList(createdGroups)) {
      titleMyCreatedGroups.setVisibility(View.GONE);
    } else {
      titleMyCreatedGroups.setVisibility(View.VISIBLE);
      // The title is the string resource followed by the count in parentheses. With three created
      // groups, the count part reads "(3)".
      titleMyCreatedGroups.setText(R.string.text_my_created_groups);
      titleMyCreatedGroups.append("(");
      titleMyCreatedGroups.append(String.valueOf(createdGroups.size()));
      titleMyCreatedGroups.append(")");
    }
    if (CommonUtils.isEmptyList(joinedGroups)) {
      myJoinedGroups.setVisibility(View.GONE);
    } else {
      titleMyJoinedGroups.setVisibility(View.VISIBLE);
      titleMyJoinedGroups.setText(R.string.text_my_joined_groups);
      titleMyJoinedGroups.append("(");
      titleMyJoinedGroups.append(String.valueOf(joinedGroups.size()));
      titleMyJoinedGroups.append(")");
    }

  }

  /**
   * Binds one UMSGroup per row with its avatar, name and member count. As an inner class, it holds
   * a reference to the activity.
   */
  public class MyAdapter extends BaseQuickAdapter<UMSGroup, BaseViewHolder> {

    public MyAdapter(int layoutResId, @Nullable List<UMSGroup> data) {
      super(layoutResId, data);
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, @Nullable UMSGroup item) {
      ImageLoader.displayUserAvatar(helper.itemView.getContext(), item.avatar,
          helper.getView(R.id.groupThumb));
      helper.setText(R.id.groupName, item.name);
      // The count is prefixed to the localized people text. For example, 12 members show as "12"
      // followed by that text.
      helper.setText(R.id.memberCount, (item.memberCount + CommonUtils.getString(R.string.people)));
      helper.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Opens the group conversation identified by the group's objectId, using the application
          // context.
          ChatUtils.redirectToChat(Utils.getApp(), new ConversationLabel(UMSConvType.GROUP, null, item.objectId));
        }
      });
    }
  }
}
