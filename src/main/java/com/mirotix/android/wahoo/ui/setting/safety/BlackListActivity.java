/*
 * Loads the blacklisted friends from the local store into BlackListAdapter and wires its remove
 * button to remove. remove asks the server to set the friend's state to NORMAL. It then saves that
 * state on the local Friend, drops the row from the list, and posts FriendStateChangeEvent for
 * other screens.
 */
package com.mirotix.android.wahoo.ui.setting.safety;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bean.pagasus.core.FriendStateEnums;
import com.blankj.utilcode.util.ToastUtils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.db.Friend;
import com.mirotix.android.wahoo.event.FriendStateChangeEvent;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.ui.adapter.BlackListAdapter;
import com.mirotix.android.wahoo.widget.Titlebar;

import org.greenrobot.eventbus.EventBus;

/**
 * The friends on the blacklist (stored friends whose state is IGNORE); removing one makes it a
 * normal friend again.
 */
public class BlackListActivity extends BaseActivity {
    /**
     * The adapter's users list is the same list that remove edits, so removing an entry and
     * calling notifyItemRemoved keep the adapter and the list in step.
     */
    public BlackListAdapter adapter;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_settings_list;
    }

    @Override
    public void afterCreated() {
        ((Titlebar) findViewById(R.id.titleBar)).setTitle(getString(R.string.setting_manage_black_list));
        RecyclerView list = findViewById(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BlackListAdapter();
        // The list is read once, when the screen is created; later changes elsewhere do not reach
        // it.
        adapter.users = Friend.searchBlackList();
        adapter.setOnRemoveClickListener(this::remove);
        list.setAdapter(adapter);
    }

    private void remove(Friend friend) {
        startLoading("");
        GroukSdk.getInstance().setFriendState(friend.uid, FriendStateEnums.NORMAL.getState())
                .done(result -> {
                    // The local record is saved before the UI work is posted, so the stored state
                    // follows the server even if this screen has closed.
                    friend.setStatus(FriendStateEnums.NORMAL.getState());
                    friend.save();
                    runOnUiThread(() -> {
                        stopLoading();
                        // The position is looked up when the callback runs, not taken at click
                        // time, because earlier removals may have shifted the rows.
                        int position = adapter.users.indexOf(friend);
                        adapter.users.remove(position);
                        adapter.notifyItemRemoved(position);
                        ToastUtils.showShort(R.string.blacklist_outted);
                        EventBus.getDefault().post(new FriendStateChangeEvent());
                    });
                })
                .fail(e -> runOnUiThread(() -> {
                    stopLoading();
                    ToastUtils.showShort(e.getMessage());
                }));
    }
}
