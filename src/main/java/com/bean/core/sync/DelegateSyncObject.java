/*
 * Wraps a sync object decoded from either protobuf bytes or a JSON object, and keeps the source
 * bytes and their format next to the decoded result. The two typed constructors fill it, handing
 * the decoding to SyncObjectType, while the inherited initWithJSON and initWithProto throw.
 * Identity, times and serialization are forwarded to the wrapped object, with null, 0 or false
 * returned when nothing is wrapped.
 */
package com.bean.core.sync;

import com.bean.core.json.UMSJSONObject;
import com.bean.core.message.UMSMessage;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;

import app.sync.SyncObject;

public class DelegateSyncObject extends SyncObject {
  public SyncObjectType objectType;
  public DecodeType decodeType;
  public byte[] rawBytes;

  public SyncObject syncObject;

  /**
   * Only objectType and the wrapped object take part in equality and hashing, so the same object
   * decoded from proto and from JSON compares equal whenever the wrapped objects do; rawBytes and
   * decodeType are ignored.
   */
  @Override public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof DelegateSyncObject)) {
      return false;
    }

    DelegateSyncObject that = (DelegateSyncObject) o;

    if (objectType != that.objectType) {
      return false;
    }
    return syncObject != null ? syncObject.equals(that.syncObject) : that.syncObject == null;
  }

  @Override public int hashCode() {
    int result = objectType != null ? objectType.hashCode() : 0;
    result = 31 * result + (syncObject != null ? syncObject.hashCode() : 0);
    return result;
  }

  @Override public void initWithJSON(UMSJSONObject jsonObject) {
    throw new UnsupportedOperationException();
  }

  @Override public void initWithProto(GeneratedMessage pbObject) {
    throw new UnsupportedOperationException();
  }

  /**
   * Returns false when nothing is wrapped, so an empty wrapper never counts as a deletion.
   */
  @Override public boolean isDelete() {
    return syncObject != null && syncObject.isDelete();
  }

  /**
   * Leaves every field null, so the forwarding getters return null or 0 until the fields are set.
   */
  public DelegateSyncObject() {
  }

  public DelegateSyncObject(SyncObjectType objectType, ByteString byteString) {
    this.objectType = objectType;
    this.decodeType = DecodeType.PROTO_BUF;
    // The raw bytes are copied out before decoding, so they are kept even when decoding fails to
    // produce an object.
    this.rawBytes = byteString.toByteArray();
    this.syncObject = objectType.decodeFromProto(byteString);
  }

  public DelegateSyncObject(SyncObjectType objectType, UMSJSONObject jsonObject) {
    this.objectType = objectType;
    this.decodeType = DecodeType.JSON_OBJECT;
    // String.getBytes() encodes the JSON text in the platform default charset.
    this.rawBytes = jsonObject.toJSONString().getBytes();
    this.syncObject = objectType.decodeFromJSON(jsonObject);
  }

  @Override public SyncObject mockObject() {
    // Builds a MESSAGE wrapper by sending a mock message's JSON through the JSON constructor.
    return new DelegateSyncObject(SyncObjectType.MESSAGE, new UMSMessage().mock().toJSONObject());
  }

  @Override public long getCreateTime() {
    return syncObject != null ? syncObject.getCreateTime() : 0;
  }

  @Override public long getUpdateTime() {
    return syncObject != null ? syncObject.getUpdateTime() : 0;
  }

  @Override public String getObjectID() {
    return syncObject != null ? syncObject.getObjectID() : null;
  }

  @Override public SyncObjectType getObjectType() {
    return objectType;
  }

  @Override public UMSJSONObject toJSONObject() {
    return syncObject != null ? syncObject.toJSONObject() : null;
  }

  @Override public GeneratedMessage toProto() {
    return syncObject != null ? syncObject.toProto() : null;
  }

  @Override public SyncObject getObject() {
    return syncObject;
  }

  public enum DecodeType {
    JSON_OBJECT, PROTO_BUF;
  }
}
