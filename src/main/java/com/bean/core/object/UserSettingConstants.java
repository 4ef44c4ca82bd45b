/*
 * Maps the user's notification choice to and from UMSProtoUserSettingMsgType. Each constant wraps
 * one proto value, whose number is also its int number, and both valueOf overloads scan the
 * constants and default to EVERYTHING.
 */
package com.bean.core.object;

import com.bean.proto.UMSCloudProto.UMSProtoUserSettingMsgType;
import com.google.protobuf.ProtocolMessageEnum;

import app.proto.ProtoEnumSupport;

public class UserSettingConstants {

/**
 * Notification preference mapped one-to-one onto the proto message type. Constants are listed from
 * the most inclusive (EVERYTHING) to none at all (NOTHING).
 */
public enum NoticeMsgType implements ProtoEnumSupport<UMSProtoUserSettingMsgType> {
    // 所有消息
    EVERYTHING(UMSProtoUserSettingMsgType.EVERYTHING),
    //群消息中的@消息和个人消息
    DIRECTMESSAGE_MENTION(UMSProtoUserSettingMsgType.DIRECTMESSAGE_MENTION),
    // 我的消息
    DIRECTMESSAGE(UMSProtoUserSettingMsgType.DIRECTMESSAGE),
    // @我的消息
    MENTION(UMSProtoUserSettingMsgType.MENTION),
    // 不推送消息
    NOTHING(UMSProtoUserSettingMsgType.NOTHING),
    ;

    /**
     * Every conversion reads this field: getNumber returns its proto number, and both lookups
     * match against it.
     */
    public UMSProtoUserSettingMsgType pbType;

    private NoticeMsgType (UMSProtoUserSettingMsgType pbType){
        this.pbType = pbType;
    }

    public UMSProtoUserSettingMsgType toProtoType() {
        return pbType;
    }

    public ProtocolMessageEnum toProto() {
        // Returns the same proto value as toProtoType, typed as the general ProtocolMessageEnum
        // that ProtoEnumSupport callers expect.
        return toProtoType();
    }

    public int getNumber() {
        return pbType.getNumber();
    }

    /**
     * Unknown numbers fall back to EVERYTHING, so an unrecognised setting still delivers every
     * notification rather than silencing them.
     */
    public static NoticeMsgType valueOf (int number){
        for (NoticeMsgType t : NoticeMsgType.values()) {
            // E.g. a number that no proto value carries matches nothing and falls through to
            // EVERYTHING, giving the same result as a stored EVERYTHING.
            if (t.getNumber() == number)
                return t;
        }
        // 找不到，则返回 EVERYTHING
        return EVERYTHING;
    }

    /**
     * Compares by identity, which is reliable for enum constants. Null or an unmatched value
     * yields EVERYTHING.
     */
    public static NoticeMsgType valueOf(UMSProtoUserSettingMsgType value) {
        for (NoticeMsgType t : NoticeMsgType.values()) {
            if (t.pbType == value)
                return t;
        }
        // 找不到，则返回 EVERYTHING
        return EVERYTHING;
    }

}
}
