package app.common;

import com.bean.core.json.UMSJSONArray;
import com.bean.core.json.UMSJSONObject;
import com.bean.core.message.UMSConvType;
import com.bean.proto.UMSCloudProto.UMSProtoDictionary;
import com.bean.proto.UMSCloudProto.UMSProtoKeyValuePair;

import app.json.JsonObjectConvertible;
import app.json.JsonSerializable;
import app.json.JsonStreamWritable;
import app.proto.ProtoEnumSupport;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonUtils {

  public static boolean isEmpty(String s) {
    return s == null || s.isEmpty();
  }

  public static boolean isBlank(String s) {
    return s == null || s.trim().isEmpty();
  }

  // ---- JSON text ----

  /** Appends the string with JSON escapes, without quotes. */
  public static void writeEscaped(String s, StringBuffer sb) {
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '"': sb.append("\\\""); break;
        case '\\': sb.append("\\\\"); break;
        case '\b': sb.append("\\b"); break;
        case '\f': sb.append("\\f"); break;
        case '\n': sb.append("\\n"); break;
        case '\r': sb.append("\\r"); break;
        case '\t': sb.append("\\t"); break;
        default:
          if (c < ' ' || (c >= '\u007f' && c <= '\u009f') || c == '\u2028' || c == '\u2029') {
            sb.append(String.format("\\u%04x", (int) c));
          } else {
            sb.append(c);
          }
      }
    }
  }

  public static String escape(String s) {
    if (s == null) {
      return null;
    }
    StringBuffer sb = new StringBuffer(s.length() + 8);
    writeEscaped(s, sb);
    return sb.toString();
  }

  /**
   * JSON text of a value. Proto enums are written as their number, the form the models read
   * back; values of no JSON kind are written as their quoted toString.
   */
  @SuppressWarnings("rawtypes")
  public static String valueToString(Object value) {
    if (UMSJSONObject.NULL.equals(value)) {
      return "null";
    }
    if (value instanceof Number) {
      UMSJSONObject.testValidity(value);
      return value.toString();
    }
    if (value instanceof Boolean) {
      return value.toString();
    }
    if (value instanceof JsonSerializable) {
      return ((JsonSerializable) value).toJSONString();
    }
    if (value instanceof JsonObjectConvertible) {
      return ((JsonObjectConvertible) value).toJSONObject().toJSONString();
    }
    if (value instanceof ProtoEnumSupport) {
      return String.valueOf(((ProtoEnumSupport) value).getNumber());
    }
    if (value instanceof Map) {
      return UMSJSONObject.toJSONString((Map) value);
    }
    if (value instanceof List) {
      return UMSJSONArray.toJSONString((List) value);
    }
    if (value instanceof Collection) {
      return UMSJSONArray.toJSONString(new ArrayList<Object>((Collection) value));
    }
    if (value.getClass().isArray()) {
      return UMSJSONArray.toJSONString(value);
    }
    StringBuffer sb = new StringBuffer().append('"');
    writeEscaped(value.toString(), sb);
    return sb.append('"').toString();
  }

  public static void writeValue(Object value, Writer out) throws IOException {
    if (value instanceof JsonStreamWritable) {
      ((JsonStreamWritable) value).writeJSONString(out);
    } else {
      out.write(valueToString(value));
    }
  }

  // ---- proto dictionaries ----

  public static Map<String, String> toMap(UMSProtoDictionary dictionary) {
    Map<String, String> map = new HashMap<String, String>();
    for (UMSProtoKeyValuePair pair : dictionary.getPairsList()) {
      map.put(pair.getKey(), pair.getValue());
    }
    return map;
  }

  /** Entries with a null key or value are left out. */
  public static UMSProtoDictionary toDictionary(Map<String, String> map) {
    UMSProtoDictionary.Builder builder = UMSProtoDictionary.newBuilder();
    for (Map.Entry<String, String> entry : map.entrySet()) {
      if (entry.getKey() != null && entry.getValue() != null) {
        builder.addPairs(UMSProtoKeyValuePair.newBuilder().setKey(entry.getKey()).setValue(entry.getValue()));
      }
    }
    return builder.build();
  }

  public static Map<String, String> attributesToMap(UMSProtoDictionary attributes) {
    return toMap(attributes);
  }

  public static UMSProtoDictionary mapToAttributes(Map<String, String> map) {
    return toDictionary(map);
  }

  // ---- conversation ids ----

  /** The id text of a conversation label: the same as buildConversationId. */
  public static String concat(UMSConvType type, String directName, String fallbackName) {
    return buildConversationId(type, directName, fallbackName);
  }

  /**
   * "type_a_b" for a direct conversation, a and b in sorted order so both sides (and a message
   * read with from/to either way round) name one conversation; "type_groupId" for a group, which
   * is named by the peer id alone. Ids hold no '_' or '/'.
   */
  public static String buildConversationId(UMSConvType type, String initiator, String peer) {
    if (type == UMSConvType.GROUP) {
      return type.getNumber() + "_" + peer;
    }
    if (initiator != null && peer != null && initiator.compareTo(peer) > 0) {
      return type.getNumber() + "_" + peer + "_" + initiator;
    }
    return type.getNumber() + "_" + initiator + "_" + peer;
  }
}
