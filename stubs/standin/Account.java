/* Part of the server stand-in (a replacement for the real server, which is not part of this project): one account,
 * created by the first code login of a phone. */
package standin;

import app.friend.model.UserProfile;

public class Account {
    public final String id;
    public final String phone;
    public final int areaCode;
    /** The profile handed out as LoginResult.pegasusUser; commands that change the profile change this. */
    public final UserProfile profile = new UserProfile();
    /** SHA-256 of the password, null until one is set. */
    String passwordHash;

    Account(String id, int areaCode, String phone) {
        this.id = id;
        this.areaCode = areaCode;
        this.phone = phone;
        long now = System.currentTimeMillis();
        profile.id = id;
        profile.phone = phone;
        profile.areaCode = areaCode;
        profile.nickName = phone;
        profile.createTime = now;
        profile.updateTime = now;
    }

    public boolean hasPassword() {
        return passwordHash != null;
    }
}
