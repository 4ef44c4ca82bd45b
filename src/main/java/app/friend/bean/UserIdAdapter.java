package app.friend.bean;

import app.json.JsonSerializable;

/**
 * Serialises the referenced user's userId on its own.
 */
public final class UserIdAdapter implements JsonSerializable{
    public final FriendInfo user;

    @Override
    public final String toJSONString() {
        return user.userId;
    }

    public UserIdAdapter(FriendInfo u) {
        user = u;
    }
}
