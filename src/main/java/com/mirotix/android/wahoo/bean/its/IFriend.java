package com.mirotix.android.wahoo.bean.its;

public interface IFriend {
    String getUid();
    String getNickName();
    String getAvatar();
    boolean isStarMarked();
    String getRemarkName();
}
