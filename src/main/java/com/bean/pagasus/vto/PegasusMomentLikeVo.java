/*
 * A mutable holder filled from JSON by newInstance, which overwrites all three fields on the
 * instance it is called on and returns that instance.
 */
package com.bean.pagasus.vto;

import com.bean.core.json.UMSJSONObject;

/**
 * One like of a moment (an entry of MomentDetail.likeList, "likeVoList" on the wire).
 */
public class PegasusMomentLikeVo {

    public String userId;

    public String nickName;

    public String remark;

    /**
     * Fills this instance rather than creating one; a null json fails on the first getString call.
     */
    public PegasusMomentLikeVo newInstance(UMSJSONObject json) {
        this.userId = json.getString("userId");
        this.nickName = json.getString("nickName");
        this.remark = json.getString("remark");
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRemark() {
        return remark;
    }
}
