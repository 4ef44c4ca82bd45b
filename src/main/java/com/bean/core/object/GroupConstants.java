/*
 * Wraps the group notification levels 0 to 3 in GroupNotificationType, whose getNumber and
 * map-based valueOf(int) convert between constants and ints.
 */
package com.bean.core.object;

import com.google.protobuf.ProtocolMessageEnum;

import app.proto.ProtoEnumSupport;

import java.util.HashMap;
import java.util.Map;

public class GroupConstants {

/**
 * The numbers are fixed here rather than taken from a proto enum, so there is no proto form.
 */
public enum GroupNotificationType implements ProtoEnumSupport {

  NONE(0),
  EVERYTHING(1),
  MENTION(2),
  NOTHING(3),;

  /**
   * Filled once by the static block below, which runs after every constant exists.
   */
  public static Map<Integer, GroupNotificationType> typeByValue = new HashMap<>();
  /**
   * Read by getNumber; typeByValue is keyed by this value as it stood when the class was set up.
   */
  public int value;

  static {
    GroupNotificationType[] types = values();
    for (GroupNotificationType type : types) {
      // The values are distinct, so no constant replaces another in the map; a duplicate value
      // would leave only the later constant.
      typeByValue.put(type.value, type);
    }
  }

  GroupNotificationType(int type) {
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
  public static GroupNotificationType valueOf(int type) {
    return typeByValue.get(type);
  }
}
}
