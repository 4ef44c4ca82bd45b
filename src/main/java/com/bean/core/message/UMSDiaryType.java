/*
 * Maps diary periods (daily, weekly, monthly) to their protobuf enum constants and back; both
 * lookups fall back to DAILY rather than failing on an unmatched input.
 */
package com.bean.core.message;

import com.bean.proto.UMSCloudProto;
import com.bean.proto.UMSCloudProto.UMSProtoDiaryType;
import com.google.protobuf.ProtocolMessageEnum;

import app.proto.ProtoEnumSupport;

public enum UMSDiaryType implements ProtoEnumSupport<UMSCloudProto.UMSProtoDiaryType> {
  DAILY(com.bean.proto.UMSCloudProto.UMSProtoDiaryType.DAILY),
  WEEKLY(com.bean.proto.UMSCloudProto.UMSProtoDiaryType.WEEKLY),
  MONTHLY(com.bean.proto.UMSCloudProto.UMSProtoDiaryType.MONTHLY),

  ;

  public UMSProtoDiaryType protoType;

  UMSDiaryType(UMSProtoDiaryType type) {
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
   * An unmatched number yields DAILY, the same result as a genuine daily number.
   */
  public static UMSDiaryType valueOf(int value) {
    for (UMSDiaryType type : UMSDiaryType.values()) {
      if (value == type.getNumber()) {
        return type;
      }
    }
    return UMSDiaryType.DAILY;
  }

  public UMSProtoDiaryType toProtoValue() {
    return protoType;
  }

  /**
   * A null protoType matches no constant and so also yields DAILY.
   */
  public static UMSDiaryType valueOf(UMSProtoDiaryType protoType) {
    for (UMSDiaryType type : UMSDiaryType.values()) {
      if (protoType == type.protoType) {
        return type;
      }
    }
    return UMSDiaryType.DAILY;
  }
}
