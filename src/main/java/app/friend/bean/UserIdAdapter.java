/*
 * Wraps a FriendInfo so its userId can be serialised on demand: toJSONString reads user.userId at
 * the moment it is called and passes it through CommonUtils.valueToString.
 */
package app.friend.bean;

import app.common.CommonUtils;
import app.json.JsonSerializable;

public final class UserIdAdapter implements JsonSerializable{
    public final FriendInfo user;

    @Override
    public final String toJSONString() {
        return CommonUtils.valueToString(user.userId);
    }

    public UserIdAdapter(FriendInfo u) {
        user = u;
    }
}
