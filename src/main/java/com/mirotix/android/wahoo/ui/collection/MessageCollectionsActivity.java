/*
 * Reuses the forwarding of CollectionsActivity but replaces its afterCreated, so there are no tabs
 * and the inherited adapter stays null. pluginAdapter lists every type (TYPES[0]), with load-more
 * and text filtering. A tap forwards the item to the one conversation named in the intent through
 * the inherited forwardTo(HashSet). check closes the screen once the latch given to it has reached
 * zero.
 */
package com.mirotix.android.wahoo.ui.collection;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.adapter.collections.CollectionsPluginAdapter;
import com.mirotix.android.wahoo.widget.SearchEditView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.attachment.ConversationLabel;
import app.common.CommonUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.EventBus;

/**
 * The chat's "favourites" plugin: lists the favourites (filtered by the search text) and sends the
 * tapped one into the conversation it was opened from, then closes.
 */
public class MessageCollectionsActivity extends CollectionsActivity {
    public static final String EXTRA_CONV = "conv";

    public CollectionsPluginAdapter pluginAdapter;
    /** Text form of the conversation's label. */
    public String conv;

    public static void forward(ConversationLabel label) {
        Intent intent = new Intent(Utils.getApp(), MessageCollectionsActivity.class);
        // The label travels as its string form and is used unchanged as the one conversation in
        // the forward set.
        intent.putExtra(EXTRA_CONV, label.toString());
        CommonUtils.openActivity(intent);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_message_collections;
    }

    @Override
    public void afterCreated() {
        conv = getIntent().getStringExtra(EXTRA_CONV);
        SmartRefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        pluginAdapter = new CollectionsPluginAdapter(this, TYPES[0], findViewById(R.id.stateView), refreshLayout);
        recyclerView.setAdapter(pluginAdapter);
        // Only load-more is wired to the refresh layout; the first page comes from the refresh
        // call below.
        refreshLayout.setOnLoadMoreListener(layout -> pluginAdapter.loadMore());
        ((SearchEditView) findViewById(R.id.searchView)).setOnEditChangeListener(pluginAdapter::filter);
        pluginAdapter.setOnItemClickListener(position -> {
            // The tapped item becomes mForwardObj, so forwardTo sends it by its type.
            mForwardObj = pluginAdapter.getItem(position);
            // A one-element set holding conv, the same shape the chooser returns in
            // CollectionsActivity.
            forwardTo(new HashSet<>(Collections.singleton(conv)));
        });
        pluginAdapter.refresh();
    }

    @Override
    public void check(CountDownLatch latch) {
        super.check(latch);
        // super.check runs first; if the latch's count is zero afterwards, finish is posted to the
        // UI thread.
        if (latch.getCount() == 0L) {
            runOnUiThread(this::finish);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The inherited onDestroy skips its null adapter, so pluginAdapter is unregistered here
        // instead.
        EventBus.getDefault().unregister(pluginAdapter);
    }
}
