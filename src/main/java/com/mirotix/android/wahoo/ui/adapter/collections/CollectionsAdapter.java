/*
 * Feeds a RecyclerView with collection items fetched page by page from GroukSdk, choosing a row
 * layout from each item's collection type. refresh asks for page 1 and replaces the list, while
 * loadMore asks for the current page and appends to it. Both move the SDK results to the UI thread
 * before they touch the SmartRefreshLayout or the list. Tapping a row opens its detail, and a long
 * press shows a bottom menu whose forward and delete entries act on the row under the holder at
 * that moment. The adapter registers with the default EventBus when built, so it drops a row on
 * CollectionDeleteEvent and reloads on CollectionUpdateEvent.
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
import com.chad.library.adapter.base.BaseQuickAdapter;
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
import com.mirotix.android.wahoo.ui.collection.CollectionDetailActivity;
import com.mirotix.android.wahoo.ui.collection.CollectionsActivity;
import com.mirotix.android.wahoo.ui.dialog.BottomMenuPopupDialog;

import app.common.CommonUtils;

import app.promise.DoneCallback;
import app.promise.FailCallback;
import app.promise.Promise;
import app.friend.bean.CollectionItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.EventBus;

public class CollectionsAdapter extends BaseAdapter<CollectionItem> {
    /**
     * Held weakly, so the adapter does not stop the context from being collected; forward reads it
     * on every use and does nothing once it has been cleared.
     */
    public final WeakReference<Context> mContectRer;
    /**
     * Next page number for loadMore. A non-empty refresh sets it to 2, and each non-empty loadMore
     * adds one. Example: refresh fills page 1 and sets 2, then loadMore fetches page 2 and sets 3.
     */
    public int page = 1;
    /**
     * Page size sent to collectionList by both refresh and loadMore.
     */
    public int count = 20;
    /**
     * Type sent with every list request; setCollectionTypeAndRefresh is the path that changes it
     * and reloads.
     */
    public CollectionTypeEnums collectionType;
    /**
     * Layout whose refresh and load-more indicators the SDK callbacks finish, as success or
     * failure.
     */
    public final SmartRefreshLayout mRefreshLayouy;

    /**
     * Registering here means events are delivered from construction on, before any data is loaded.
     */
    public CollectionsAdapter(Context context, CollectionTypeEnums collectionType, SmartRefreshLayout refreshLayout) {
        mContectRer = new WeakReference<>(context);
        this.collectionType = collectionType;
        mRefreshLayouy = refreshLayout;
        EventBus.getDefault().register(this);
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
        // The view type number is turned back into the enum and then branched on its declaration
        // order, 0 to 3. A number with no matching constant fails in requireNonNull, and any
        // ordinal past 3 throws IllegalStateException.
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
        // Binds with the holder's current adapter position rather than the position argument.
        super.onBindViewHolder(holder, holder.getAdapterPosition());
        // The row is read when the click happens, and a holder that is no longer in the adapter
        // (NO_POSITION) is ignored.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                CollectionDetailActivity.showDetail(getItem(holder.getAdapterPosition()));
            }
        });
        // The menu depends on the holder class. Message, group file and group picture rows offer
        // forward and delete, and moment rows offer delete only.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (holder instanceof MessageCollectionViewHolder) {
                    MessageCollectionViewHolder itemHolder = (MessageCollectionViewHolder) holder;
                    itemHolder.getMessage();
                    // Entry 0 is forward and entry 1 is delete, matching the indexes tested in the
                    // callback below.
                    String[] menus = new String[]{CommonUtils.getString(R.string.forward), CommonUtils.getString(R.string.del)};
                    BottomMenuPopupDialog.showMenus(CommonUtils.getTopActivity(), menus,
                            new com.chad.library.adapter.base.listener.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    // This position is the index of the chosen menu entry, not a
                                    // list row. The row is taken from the holder at the moment the
                                    // entry is picked.
                                    if (position == 0) {
                                        forward(getItem(holder.getAdapterPosition()));
                                    } else if (position == 1) {
                                        del(holder.getAdapterPosition());
                                    }
                                }
                            }
                    );
                } else if (holder instanceof MomentCollectionViewHolder) {
                    // With a single entry, index 0 means delete for moment rows.
                    String[] menus = new String[]{CommonUtils.getString(R.string.del)};
                    BottomMenuPopupDialog.showMenus(CommonUtils.getTopActivity(), menus,
                            new com.chad.library.adapter.base.listener.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    if (position == 0) {
                                        del(holder.getAdapterPosition());
                                    }
                                }
                            }
                    );
                } else if (holder instanceof GroupFileCollectionViewHolder) {
                    String[] menus = new String[]{CommonUtils.getString(R.string.forward), CommonUtils.getString(R.string.del)};
                    BottomMenuPopupDialog.showMenus(CommonUtils.getTopActivity(), menus,
                            new com.chad.library.adapter.base.listener.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    if (position == 0) {
                                        forward(getItem(holder.getAdapterPosition()));
                                    } else if (position == 1) {
                                        del(holder.getAdapterPosition());
                                    }
                                }
                            }
                    );

                } else if (holder instanceof GroupPicCollectionViewHolder) {
                    String[] menus = new String[]{CommonUtils.getString(R.string.forward), CommonUtils.getString(R.string.del)};
                    BottomMenuPopupDialog.showMenus(CommonUtils.getTopActivity(), menus,
                            new com.chad.library.adapter.base.listener.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    if (position == 0) {
                                        forward(getItem(holder.getAdapterPosition()));
                                    } else if (position == 1) {
                                        del(holder.getAdapterPosition());
                                    }
                                }
                            }
                    );
                }
                // Returning true consumes the long press for every holder, including one that
                // matches no branch, so the click listener does not also fire.
                return true;
            }
        });
    }

    public void refresh() {
        // Always requests page 1, whatever the current value of page.
        UMSPromise<CollectionItem[]> umsPromise = GroukSdk.getInstance().collectionList(collectionType, 1, count);
        Promise promise = (Promise) umsPromise;
        promise
                .done(new DoneCallback<CollectionItem[]>() {
                    @Override
                    public void onDone(CollectionItem[] pegasusCollectionVos) {
                        // The SDK callback may arrive off the main thread, so the views and the
                        // list are updated only inside runOnUiThread.
                        com.blankj.utilcode.util.ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A non-empty first page replaces the list and sets page to 2 for
                                // the next loadMore. An empty result finishes with no more data
                                // and clears the list.
                                if (!CommonUtils.isEmpty(pegasusCollectionVos)) {
                                    mRefreshLayouy.finishRefresh(true);
                                    page = 2;
                                    setDatas(new ArrayList<>(Arrays.asList(pegasusCollectionVos)));
                                } else {
                                    mRefreshLayouy.finishRefreshWithNoMoreData();
                                    setDatas(new ArrayList<>());
                                }
                            }
                        });
                    }
                });
        // Failure is registered separately on the same promise. It ends the refresh as
        // unsuccessful and leaves the rows and page as they were.
        promise
                .fail(new FailCallback() {
                    @Override
                    public void onFail(Throwable e) {
                        com.blankj.utilcode.util.ThreadUtils.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            mRefreshLayouy.finishRefresh(false);
                                                        }
                                                    }
                        );
                    }
                });
    }

    public void loadMore() {
        // Requests whatever page currently holds, which refresh or earlier loads have advanced.
        UMSPromise<CollectionItem[]> umsPromise = GroukSdk.getInstance().collectionList(collectionType, page, count);
        Promise promise = (Promise) umsPromise;
        promise
                .done(new DoneCallback<CollectionItem[]>() {
                    @Override
                    public void onDone(CollectionItem[] pegasusCollectionVos) {
                        com.blankj.utilcode.util.ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // page advances only after a non-empty result, so an empty or
                                // failed load leaves the same page to be requested next time.
                                if (!CommonUtils.isEmpty(pegasusCollectionVos)) {
                                    mRefreshLayouy.finishLoadMore(true);
                                    page++;
                                    addItems(new ArrayList<>(Arrays.asList(pegasusCollectionVos)));
                                } else {
                                    mRefreshLayouy.finishLoadMoreWithNoMoreData();
                                }
                            }
                        });
                    }
                });
        // A failed load ends the indicator as unsuccessful and keeps page, so the next attempt
        // asks for the same page again.
        promise
                .fail(new FailCallback() {
                    @Override
                    public void onFail(Throwable e) {
                        com.blankj.utilcode.util.ThreadUtils.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            mRefreshLayouy.finishLoadMore(false);
                                                        }
                                                    }
                        );
                    }
                });
    }

    public CollectionsAdapter setCollectionTypeAndRefresh(CollectionTypeEnums type) {
        // Picking the type already shown is a no-op with no reload. Otherwise the field is set
        // first, so refresh requests the new type.
        if (collectionType == type) return this;
        collectionType = type;
        refresh();
        return this;
    }

    /**
     * Removes the row only after the server confirms the delete, and never removes it on failure.
     * The row is looked up again by id when the reply arrives, so rows that shifted meanwhile are
     * left alone.
     */
    private void del(int position) {
        // A position with no item returns before any SDK call is made.
        CollectionItem item = getItem(position);
        if (item == null) return;
        UMSPromise<Boolean> umsPromise = GroukSdk.getInstance().delCollection(item.id);
        ((Promise) umsPromise).done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {
                com.blankj.utilcode.util.ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Scans on the UI thread for the first row whose id matches the deleted
                        // item, removes it and stops. No match leaves the list untouched.
                        for (int index = 0; index < getItemCount(); index++) {
                            CollectionItem current = getItem(index);
                            if (current != null && Objects.equals(item.id, current.id)) {
                                removeItem(index);
                                return;
                            }
                        }
                    }
                });
            }
        });
    }

    private void forward(CollectionItem item) {
        // Forwarding needs a live context that is a CollectionsActivity; in any other case nothing
        // happens.
        if (mContectRer.get() == null) return;
        if (mContectRer.get() instanceof CollectionsActivity) {
            ((CollectionsActivity) mContectRer.get()).forwardTo(item);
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
     * Same method name as the delete handler; EventBus tells them apart by parameter type. Any
     * update event reloads from page 1.
     */
    @Subscribe
    public void onCollectionRemoveEvent(CollectionUpdateEvent event) {
        if (event == null) return;
        refresh();
    }
}
