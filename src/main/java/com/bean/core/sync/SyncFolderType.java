/*
 * Maps each sync folder kind to its protobuf folder type, together with per-kind settings: whether
 * objects are included by default, the database flag and a default checkout limit. Lookups by
 * proto constant or by number scan every constant and fall back to UNKNOWN. toProto and getNumber
 * convert back the other way.
 */
package com.bean.core.sync;

import com.bean.proto.UMSCloudProto.UMSProtoFolderType;

import app.proto.ProtoEnumSupport;

public enum SyncFolderType implements ProtoEnumSupport<UMSProtoFolderType> {
  UNKNOWN(UMSProtoFolderType.UNKNOWN_FOLDER, false, false, 0),
  CONVERSATION(UMSProtoFolderType.CONVERSATION, true, true, 20),
  CONTACT(UMSProtoFolderType.CONTACT, true, false, 0x3e8),
  GROUP_LIST(UMSProtoFolderType.GROUP_LIST, true, false, -1),
  GROUP_USERS(UMSProtoFolderType.GROUP_USERS, false, false, -1),
  CONV_LIST(UMSProtoFolderType.CONV_LIST, true, false, -1),
  FAVORITE_LIST(UMSProtoFolderType.FAVORITE_LIST, false, false, -1),
  BOT_LIST(UMSProtoFolderType.BOT_LIST, true, false, -1);

  public UMSProtoFolderType pbType;
  public boolean defaultWithObject;
  /**
   * True only for CONVERSATION.
   */
  public boolean canBiteDatabase;
  /**
   * The limit differs by kind: 20 for CONVERSATION, 0 for UNKNOWN, -1 for most of the list kinds,
   * and its own constant for CONTACT.
   */
  public int defaultCheckoutLimit;

  SyncFolderType(UMSProtoFolderType pbType, boolean defaultWithObject, boolean canBiteDatabase,
      int defaultCheckoutLimit) {
    this.pbType = pbType;
    this.defaultWithObject = defaultWithObject;
    this.canBiteDatabase = canBiteDatabase;
    this.defaultCheckoutLimit = defaultCheckoutLimit;
  }

  /**
   * Matching is by enum identity, so null or an unmapped proto constant gives UNKNOWN.
   */
  public static SyncFolderType valueOf(UMSProtoFolderType protoFolderType) {
    for (SyncFolderType type : SyncFolderType.values()) {
      if (type.pbType == protoFolderType) {
        return type;
      }
    }
    return UNKNOWN;
  }

  /**
   * Compares against the proto number of each constant, so a number that no constant's pbType
   * carries gives UNKNOWN.
   */
  public static SyncFolderType valueOf(int value) {
    for (SyncFolderType type : SyncFolderType.values()) {
      if (type.getNumber() == value) {
        return type;
      }
    }
    return UNKNOWN;
  }

  public int defaultCheckoutLimit() {
    return defaultCheckoutLimit;
  }

  public boolean defaultWithObject() {
    return defaultWithObject;
  }

  public int getNumber() {
    return pbType.getNumber();
  }

  public UMSProtoFolderType toProto() {
    return pbType;
  }

  public boolean isCanBiteDatabase() {
    return canBiteDatabase;
  }
}
