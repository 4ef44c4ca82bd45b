/*
 * Pages a user's moments into a RecyclerView and keeps the list in sync with app events. `refresh`
 * fetches page 1 and replaces the data, and `tryLoadMore` fetches the next page through `loadMore`
 * and appends it. Both drive the refresh layout's indicators and the empty view on the UI thread.
 * `isLoadingMore` stops a refresh and a load-more from overlapping. While attached to a
 * RecyclerView the adapter subscribes to EventBus, so delete and update events change rows in
 * place; `addItem` adds a freshly published moment locally.
 */
package com.mirotix.android.wahoo.ui.adapter.moment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.friend.bean.MomentDetail;
import app.friend.bean.UserProfile;
import app.model2.Moment;
import app.promise.DoneCallback;
import app.promise.FailCallback;
import app.promise.Promise;

import com.bean.core.json.UMSJSONArray;
import com.bean.core.json.UMSJSONObject;
import com.bean.pagasus.core.MomentTypeEnums;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.mirotix.android.wahoo.account.AccountManager;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.event.MomentDelEvent;
import com.mirotix.android.wahoo.event.MomentPubEvent;
import com.mirotix.android.wahoo.event.MomentUpdateEvent;
import com.mirotix.android.wahoo.ui.adapter.BaseAdapter;
import com.mirotix.android.wahoo.ui.adapter.BaseViewHolder;
import com.mirotix.android.wahoo.ui.adapter.moment.holder.BaseMomentHolder;
import com.mirotix.android.wahoo.ui.adapter.moment.holder.FooterViewHolder;
import com.mirotix.android.wahoo.ui.adapter.moment.holder.MomentVideoHolder;
import com.mirotix.android.wahoo.ui.adapter.moment.holder.PhotosMomentHolder;

import app.common.CommonUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;

import org.greenrobot.eventbus.Subscribe;

public class MomentsAdapter extends BaseAdapter<MomentDetail> {
    public RecyclerView mRecyclerView;
    public View emptyView;
    public SmartRefreshLayout refreshLayout;
    /**
     * View type reserved for the footer row.
     */
    public static final int TYPE_FOOTER = 100;
    /**
     * Set when a page request starts and cleared in both callbacks; `refresh` and `tryLoadMore`
     * both check it.
     */
    public boolean isLoadingMore = false;
    public FooterViewHolder footerViewHolder;
    /**
     * Next page to request. `refresh` resets it to 2 after a non-empty first page, and each
     * non-empty `loadMore` adds 1; for example, refresh then two loads request pages 1, 2 and 3,
     * leaving it at 4.
     */
    public int pageNum = 1;
    public int pageSize = 20;//设置默认每页20条

    public MomentsAdapter(RecyclerView recyclerView, SmartRefreshLayout smartRefreshLayout, View empty) {
        this.mRecyclerView = recyclerView;
        this.refreshLayout = smartRefreshLayout;
        this.emptyView = empty;
    }


