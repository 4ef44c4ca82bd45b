/*
 * Shows a paged list of collection items in a RecyclerView, with a StatefulLayout for the loading,
 * content, empty, offline and error states and a filter text pushed into each holder at bind time.
 * refresh first checks the network, then shows loading, requests page 1, replaces the data and
 * enables load-more when results arrive. loadMore appends the current page and advances page only
 * on a non-empty result. Row clicks go to a registered listener with the row's position at click
 * time. The adapter registers with the default EventBus when built, removing a row on
 * CollectionDeleteEvent and reloading on CollectionUpdateEvent.
 */
package com.mirotix.android.wahoo.ui.adapter.collections;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bean.core.concurrent.UMSPromise;
import com.bean.pagasus.core.CollectionTypeEnums;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.event.CollectionDeleteEvent;
import com.mirotix.android.wahoo.event.CollectionUpdateEvent;
import com.mirotix.android.wahoo.ui.adapter.BaseAdapter;
import com.mirotix.android.wahoo.ui.adapter.BaseViewHolder;
import com.mirotix.android.wahoo.ui.adapter.collections.holder.GroupFileCollectionViewHolder;
import com.mirotix.android.wahoo.ui.adapter.collections.holder.GroupPicCollectionViewHolder;
import com.mirotix.android.wahoo.ui.adapter.collections.holder.MessageCollectionViewHolder;
import com.mirotix.android.wahoo.ui.adapter.collections.holder.MomentCollectionViewHolder;
import com.mirotix.android.wahoo.ui.collection.CollectionsActivity;
import com.mirotix.android.wahoo.widget.stateview.StatefulLayout;

import app.common.CommonUtils;

import app.promise.DoneCallback;
import app.promise.FailCallback;
import app.promise.Promise;
import app.friend.bean.CollectionItem;
import com.blankj.utilcode.util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.EventBus;

public class CollectionsPluginAdapter extends BaseAdapter<CollectionItem> {
    /**
     * Strong reference to the context; forward casts it only when it is a CollectionsActivity.
     */
    public final Context mContect;
    /**
     * Next page for loadMore. A non-empty refresh sets it to 2, and each non-empty loadMore adds
     * one.
     */
    public int page = 1;
    /**
     * Page size sent with both the first-page and the load-more requests.
     */
    public int count = 40;
    public CollectionTypeEnums collectionType;
    public  SmartRefreshLayout refreshLayout;
    /**
     * refresh switches this view among the loading, offline, content, empty and error states.
     */
    public final StatefulLayout stateView;
    /**
     * Text handed to every holder on each bind. It stays null until filter is called.
     */
    public String filterContent;
    /**
     * Receives the row position on click. While it is null, clicks do nothing.
     */
    public OnItemClickListener onItemClickListener;

    public CollectionsPluginAdapter(Context context, CollectionTypeEnums collectionType, StatefulLayout stateView,SmartRefreshLayout refreshLayout) {
        mContect = context;
        this.collectionType = collectionType;
        this.stateView=stateView;
        this.refreshLayout=refreshLayout;
        // Load-more does not trigger while the rows do not fill the visible area.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        EventBus.getDefault().register(this);
    }

    public void filter(String content) {
        this.filterContent = content;
        // Rebinds every row so each holder applies the new text. The adapter's list itself is not
        // changed here.
        notifyDataSetChanged();
    }

    // the collection type number serves as the view type
    @Override
    public int getItemViewType(int position) {
        // A position without an item falls back to the base adapter's view type instead of
        // dereferencing null.
        if (getItem(position) == null) return super.getItemViewType(position);
        return getItem(position).collectionType.getNumber();
    }

