/*
 * Data holder for one red packet message. It can be filled from a UMSJSONObject, by a constructor,
 * or through chained setters that each return the same instance. toString writes back the same six
 * keys that fromUmsJsonObj reads, with convType stored as its number, so an entity parsed from its
 * own string gets the same values for those fields. from, nums and receivedNum are not part of
 * that form.
 */
package com.mirotix.android.wahoo.ui.conversation.financial;

import androidx.annotation.NonNull;

import com.bean.core.json.UMSJSONObject;
import com.bean.core.message.UMSConvType;

public class RedPacketEntity {
    public String msgId;
    public String redpacketId;
    public String name;
    public String avatar;
    public String attachMsg;
    public UMSConvType convType;
    public String from;
    /**
     * nums and receivedNum are set only through their setters or direct field access; both default
     * to 0.
     */
    public int nums;
    public int receivedNum;

    public RedPacketEntity() {
    }

    public RedPacketEntity(String msgId, String redpacketId, String name, String avatar, String attachMsg) {
        this.msgId = msgId;
        this.redpacketId = redpacketId;
        this.name = name;
        this.avatar = avatar;
        this.attachMsg = attachMsg;
    }

    /**
     * Returns null for null input. from, nums and receivedNum are not read here and keep
     * their defaults.
     */
    public static RedPacketEntity fromUmsJsonObj(UMSJSONObject obj) {
        if (obj == null) {
            return null;
        }
        RedPacketEntity red = new RedPacketEntity();
        red.redpacketId = obj.getValueAsString("redpacketId");
        red.name = obj.getValueAsString("name");
        red.avatar = obj.getValueAsString("avatar");
        red.attachMsg = obj.getValueAsString("attachMsg");
        red.msgId = obj.getValueAsString("msgId");
        // A missing convType key falls back to number 0 before UMSConvType.valueOf maps it.
        red.convType = UMSConvType.valueOf(obj.getValueAsInt("convType", 0));
        return red;
    }

    public String getAttachMsg() {
        return attachMsg;
    }

    /**
     * Setters return this; for example, new RedPacketEntity().setMsgId(id).setName(n) fills two
     * fields in one expression.
     */
    public RedPacketEntity setAttachMsg(String attachMsg) {
        this.attachMsg = attachMsg;
        return this;
    }

    public String getAvatar() {
        return avatar;
    }

    public RedPacketEntity setAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }

    public UMSConvType getConvType() {
        return convType;
    }

    public RedPacketEntity setConvType(UMSConvType convType) {
        this.convType = convType;
        return this;
    }

    public String getFrom() {
        return from;
    }

    public RedPacketEntity setFrom(String from) {
        this.from = from;
        return this;
    }

    public String getMsgId() {
        return msgId;
    }

    public RedPacketEntity setMsgId(String msgId) {
        this.msgId = msgId;
        return this;
    }

    public String getName() {
        return name;
    }

    public RedPacketEntity setName(String name) {
        this.name = name;
        return this;
    }

    public int getNums() {
        return nums;
    }

    public RedPacketEntity setNums(int nums) {
        this.nums = nums;
        return this;
    }

    public int getReceivedNum() {
        return receivedNum;
    }

    public RedPacketEntity setReceivedNum(int receivedNum) {
        this.receivedNum = receivedNum;
        return this;
    }

    public String getRedpacketId() {
        return redpacketId;
    }

    public RedPacketEntity setRedpacketId(String redpacketId) {
        this.redpacketId = redpacketId;
        return this;
    }

    @NonNull
    @Override
    public String toString() {
        // convType must be set before this is called, since its number is read directly; both
        // constructors leave it null.
        return UMSJSONObject.newObject()
                .append("msgId", msgId)
                .append("redpacketId", redpacketId)
                .append("name", name)
                .append("avatar", avatar)
                .append("attachMsg", attachMsg)
                .append("convType", convType.getNumber())
                .toString();
    }
}
