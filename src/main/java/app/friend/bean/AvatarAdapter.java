/*
 * Wraps a FriendInfo so its avatar can be serialised on demand: toJSONString reads user.avatar at
 * the moment it is called and passes it through CommonUtils.valueToString.
 */
package app.friend.bean;

import app.common.CommonUtils;
import app.json.JsonSerializable;

public final class AvatarAdapter implements JsonSerializable {
    public final FriendInfo user;

    @Override
    public final String toJSONString() {
        return CommonUtils.valueToString(user.avatar);
    }

    public AvatarAdapter(FriendInfo u) {
        user = u;
    }
}
