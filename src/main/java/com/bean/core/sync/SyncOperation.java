/*
 * Mirrors the protobuf sync operation enum one to one and converts in both directions, with
 * lookups by proto constant or by number falling back to UNKNOWN_OP.
 */
package com.bean.core.sync;

import com.bean.proto.UMSCloudProto.UMSProtoOperation;

import app.proto.ProtoEnumSupport;

public enum SyncOperation implements ProtoEnumSupport<UMSProtoOperation> {
  UNKNOWN_OP(UMSProtoOperation.UNKNOWN_OP),
  ADD_ITEM(UMSProtoOperation.ADD_ITEM),
  UPDATE(UMSProtoOperation.UPDATE),
  UPDATE_ITEM(UMSProtoOperation.UPDATE_ITEM),
  DELETE(UMSProtoOperation.DELETE),
  DELETE_ITEM(UMSProtoOperation.DELETE_ITEM),
  UN_DELETE_ITEM(UMSProtoOperation.UN_DELETE_ITEM);

  public UMSProtoOperation pbType;

  SyncOperation(UMSProtoOperation protoOperation) {
    this.pbType = protoOperation;
  }

  /**
   * Matching is by enum identity, so null or any proto constant without a counterpart gives
   * UNKNOWN_OP.
   */
  public static SyncOperation valueOf(UMSProtoOperation protoOperation) {
    for (SyncOperation op : SyncOperation.values()) {
      if(protoOperation == op.toProto()) {
        return op;
      }
    }
    return UNKNOWN_OP;
  }

  /**
   * Compares against each constant's proto number; a number outside the seven mapped ones gives
   * UNKNOWN_OP.
   */
  public static SyncOperation valueOf(int value) {
    for (SyncOperation op : SyncOperation.values()) {
      if (value == op.getNumber()) {
        return op;
      }
    }
    return UNKNOWN_OP;
  }

  public int getNumber() {
    return pbType.getNumber();
  }

  public UMSProtoOperation toProto() {
    return pbType;
  }
}