    private void loadMore(String userId) {
        isLoadingMore = true;
        // The request runs asynchronously, so the callbacks below switch to the UI thread before
        // touching views.
        Promise promise = (Promise) GroukSdk.getInstance()
                .getMomentList(userId, pageNum, pageSize);
        promise.done((DoneCallback<MomentDetail[]>) details -> {
                    // Cleared before posting to the UI thread, so a new load may begin before this
                    // page's items have been added.
                    isLoadingMore = false;
                    ThreadUtils.runOnUiThread(() -> {
                        // A null layout means the adapter has been detached, and the result is
                        // then dropped.
                        if (refreshLayout != null) {
                            // An empty page ends paging and leaves `pageNum` unchanged, so the
                            // same page would be requested again next time.
                            if (CommonUtils.isEmptyArray(details)) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                pageNum++;
                                addItems(Arrays.asList(details));
                                refreshLayout.finishLoadMore(true);
                            }
                        }
                    });
                });
        // On failure the page number stays the same, so the next load retries the same page.
        promise.fail((FailCallback) error -> {
            LogUtils.e(error);
            isLoadingMore = false;
            ThreadUtils.runOnUiThread(() -> {
                if (refreshLayout != null)
                    refreshLayout.finishLoadMore(false);
            });
        });
    }

    @Override
    public BaseViewHolder onCreateHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        // View types are moment type codes, as returned by `getItemViewType`; any code that maps
        // to none of `TEXT`, `IMG` or `VIDEO` falls back to the plain text holder.
        switch (MomentTypeEnums.valueOf(viewType)) {
            case TEXT:
                holder = BaseMomentHolder.newHolder(parent);
                break;
            case IMG:
                holder = PhotosMomentHolder.newHolder(parent);
                break;
            case VIDEO:
                holder = MomentVideoHolder.newHolder(parent);
                break;
            default:
                holder = BaseMomentHolder.newHolder(parent);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        MomentDetail data = getItem(position);
        if (data != null) {
            return data.moment.momentType;
        }
        // A missing item is treated as a text moment.
        return MomentTypeEnums.TEXT.getType();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Paired with the unregister call in `onDetachedFromRecyclerView`, so events reach the
        // adapter only while a RecyclerView holds it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof FooterViewHolder) {
            // Fewer items than one page means there is nothing more to fetch; for example, 15
            // items with `pageSize` 20 marks the footer finished.
            if (getDatas().size() < pageSize)
                ((FooterViewHolder) holder).loadFinish();
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        EventBus.getDefault().unregister(this);
        // Nulling these makes pending callbacks and later events skip their view updates.
        refreshLayout = null;
        emptyView = null;
    }

    @Override
    public int getItemCount() {
        // The count is the data size alone, so no footer position is added after the last moment.
        return getDatas().size();
    }

    @Subscribe
    public void onMomentDelete(MomentDelEvent event) {
        if (event != null && event.getMomentId() != null) {
            if (getDatas() != null) {
                // Scans from the end and removes only the first match, so the indexes still ahead
                // of `i` are unaffected by the removal.
                for (int i = getDatas().size() - 1; i >= 0; i--) {
                    if (event.getMomentId().equals(getDatas().get(i).moment.id)) {
                        getDatas().remove(i);
                        notifyItemRemoved(i);
                        break;
                    }
                }
            }
            // Empty-view visibility is updated even when no row matched the deleted id.
            if (CommonUtils.isEmpty(getDatas())) {
                if (emptyView != null)
                    emptyView.setVisibility(View.VISIBLE);
            } else {
                if (emptyView != null)
                    emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe
    public void onMomentUpdateEvent(MomentUpdateEvent event) {
        if (event != null && event.getItem() != null && getDatas() != null) {
            for (int i = getDatas().size() - 1; i >= 0; i--) {
                // Rows whose id is null are skipped, so an event item can never match them.
                if (getDatas().get(i).moment.id != null
                        && getDatas().get(i).moment.id.equals(event.getItem().moment.id)) {
                    updateItem(i, event.getItem());
                    break;
                }
            }
        }
    }

    /**
     * Builds a local moment for the logged-in user from the publish event and puts it at the top
     * without a server round trip.
     */
    public void addItem(MomentPubEvent event) {
        MomentDetail m = new MomentDetail();
        UserProfile user = new UserProfile();
        app.friend.model.UserProfile currentUser = AccountManager.getUserInfo();
        user.initWithJSON(currentUser.toJSONObject());
        m.user = user;
        Moment moment = new Moment();
        moment.content = event.getContent();
        moment.createTime = System.currentTimeMillis();
        // Stored as null, not an empty array, when the event has no photos.
        moment.images = CommonUtils.isEmpty(event.getPhotos()) ? null : new UMSJSONArray(event.getPhotos());
        moment.momentType = event.getMomentTypeEnums().getType();
        // A video object is always attached, holding whatever path the event gives, even for
        // non-video moments.
        moment.video = UMSJSONObject.newObject().append("video", event.getVideoPath());
        moment.viewType = event.getViewType().getType();
        moment.userId = currentUser.id;
        m.moment = moment;
        // Inserted at position 0, so the new moment appears first, ahead of every loaded page.
        insert(0, m);
    }

    public void refresh(String userId) {
        // While a page is loading, a pull-to-refresh only stops the spinner and fetches nothing.
        if (isLoadingMore) {
            refreshLayout.finishRefresh();
        } else {
            Promise promise = (Promise) GroukSdk.getInstance()
                    .getMomentList(userId, 1, pageSize);
            promise.done((DoneCallback<MomentDetail[]>) arr -> {
                        // `pageNum` moves to 2 only when page 1 returned items; an empty result
                        // leaves it as it was.
                        if (!CommonUtils.isEmptyArray(arr))
                            pageNum = 2;
                        ThreadUtils.runOnUiThread(() -> {
                            // Returns if the adapter was detached while the request was running.
                            if (refreshLayout == null) return;
                            refreshLayout.finishRefresh();
                            // Re-opens the footer before its state is set again from the new
                            // result.
                            if (footerViewHolder != null)
                                footerViewHolder.setNoMore(false);
                            // A non-empty page replaces all current data and shows the list; an
                            // empty one hides the list and shows the empty view.
                            if (arr != null && arr.length > 0) {
                                emptyView.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                setDatas(Arrays.asList(arr));
                            } else {
                                if (footerViewHolder != null)
                                    footerViewHolder.loadFinish();
                                emptyView.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);
                            }
                        });
                    });
            promise.fail((FailCallback) error -> {
                LogUtils.e(error);
                ThreadUtils.runOnUiThread(() -> {
                    if (refreshLayout != null) {
                        refreshLayout.finishRefresh();
                    }
                });
            });
        }
    }

    public void tryLoadMore(String userId) {
        // Skips the request while a page load or a pull-to-refresh is already running, so the two
        // never run together.
        if (isLoadingMore || refreshLayout.getState() == RefreshState.Refreshing) {
            return;
        }
        loadMore(userId);
    }
}
