/*
 * Wraps a FriendInfo so its remark can be serialised on demand: toJSONString reads user.remark at
 * the moment it is called and passes it through CommonUtils.valueToString.
 */
package app.friend.bean;

import app.common.CommonUtils;
import app.json.JsonSerializable;

public final class RemarkAdapter implements JsonSerializable {
    public final FriendInfo user;

    @Override
    public final String toJSONString() {
        return CommonUtils.valueToString(user.remark);
    }

    public RemarkAdapter(FriendInfo u) {
        user = u;
    }
}
