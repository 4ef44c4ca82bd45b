/* Stand-in for the Agora RTC SDK 3.x, written for this project: a channel member's uid and user account. */
package io.agora.rtc.models;

public class UserInfo {
    public int uid;
    public String userAccount;

    public UserInfo(int uid, String userAccount) {
        this.uid = uid;
        this.userAccount = userAccount;
    }
}
