/*
 * afterCreated rebuilds the current member from JSON, builds a three-column grid with
 * AlbumAdapter, and ties pull to refresh and load more to load. It then starts a refresh and
 * registers for events. load keeps page and count in step with what the server returns, and it
 * replaces or appends adapter data on the UI thread. Album events add a single album or trigger a
 * full reload, and picture events update one album's count.
 */
package com.mirotix.android.wahoo.ui.conversation.group.album;

import android.content.Intent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bean.core.json.UMSJSONObject;
import com.bean.core.object.GroupUser;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.event.AlbumPicsUploadEvent;
import com.mirotix.android.wahoo.event.GroupAlbumCreateEvent;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.ui.adapter.group.AlbumAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.common.CommonUtils;
import app.model.group.AlbumInfo;
import app.promise.Promise;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The albums of a group in a grid (AlbumAdapter: a "new album" cell first), paged with pull to refresh and load
 * more. A created, changed or deleted album and uploaded or deleted pictures come back as events.
 */
public class GroupAlbumActivity extends BaseActivity {

    public SmartRefreshLayout refreshLayout;
    public AlbumAdapter adapter;
    public String groupId;
    /**
     * page is the next page to ask for on load more; count is the page size, and fewer results
     * than count mean the last page.
     */
    public int page = 1;
    public int count = 30;

    public static void show(GroupUser myself, String groupId) {
        Intent intent = new Intent(Utils.getApp(), GroupAlbumActivity.class);
        // The member travels as JSON and is rebuilt in afterCreated for the adapter.
        intent.putExtra("user", myself.toJSONString());
        intent.putExtra("groupId", groupId);
        CommonUtils.startActivity(intent);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_group_album;
    }

    @Override
    public void afterCreated() {
        groupId = getIntent().getStringExtra("groupId");
        GroupUser user = new GroupUser();
        user.initWithJSON(UMSJSONObject.fromString(getIntent().getStringExtra("user")));

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter gets the group id and the rebuilt member from the intent.
        recyclerView.setAdapter(adapter = new AlbumAdapter(groupId, user));

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(layout -> load(true));
        refreshLayout.setOnLoadMoreListener(layout -> load(false));
        // autoRefresh fires the refresh listener, which runs load(true).
        refreshLayout.autoRefresh();
        EventBus.getDefault().register(this);
    }

    /**
     * Fetches page 1 (refresh) or the next page; page moves on only when a page comes back with albums.
     */
    private void load(boolean refresh) {
        // A refresh always asks for page 1 and ignores page; load more asks for page.
        int requested = refresh ? 1 : page;
        ((Promise<AlbumInfo[]>) GroukSdk.getInstance().getGroupAlbums(groupId, requested, count))
                .done(albums -> runOnUiThread(() -> {
                    // A null array is treated as an empty page, so the adapter never gets null.
                    ArrayList<AlbumInfo> list = albums == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(albums));
                    if (refresh) {
                        adapter.setDatas(list);
                        refreshLayout.finishRefresh(true);
                    } else {
                        adapter.addItems(list);
                    }
                    // Example: a refresh returns 30, so page becomes 2; load more then returns 12,
                    // so page becomes 3 and no more data is shown; an empty page leaves page
                    // unchanged.
                    page = list.isEmpty() ? requested : requested + 1;
                    // A full page of exactly 30 leaves load more open, even if the next page turns
                    // out to be empty.
                    if (list.size() < count) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.finishLoadMore(true);
                    }
                }))
                .fail(e -> runOnUiThread(() -> {
                    // Both finish calls are made because this path does not know whether a refresh
                    // or a load more was running.
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                    ToastUtils.showShort(e.getMessage());
                }));
    }

    /**
     * A new album is added to the grid; a null album (changed or deleted) reloads it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumChanged(GroupAlbumCreateEvent event) {
        // A non-null album is added to the list without a reload; any other change reloads from
        // page 1.
        if (event.getmAlbumn() != null) {
            adapter.addItem(event.getmAlbumn());
        } else {
            load(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPicturesChanged(AlbumPicsUploadEvent event) {
        // The adapter gets the album id and the number of new items.
        adapter.update(event.getAlbumId(), event.getNewItemsSize());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching the adapter of a destroyed screen.
        EventBus.getDefault().unregister(this);
    }
}
