/*
 * Tracks one call participant: the user id, whether they joined the channel, and a microphone
 * state that starts at 0. setJoined and setUid return this for chaining, while setAudioState
 * returns nothing.
 */
package com.mirotix.android.wahoo.bean;

public class AgoraMember {

    // 用户id
    public String uid;
    // 是否加入声网频道
    public boolean joined;
    // 麦克风状态
    public int audioState = 0;

    public AgoraMember(String uid, boolean joined) {
        this.uid = uid;
        this.joined = joined;
    }

    // 麦克风状态
    public int getAudioState() {
        return audioState;
    }

    public void setAudioState(int audioState) {
        this.audioState = audioState;
    }

    public String getUid() {
        return uid;
    }

    public boolean isJoined() {
        return joined;
    }

    public AgoraMember setJoined(boolean joined) {
        this.joined = joined;
        return this;
    }

    public AgoraMember setUid(String uid) {
        this.uid = uid;
        return this;
    }
}
