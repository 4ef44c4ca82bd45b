/*
 * Holds the fields of a voice-call channel message, filled from a UMSJSONObject by initWithJSON
 * and read back through plain getters. Most setters return nothing, but setInvite and setPersons
 * return this so those two can be chained.
 */
package com.mirotix.android.wahoo.bean;

import com.bean.core.json.UMSJSONArray;
import com.bean.core.json.UMSJSONObject;

import app.model.JsonMessage;

public class Agora implements JsonMessage {

    // 声网频道ID
    public String channelName;
    // 当前Token
    public String agoraToken;
    // 声网通话类型
    public int agoraType;
    // 通话类型
    public int channelType;
    // 通话发起者UID
    public String creator;
    // UMS自定义消息ID
    public String groupMessageId;
    // 通话频道ID
    public String gid;
    // 结束通话的类型
    public String type;
    /**
     * Defaults to 0 when the JSON has no itemID.
     */
    public int itemID;
    /**
     * Kept as the raw JSON arrays received; their elements are not interpreted here.
     */
    public UMSJSONArray persons;
    public UMSJSONArray invite;

    /**
     * Assigns all eleven fields, so reusing one object for a new message leaves no value from the
     * previous one. Both type fields default to 1 when absent, and the string and array fields
     * take whatever getString and getJSONArray return for a missing key.
     */
    @Override
    public void initWithJSON(UMSJSONObject json) {
        agoraType = json.getValueAsInt("agoraType", 1);
        itemID = json.getValueAsInt("itemID", 0);
        channelType = json.getValueAsInt("channelType", 1);
        creator = json.getString("creator");
        groupMessageId = json.getString("groupMessageId");
        gid = json.getString("gid");
        channelName = json.getString("channelName");
        type = json.getString("type");
        agoraToken = json.getString("agoraToken");
        persons = json.getJSONArray("persons");
        invite = json.getJSONArray("invite");
    }

    @Override
    public UMSJSONObject toJSONObject() {
        return null;
    }

    @Override
    public String toJSONString() {
        return null;
    }

    public String getAgoraToken() {
        return agoraToken;
    }

    public int getAgoraType() {
        return agoraType;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getChannelType() {
        return channelType;
    }

    public String getCreator() {
        return creator;
    }

    public String getGid() {
        return gid;
    }

    public String getGroupMessageId() {
        return groupMessageId;
    }

    public UMSJSONArray getInvite() {
        return invite;
    }

    public int getItemID() {
        return itemID;
    }

    public UMSJSONArray getPersons() {
        return persons;
    }

    public String getType() {
        return type;
    }

    public void setAgoraToken(String agoraToken) {
        this.agoraToken = agoraToken;
    }

    public void setAgoraType(int agoraType) {
        this.agoraType = agoraType;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setGroupMessageId(String groupMessageId) {
        this.groupMessageId = groupMessageId;
    }

    public Agora setInvite(UMSJSONArray invite) {
        this.invite = invite;
        return this;
    }

    public void setItemID(int itemID) {
        this.itemID = itemID;
    }

    public Agora setPersons(UMSJSONArray persons) {
        this.persons = persons;
        return this;
    }

    public void setType(String type) {
        this.type = type;
    }
}
