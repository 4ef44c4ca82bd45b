/*
 * Carries a channel state change. The channel name and state are set at construction, while the
 * message id, the joined and unjoined member arrays and the type can be filled in afterwards
 * through setters that each return the event.
 */
package com.mirotix.android.wahoo.event;

import com.bean.core.json.UMSJSONArray;

public class AgoraStateChangeEvent {

    /**
     * Null until setMessageId is called; the setter is named setMessageId while the getter is
     * getmMessageId.
     */
    public String mMessageId;
    public String channelName;
    public String state;
    /**
     * Both member arrays stay null unless their setters run, so readers must check them before
     * iterating.
     */
    public UMSJSONArray joinedMembers;
    public UMSJSONArray unjoinedMembers;

    /**
     * Stays 0 when the two-argument constructor is used, unless setAgoraType is called.
     */
    public int agoraType;

    public AgoraStateChangeEvent(String channelName, String state) {
        this.channelName = channelName;
        this.state = state;
    }

    public AgoraStateChangeEvent(String channelName, String state,int agoraType) {
        this.channelName = channelName;
        this.state = state;
        this.agoraType = agoraType;
    }

    public int getAgoraType() {
        return agoraType;
    }

    /**
     * Returning this allows chains such as new AgoraStateChangeEvent(c,
     * s).setAgoraType(t).setMessageId(id).
     */
    public AgoraStateChangeEvent setAgoraType(int agoraType) {
        this.agoraType = agoraType;
        return this;
    }

    public String getChannelName() {
        return channelName;
    }

    public UMSJSONArray getJoinedMembers() {
        return joinedMembers;
    }

    public String getState() {
        return state;
    }

    public UMSJSONArray getUnjoinedMembers() {
        return unjoinedMembers;
    }

    public String getmMessageId() {
        return mMessageId;
    }

    public AgoraStateChangeEvent setChannelName(String channelName) {
        this.channelName = channelName;
        return this;
    }

    public AgoraStateChangeEvent setJoinedMembers(UMSJSONArray joinedMembers) {
        this.joinedMembers = joinedMembers;
        return this;
    }

    public AgoraStateChangeEvent setMessageId(String messageId) {
        this.mMessageId = messageId;
        return this;
    }

    public AgoraStateChangeEvent setState(String state) {
        this.state = state;
        return this;
    }

    public AgoraStateChangeEvent setUnjoinedMembers(UMSJSONArray unjoinedMembers) {
        this.unjoinedMembers = unjoinedMembers;
        return this;
    }



}
