/*
 * A mutable holder for one review. It reads its five fields from JSON by key and writes them back
 * under the same keys, so toJSONObject after newInstanceByJson gives an object with those keys.
 * The setters return this, so they can be chained.
 */
package com.bean.pagasus.vto;

import com.bean.core.json.UMSJSONObject;

/**
 * One review of a moment (an entry of MomentDetail.reviewList, "reviewVoList" on the wire).
 */
public class PegasusMomentReviewVo {

    public String reviewId;

    public String userId;

    public String nickName;

    public String remark;

    public String content;

    /**
     * Fills this instance in place, replacing all five fields, and returns it; a null json fails
     * at the first getString.
     */
    public PegasusMomentReviewVo newInstanceByJson(UMSJSONObject json) {
        this.reviewId = json.getString("reviewId");
        this.userId = json.getString("userId");
        this.nickName = json.getString("nickName");
        this.remark = json.getString("remark");
        this.content = json.getString("content");
        return this;
    }

    public UMSJSONObject toJSONObject() {
        // Uses the same keys that newInstanceByJson reads; a null field is passed to append as it
        // is.
        return UMSJSONObject.newObject().append("reviewId", reviewId).append("userId", userId)
                .append("nickName", nickName).append("remark", remark).append("content", content);
    }

    public String getReviewId() {
        return reviewId;
    }

    public PegasusMomentReviewVo setReviewId(String reviewId) {
        this.reviewId = reviewId;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public PegasusMomentReviewVo setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getNickName() {
        return nickName;
    }

    public PegasusMomentReviewVo setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public String getRemark() {
        return remark;
    }

    public PegasusMomentReviewVo setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    public String getContent() {
        return content;
    }

    public PegasusMomentReviewVo setContent(String content) {
        this.content = content;
        return this;
    }
}