    @Override
    public BaseViewHolder<CollectionItem> onCreateHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // The number is turned back into the enum and branched on declaration order, 0 to 3. An
        // unknown number fails in requireNonNull, and ordinals past 3 throw IllegalStateException.
        switch (Objects.requireNonNull(CollectionTypeEnums.valueOf(viewType)).ordinal()) {
            case 0:
                return MessageCollectionViewHolder.newHolder(inflater, parent);
            case 1:
                return MomentCollectionViewHolder.newHolder(inflater, parent);
            case 2:
                return GroupFileCollectionViewHolder.newHolder(inflater, parent);
            case 3:
                return GroupPicCollectionViewHolder.newHolder(inflater, parent);
            default:
                throw new IllegalStateException("Unexpected value: " + CollectionTypeEnums.valueOf(viewType));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<CollectionItem> holder, int position) {
        // Set on every bind, so a recycled holder always picks up the latest filter text.
        holder.filter(filterContent);
        super.onBindViewHolder(holder, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = holder.getAdapterPosition();
                // Skips the click when no listener is set or the row has left the adapter
                // (NO_POSITION).
                if (onItemClickListener != null && current != RecyclerView.NO_POSITION) {
                    // Reports the position at click time, so it stays current after insertions
                    // or removals.
                    onItemClickListener.onItemClick(current);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void refresh() {
        // With no network, no request is made. A toast and the offline state appear, and the
        // state's retry calls refresh again.
        if (!CommonUtils.isNetworkAvailable()) {
            ToastUtils.showShort(R.string.network_unavailable);
            stateView.showOffline(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refresh();
                }
            });
            return;
        }
        // The loading state stays up until the callbacks replace it with the content, empty or
        // error state.
        stateView.showLoading();
        UMSPromise<CollectionItem[]> umsPromise = GroukSdk.getInstance().collectionList(collectionType, 1, count);
        Promise promise = (Promise) umsPromise;
        promise
                .done(new DoneCallback<CollectionItem[]>() {
                    @Override
                    public void onDone(CollectionItem[] pegasusCollectionVos) {
                        com.blankj.utilcode.util.ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A non-empty first page shows content, sets page to 2, enables
                                // load-more and replaces the list. An empty one shows the empty
                                // message and clears the list.
                                if (!CommonUtils.isEmpty(pegasusCollectionVos)) {
                                    stateView.showContent();
                                    page = 2;
                                    refreshLayout.setEnableLoadMore(true);
                                    setDatas(new ArrayList<>(Arrays.asList(pegasusCollectionVos)));
                                }else{
                                    stateView.showEmpty(R.string.empty_collection);
                                    setDatas(new ArrayList<>());
                                }
                            }
                        });
                    }
                });
        // On failure, the error state shows the exception message with a retry that calls refresh;
        // the existing rows are kept.
        promise
                .fail(new FailCallback() {
                    @Override
                    public void onFail(Throwable e) {
                        com.blankj.utilcode.util.ThreadUtils.runOnUiThread(new Runnable() {
                                                           @Override
                                                           public void run() {
                                                               stateView.showError(e.getMessage(), new View.OnClickListener() {
                                                                   @Override
                                                                   public void onClick(View v) {
                                                                       refresh();
                                                                   }
                                                               });
                                                           }
                                                       }
                        );
                    }
                });
    }


    /**
     * Offline, a toast is shown. Like the failure path, it ends the load-more
     * indicator.
     */
    public void loadMore() {
        if (!CommonUtils.isNetworkAvailable()) {
            ToastUtils.showShort(R.string.network_unavailable);
            refreshLayout.finishLoadMore(false);
            return;
        }
        // Requests the current page, which refresh and earlier successful loads have advanced.
        UMSPromise<CollectionItem[]> umsPromise = GroukSdk.getInstance().collectionList(collectionType, page, count);
        Promise promise = (Promise) umsPromise;
        promise
                .done(new DoneCallback<CollectionItem[]>() {
                    @Override
                    public void onDone(CollectionItem[] pegasusCollectionVos) {
                        com.blankj.utilcode.util.ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // page advances only after items arrive. An empty result marks no
                                // more data and leaves page as it was.
                                if (!CommonUtils.isEmpty(pegasusCollectionVos)) {
                                    refreshLayout.finishLoadMore(true);
                                    page++;
                                    addItems(new ArrayList<>(Arrays.asList(pegasusCollectionVos)));
                                } else {
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                }
                            }
                        });
                    }
                });
        // A failed load ends the indicator as unsuccessful and keeps page, so a retry asks for the
        // same page.
        promise
                .fail(new FailCallback() {
                    @Override
                    public void onFail(Throwable e) {
                        com.blankj.utilcode.util.ThreadUtils.runOnUiThread(new Runnable() {
                                                           @Override
                                                           public void run() {
                                                               refreshLayout.finishLoadMore(false);

                                                           }
                                                       }
                        );
                    }
                });
    }

    public CollectionsPluginAdapter setCollectionTypeAndRefresh(CollectionTypeEnums type) {
        // Picking the type already shown is a no-op. Otherwise the field is set before refresh, so
        // the request uses the new type.
        if (collectionType == type) return this;
        collectionType = type;
        refresh();
        return this;
    }


    private void del(int position) {
        CollectionItem item = getItem(position);
        UMSPromise<Boolean> umsPromise = GroukSdk.getInstance().delCollection(item.id);
        ((Promise) umsPromise).done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {
                // Finds the row again with indexOf, which compares through CollectionItem's
                // equals. The removal is posted to the UI thread only if the item is still in the
                // list.
                int index = getDatas().indexOf(item);
                if (index >= 0) {
                    com.blankj.utilcode.util.ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getDatas().remove(index);
                            notifyItemRemoved(index);
                        }
                    });
                }
            }
        });
    }

    public void forward(CollectionItem item) {
        // Forwarding needs a context that is a CollectionsActivity; a null or other context does
        // nothing.
        if (mContect == null) return;
        if (mContect instanceof CollectionsActivity) {
            ((CollectionsActivity) mContect).forwardTo(item);
        }
    }

    /**
     * Removes the first row whose id equals the event's id and notifies only that position. With
     * no match, nothing changes.
     */
    @Subscribe
    public void onCollectionRemoveEvent(CollectionDeleteEvent event) {
        if (event == null) return;
        for (int index = 0; index < getItemCount(); index++) {
            if (event.getId().equals(getItem(index).id)) {
                getDatas().remove(index);
                notifyItemRemoved(index);
                return;
            }
        }
    }

    /**
     * Any update event reloads through refresh, including its network check and loading state.
     */
    @Subscribe
    public void onCollectionRemoveEvent(CollectionUpdateEvent event) {
        if (event == null) return;
        refresh();
    }
}
