/*
 * Maps conversation kinds to their protobuf enum constants and back, with lookups by proto
 * constant or wire number that fall back to UNKNOWN when nothing matches.
 */
package com.bean.core.message;

import com.bean.core.sync.SyncObjectType;
import com.bean.proto.UMSCloudProto;
import com.bean.proto.UMSCloudProto.UMSProtoConvType;
import com.google.protobuf.ProtocolMessageEnum;

import app.proto.ProtoEnumSupport;

/**
 * 会话类型
 */
public enum UMSConvType implements ProtoEnumSupport<UMSCloudProto.UMSProtoConvType> {
  UNKNOWN(UMSProtoConvType.UNKNOWN_CONV),
  DIRECT(UMSProtoConvType.DIRECT),
  GROUP(UMSProtoConvType.GROUP);

  /**
   * Picks the kind from the other party's ID: only an ID whose object type is GROUP gives GROUP,
   * and any other ID gives DIRECT, so this never returns UNKNOWN.
   */
  public static UMSConvType getConvType(String otherId) {
    SyncObjectType obType = SyncObjectType.getObjectTypeByID(otherId);
    return obType == SyncObjectType.GROUP ? UMSConvType.GROUP : UMSConvType.DIRECT;
  }

  public UMSProtoConvType protoConvType;

  UMSConvType(UMSProtoConvType value) {
    protoConvType = value;
  }

  @Override
  public int getNumber() {
    return protoConvType.getNumber();
  }

  public ProtocolMessageEnum toProto() {
    return toProtoValue();
  }

  public static UMSConvType valueOf(UMSProtoConvType protoType) {
    for (UMSConvType type : UMSConvType.values()) {
      if (type.protoConvType == protoType) {
        return type;
      }
    }
    return UMSConvType.UNKNOWN;
  }

  public UMSProtoConvType toProtoValue() {
    return protoConvType;
  }

  /**
   * Matches on the proto number, e.g. the number of UMSProtoConvType.GROUP gives GROUP.
   */
  public static UMSConvType valueOf(int value) {
    for (UMSConvType type : UMSConvType.values()) {
      if (type.getNumber() == value) {
        return type;
      }
    }
    return UMSConvType.UNKNOWN;
  }

}
