/*
 * Maps team kinds to their protobuf enum constants and back; an unmatched wire number or proto
 * constant falls back to normal.
 */
package com.bean.core.object;

import com.bean.proto.UMSCloudProto;
import com.bean.proto.UMSCloudProto.UMSProtoTeamType;
import com.google.protobuf.ProtocolMessageEnum;

import app.proto.ProtoEnumSupport;

public enum TeamType implements ProtoEnumSupport<UMSCloudProto.UMSProtoTeamType> {
  normal(UMSProtoTeamType.normal),
  custom(UMSProtoTeamType.custom),
  ldap(UMSProtoTeamType.ldap);

  public UMSProtoTeamType pbType;

  TeamType(UMSProtoTeamType type) {
    pbType = type;
  }

  @Override
  public int getNumber() {
    return this.pbType.getNumber();
  }

  @Override
  public ProtocolMessageEnum toProto() {
    return toProtoValue();
  }

  /**
   * Scans constants for the matching proto number, e.g. the number of UMSProtoTeamType.ldap gives
   * ldap; anything else gives normal.
   */
  public static TeamType valueOf(int value) {
    for (TeamType type : TeamType.values()) {
      if (type.getNumber() == value) {
        return type;
      }
    }
    return normal;
  }

  public UMSProtoTeamType toProtoValue() {
    return this.pbType;
  }

  /**
   * Same fallback to normal for a null or unmatched constant.
   */
  public static TeamType valueOf(UMSProtoTeamType pbType) {
    for (TeamType type : TeamType.values()) {
      if (type.toProtoValue() == pbType) {
        return type;
      }
    }

    return normal;
  }
}
