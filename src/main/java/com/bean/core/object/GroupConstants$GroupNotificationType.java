package com.bean.core.object;

import com.google.protobuf.ProtocolMessageEnum;

import app.proto.ProtoEnumSupport;

import java.util.HashMap;
import java.util.Map;

/**
 * The numbers are fixed here rather than taken from a proto enum, so there is no proto form.
 */
public enum GroupConstants$GroupNotificationType implements ProtoEnumSupport {

  NONE(0),
  EVERYTHING(1),
  MENTION(2),
  NOTHING(3),;

  /**
   * Filled once by the static block below, which runs after every constant exists.
   */
  public static Map<Integer, GroupConstants$GroupNotificationType> typeByValue = new HashMap<>();
  public int value;

  static {
    GroupConstants$GroupNotificationType[] types = values();
    for (GroupConstants$GroupNotificationType type : types) {
      typeByValue.put(type.value, type);
    }
  }

  GroupConstants$GroupNotificationType(int type) {
    value = type;
  }

  @Override
  public int getNumber() {
    return value;
  }

  @Override
  public ProtocolMessageEnum toProto() {
    // Callers that need the proto form must not call this; it always throws.
    throw new UnsupportedOperationException();
  }

  /**
   * Unlike the other lookups this returns null for an unknown number, and the boxed key means no
   * default applies.
   */
  public static GroupConstants$GroupNotificationType valueOf(int type) {
    return typeByValue.get(type);
  }
}
