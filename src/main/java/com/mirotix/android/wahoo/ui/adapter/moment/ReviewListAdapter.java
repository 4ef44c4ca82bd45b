/*
 * Lists a moment's interactions as one optional row holding all likes, followed by one row per
 * review, after dropping entries from users who are not friends. filter runs on construction and
 * in setData, and it edits the moment's like and review lists in place, so later reads see the
 * trimmed lists. When any likes remain, row 0 is the like row and the review rows shift down by
 * one. getItemCount, getItemViewType and onBindViewHolder all apply that same offset.
 */
package com.mirotix.android.wahoo.ui.adapter.moment;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bean.core.json.UMSJSONObject;
import com.bean.pagasus.vto.PegasusMomentLikeVo;
import com.bean.pagasus.vto.PegasusMomentReviewVo;
import com.mirotix.android.wahoo.db.Friend;
import com.mirotix.android.wahoo.ui.adapter.BaseViewHolder;
import com.mirotix.android.wahoo.ui.adapter.moment.holder.LikeListViewHolder;
import com.mirotix.android.wahoo.ui.adapter.moment.holder.ReviewItemHolder;

import app.common.CommonUtils;

import app.friend.bean.MomentDetail;

public class ReviewListAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    public MomentDetail momentVo;

    public static final int TYPE_LIKE = 1;
    public static final int TYPE_REVIEW = 2;

    public ReviewListAdapter(MomentDetail vo) {
        momentVo = vo;
        filter();
    }

    // Drops likes and reviews of users who are not friends
    private void filter() {
        // visibleLikes refers to the same list object as likeList, so removing non-friends below also
        // removes them from likeList.
        momentVo.visibleLikes = momentVo.likeList;

        if (!CommonUtils.isEmptyCollection(momentVo.getVisibleLikes())) {
            // Walks backwards so that removing index i does not shift entries still to be visited;
            // a forward loop would skip the element after each removal.
            for (int i = momentVo.getVisibleLikes().size() - 1; i >= 0; i--) {
                // Each entry is parsed from its JSON object only to read the user id; the raw JSON
                // object is what stays in the list.
                PegasusMomentLikeVo vo = new PegasusMomentLikeVo().newInstance((UMSJSONObject) momentVo.getVisibleLikes().get(i));
                if (!Friend.isExists(vo.getUserId())) {
                    momentVo.getVisibleLikes().remove(i);
                }
            }
        }

        momentVo.visibleReviews = momentVo.reviewList;
        if (!CommonUtils.isEmptyCollection(momentVo.getVisibleReviews())) {
            for (int i = momentVo.getVisibleReviews().size() - 1; i >= 0; i--) {
                PegasusMomentReviewVo vo = new PegasusMomentReviewVo().newInstanceByJson((UMSJSONObject) momentVo.getVisibleReviews().get(i));
                // Unlike a like, a review whose user id is null is kept instead of being checked
                // against friends.
                if (vo.getUserId() != null && !Friend.isExists(vo.getUserId())) {
                    momentVo.getVisibleReviews().remove(i);
                }
            }
        }
    }

    /**
     * pos indexes the review list directly, so callers must first subtract the like row when there
     * is one.
     */
    private PegasusMomentReviewVo getItem(int pos) {
        return new PegasusMomentReviewVo().newInstanceByJson((UMSJSONObject) momentVo.getVisibleReviews().get(pos));
    }

    @Override
    public int getItemCount() {
        // All likes collapse into a single row: with 3 likes and 2 reviews this returns 1 + 2 = 3.
        int likeListCount = !CommonUtils.isEmptyCollection(momentVo.getVisibleLikes()) ? 1 : 0;
        int reviewListcount = CommonUtils.isEmptyCollection(momentVo.getVisibleReviews()) ? 0 : momentVo.getVisibleReviews().size();
        return likeListCount + reviewListcount;
    }

    @Override
    public int getItemViewType(int position) {
        // Checks likeList, which after filter() is the same list as visibleLikes, so this matches the
        // offset used in onBindViewHolder.
        if (CommonUtils.isEmptyCollection(momentVo.likeList)) {
            return TYPE_REVIEW;
        }
        return position == 0 ? TYPE_LIKE : TYPE_REVIEW;
    }

    /**
     * Reruns filter on the new moment before refreshing, so its lists are trimmed in place too.
     */
    public void setData(MomentDetail vo) {
        momentVo = vo;
        filter();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // With likes present, position 2 binds review index 1; with no likes, position 2 binds
        // review index 2.
        if (CommonUtils.isEmptyCollection(momentVo.getVisibleLikes())) {
            holder.bind(getItem(position));
        } else if (position == 0) {
            // The whole like list goes to one LikeListViewHolder, which joins the names itself.
            holder.bind(momentVo.getVisibleLikes());
        } else {
            holder.bind(getItem(position - 1));
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_LIKE:
                return LikeListViewHolder.newHolder(parent);
            case TYPE_REVIEW:
                return ReviewItemHolder.newHolder(parent);
            // Any unknown view type falls back to a review row.
            default:
                return ReviewItemHolder.newHolder(parent);
        }
    }
}
