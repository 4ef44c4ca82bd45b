/*
 * Lists the friend tags that GroukSdk returns in a RecyclerView, and shows an empty view when
 * there are none. The activity registers on the EventBus in afterCreated and unregisters in
 * onDestroy. While it is registered, a TagCreateEvent posted by TagEditActivity after a save makes
 * loadTags fetch the whole list again. The title bar menu opens the editor with a blank TagInfo.
 */
package com.mirotix.android.wahoo.ui.tag;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.event.TagCreateEvent;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.ui.adapter.tags.ContactTagsAdapter;
import com.mirotix.android.wahoo.widget.Titlebar;

import app.friend.bean.TagInfo;
import app.promise.DoneCallback;
import app.promise.Promise;

import com.blankj.utilcode.util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The user's friend tags ("name(count)"); a row opens TagEditActivity, the menu creates a tag, and
 * the list reloads whenever a tag is saved.
 */
public class AllTagsActivity extends BaseActivity {

    public ContactTagsAdapter adapter;
    public TextView emptyView;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_all_tags;
    }

    @Override
    public void afterCreated() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.emptyView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter = new ContactTagsAdapter());
        ((Titlebar) findViewById(R.id.titleBar)).setMenuClickListener(v -> TagEditActivity.edit(new TagInfo()));
        // Registration must come before any save in the editor can post. The matching unregister
        // in onDestroy stops the bus from holding a destroyed activity.
        EventBus.getDefault().register(this);
        loadTags();
    }

    private void loadTags() {
        // The cast expects getTags to yield a Promise of TagInfo[]. The done and fail callbacks
        // are attached separately to this same promise.
        Promise<TagInfo[]> promise = (Promise<TagInfo[]>) GroukSdk.getInstance().getTags();
        promise.done((DoneCallback<TagInfo[]>) tags -> runOnUiThread(() -> {
            // The reply can arrive after the screen has closed. Returning here keeps the callback
            // away from the views of a destroyed activity.
            if (isDestroyed()) {
                return;
            }
            // A null reply counts as no tags, so the empty view shows. Here the item count is 0
            // and the empty view becomes VISIBLE.
            adapter.setDatas(tags == null ? new ArrayList<>() : Arrays.asList(tags));
            emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }));
        promise.fail(e -> runOnUiThread(() -> ToastUtils.showShort(e.getMessage())));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagSaved(TagCreateEvent event) {
        // Delivered on the main thread. It reloads the whole list rather than inserting the saved
        // tag.
        loadTags();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
