/*
 * Maps each message category to its protobuf enum constant and back. Lookups go by wire number or
 * by proto constant and return NORMAL when nothing matches, so an unrecognised category read from
 * the wire is handled as an ordinary message.
 */
package com.bean.core.message;

import com.bean.proto.UMSCloudProto;
import com.google.protobuf.ProtocolMessageEnum;

import app.proto.ProtoEnumSupport;

/**
 * 消息类型
 * <p/>
 * <ul>
 * <li>normal 普通
 * <li>subscription 订阅号
 * <li>system 系统通知
 * <li>email 邮件
 * <li>DIARY 日报，周报，月报
 * <li>FRIEND_REQ 好友请求消息
 * <li>BONUS_MSG 红包消息
 * <li>SUBJECT_MSG 主题消息
 * <li>REMIND_MSG 提醒消息
 */
public enum UMSMessageType implements ProtoEnumSupport<UMSCloudProto.UMSProtoMessageType> {
  NORMAL(UMSCloudProto.UMSProtoMessageType.NORMAL_MSG),
  SUBSCRIPTION(UMSCloudProto.UMSProtoMessageType.SUBSCRIPTION_MSG),
  SYSTEM(UMSCloudProto.UMSProtoMessageType.SYSTEM_MSG),
  EMAIL(UMSCloudProto.UMSProtoMessageType.EMAIL_MSG),
  DIARY(UMSCloudProto.UMSProtoMessageType.DIARY_MSG),
  FRIEND_REQ(UMSCloudProto.UMSProtoMessageType.FFIEND_REQ),
  BONUS_MSG(UMSCloudProto.UMSProtoMessageType.BONUS_MSG),
  SUBJECT_MSG(UMSCloudProto.UMSProtoMessageType.SUBJECT_MSG),
  REMIND_MSG(UMSCloudProto.UMSProtoMessageType.REMIND_MSG),
  MOMENT_LIKE_MSG(UMSCloudProto.UMSProtoMessageType.MOMENT_LIKE_MSG),
  MOMENT_REVIEW_MSG(UMSCloudProto.UMSProtoMessageType.MOMENT_REVIEW_MSG);

  /**
   * The proto constant this category stands for; getNumber and both valueOf lookups read it, so it
   * fixes the wire number.
   */
  public UMSCloudProto.UMSProtoMessageType protoType;

  UMSMessageType(UMSCloudProto.UMSProtoMessageType type) {
    this.protoType = type;
  }

  @Override
  public int getNumber() {
    return protoType.getNumber();
  }

  public ProtocolMessageEnum toProto() {
    return toProtoValue();
  }

  /**
   * Linear scan over the eleven constants; the first whose proto number equals value wins, else
   * NORMAL.
   */
  public static UMSMessageType valueOf(int value) {
    for (UMSMessageType type : UMSMessageType.values()) {
      if (value == type.getNumber()) {
        return type;
      }
    }
    return NORMAL;
  }

  public UMSCloudProto.UMSProtoMessageType toProtoValue() {
    return this.protoType;
  }

  /**
   * Compares by identity, which holds for enum constants; a null type finds no match and gives
   * NORMAL.
   */
  public static UMSMessageType valueOf(UMSCloudProto.UMSProtoMessageType type) {
    for (UMSMessageType messageType : UMSMessageType.values()) {
      if (type == messageType.protoType) {
        return messageType;
      }
    }
    return NORMAL;
  }

}
