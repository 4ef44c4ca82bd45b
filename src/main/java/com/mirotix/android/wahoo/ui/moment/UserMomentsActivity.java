/*
 * Lists the moments of the user whose uid is in the intent, with the cover and avatar passed
 * alongside. afterCreated sets up the title bar, the images and a MomentsAdapter that owns the
 * refresh layout and empty view. Pull to refresh and load more both call the adapter with the uid,
 * and a first refresh runs at once. The screen registers on the EventBus after setup and
 * unregisters in onDestroy; a successful MomentSendResultEvent reloads the list.
 */
package com.mirotix.android.wahoo.ui.moment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.event.MomentSendResultEvent;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.ui.adapter.moment.MomentsAdapter;
import com.mirotix.android.wahoo.ui.dialog.BottomMenuPopupDialog;
import com.mirotix.android.wahoo.utils.ImageLoader;
import com.mirotix.android.wahoo.widget.Titlebar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.common.CommonUtils;
import app.common.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One user's moments under their cover and avatar, paged with pull to refresh; on one's own
 * moments the title bar's button publishes a new one.
 */
public class UserMomentsActivity extends BaseActivity {

    /**
     * The user whose moments are listed; every adapter call passes it.
     */
    public String uid;
    public MomentsAdapter adapter;

    public static void show(String uid, String avatar, String momentCover) {
        Intent intent = new Intent(Utils.getApp(), UserMomentsActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("avatar", avatar);
        intent.putExtra("momentCover", momentCover);
        CommonUtils.startActivity(intent);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_user_moments;
    }

    @Override
    public void afterCreated() {
        uid = getIntent().getStringExtra("uid");
        Titlebar titleBar = findViewById(R.id.titleBar);
        titleBar.setMomentDarkTheme();
        // Only on one's own moments does the menu button offer publishing text, photo or video.
        // Position 0 is text, 1 is photo, and any higher position is video. For other users the
        // button is hidden.
        if (StringUtil.isMe(uid)) {
            titleBar.setMenuClickListener(v -> BottomMenuPopupDialog.showMenus(this, new String[]{
                    getString(R.string.moment_pub_text), getString(R.string.moment_pub_photo),
                    getString(R.string.moment_pub_video)}, (a, view, position) -> {
                if (position == 0) {
                    MomentPubActivity.pubText();
                } else if (position == 1) {
                    MomentPubActivity.pubPhoto(null);
                } else {
                    MomentPubActivity.pubVideo(null, true);
                }
            }));
        } else {
            titleBar.hideMenuBtn();
        }
        String cover = getIntent().getStringExtra("momentCover");
        // No cover image is requested when the extra is empty.
        if (!CommonUtils.isEmpty(cover)) {
            ImageLoader.displayImage(this, cover, (ImageView) findViewById(R.id.ivCover), null, null);
        }
        ImageLoader.displayUserAvatar(this, getIntent().getStringExtra("avatar"), (ImageView) findViewById(R.id.ivAvatar));

        SmartRefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        View emptyView = findViewById(R.id.emptyView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MomentsAdapter(recyclerView, refreshLayout, emptyView);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(layout -> adapter.refresh(uid));
        refreshLayout.setOnLoadMoreListener(layout -> adapter.tryLoadMore(uid));
        // The first load runs right away rather than waiting for a pull.
        adapter.refresh(uid);
        // Registration comes last, so an event cannot arrive before adapter is assigned;
        // onMomentSent uses adapter without a null check.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentSent(MomentSendResultEvent event) {
        // Only a successful send reloads the list, and only while the adapter still has its
        // refresh layout.
        if (event.isResult() && adapter.refreshLayout != null) {
            adapter.refresh(uid);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from calling into a destroyed screen.
        EventBus.getDefault().unregister(this);
    }
}
