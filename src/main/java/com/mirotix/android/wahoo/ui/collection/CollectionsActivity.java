/*
 * Hosts the favourites list with one adapter bound to the refresh layout's pull and load-more
 * gestures, switched to another collection type when a tab is chosen. Forwarding is a round trip:
 * forwardTo(item) keeps the item in the inherited mForwardObj and opens the multi-chat chooser.
 * onActivityResult then sends the item to the returned conversations in the way its collection
 * type needs.
 */
package com.mirotix.android.wahoo.ui.collection;

import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bean.pagasus.core.CollectionTypeEnums;
import com.google.android.material.tabs.TabLayout;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.RequestCode;
import com.mirotix.android.wahoo.ui.adapter.collections.CollectionsAdapter;
import com.mirotix.android.wahoo.ui.conversation.ForwardObjectMulteChooseActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.friend.bean.CollectionItem;

import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;

/**
 * The user's favourites ("me" menu): a paged list with a tab per collection type (the first tab,
 * with no type, lists all). A tap opens the detail; the long-press menu forwards or deletes.
 */
public class CollectionsActivity extends BaseCollectionsActivity {
    /** One per tab; null asks the server for every type. */
    public static final CollectionTypeEnums[] TYPES = {null, CollectionTypeEnums.MESSAGE, CollectionTypeEnums.MOMENT,
            CollectionTypeEnums.GROUP_FILE, CollectionTypeEnums.GROUP_PICTURE};
    /**
     * Parallel to TYPES: both are indexed by tab position, so their lengths and order must match.
     */
    public static final int[] TYPE_NAMES = {R.string.collection_all, R.string.collection_message, R.string.collection_moment,
            R.string.collection_group_file, R.string.collection_group_picture};

    public CollectionsAdapter adapter;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_collections;
    }

    @Override
    public void afterCreated() {
        SmartRefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts on TYPES[0], which is null, so the first pages cover every type.
        adapter = new CollectionsAdapter(this, TYPES[0], refreshLayout);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(layout -> adapter.refresh());
        refreshLayout.setOnLoadMoreListener(layout -> adapter.loadMore());

        TabLayout tabLayout = findViewById(R.id.tabLayout);
        // The tabs are added before the listener, so the automatic selection of the first tab
        // fires no callback; the explicit refresh below loads the first page.
        for (int name : TYPE_NAMES) {
            tabLayout.addTab(tabLayout.newTab().setText(name));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position picks the type, e.g. position 2 gives MOMENT.
                adapter.setCollectionTypeAndRefresh(TYPES[tab.getPosition()]);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        adapter.refresh();
    }

    /** From the list's menu: choose the chats, then the item is sent to each of them. */
    public void forwardTo(CollectionItem item) {
        // Kept until the chooser returns; onActivityResult forwards only while it is still set.
        mForwardObj = item;
        ForwardObjectMulteChooseActivity.Forward(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handled only for a confirmed choice from the forward chooser that carries data;
        // everything else is left to the base class call above.
        if (requestCode == RequestCode.FORWARD_OBJECT_CHOOSE && resultCode == RESULT_OK && data != null && mForwardObj != null) {
            // The chooser returns the chosen conversations as a serialized HashSet under result,
            // and the cast is unchecked.
            forwardTo((HashSet<String>) data.getSerializableExtra("result"));
        }
    }

    /** Sends mForwardObj to the conversations named in set, as its type is sent. */
    public void forwardTo(HashSet<String> set) {
        // mForwardObj must be set before this runs; a null set sends nothing.
        if (set == null) {
            return;
        }
        switch (mForwardObj.collectionType) {
            case MESSAGE:
                forwardMessage(set);
                break;
            case GROUP_PICTURE:
                forwardPics(set);
                break;
            case GROUP_FILE:
                forwardFiles(set);
                break;
            // MOMENT items and any other type fall here and are not sent.
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // adapter stays null in MessageCollectionsActivity, which builds its own adapter, so this
        // check is needed when that subclass's onDestroy calls this one.
        if (adapter != null) {
            EventBus.getDefault().unregister(adapter);
        }
    }
}
