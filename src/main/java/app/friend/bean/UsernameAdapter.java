package app.friend.bean;

import app.common.CommonUtils;
import app.json.JsonSerializable;

/**
 * Serialises the referenced user's username on its own.
 */
public final class UsernameAdapter implements JsonSerializable {
    public final FriendInfo user;

    @Override
    public final String toJSONString() {
        return CommonUtils.valueToString(user.username);
    }

    public UsernameAdapter(FriendInfo u) {
        user = u;
    }
}
