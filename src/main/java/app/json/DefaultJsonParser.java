/*
 * Turns JSON text into UMSJSONObject or UMSJSONArray values, each built over a new JsonTextReader
 * on the given text. parse picks the type from the trimmed text's outer brackets and returns null
 * for anything else, while parseRaw lets the reader decide and keeps only JsonSerializable
 * results. isValid and isJsonArray turn any RuntimeException from parsing into false.
 */
package app.json;

import com.bean.core.json.UMSJSONArray;
import com.bean.core.json.UMSJSONObject;

public class DefaultJsonParser implements JsonParser {
  @Override
  public boolean isObjectText(String text) {
    // Trimming first means surrounding whitespace does not hide the brackets; only the outer
    // characters are checked, not the content between them.
    text = text.trim();
    return (text.startsWith("{") && text.endsWith("}"));
  }

  @Override
  public JsonSerializable parse(String text) {
    if (isObjectText(text)) {
      return parseObject(text);
    }

    if (isArrayText(text)) {
      return new com.bean.core.json.UMSJSONArray(new JsonTextReader(text));
    }

    return null;
  }

  @Override
  public boolean isArrayText(String text) {
    text = text.trim();
    return (text.startsWith("[") && text.endsWith("]"));
  }

  @Override
  public UMSJSONObject parseObject(String text) {
    JsonTextReader textReader = new JsonTextReader(text);
    return new UMSJSONObject(textReader);
  }

  @Override
  public com.bean.core.json.UMSJSONArray parseArray(String text) {
    JsonTextReader textReader = new JsonTextReader(text);
    return new com.bean.core.json.UMSJSONArray(textReader);
  }

  @Override
  public JsonSerializable parseRaw(String text) {
    Object value = new JsonTextReader(text).nextValue();
    return value instanceof JsonSerializable ? (JsonSerializable) value : null;
  }

  @Override
  public boolean isValid(String text) {
    try {
      return text != null && parseObject(text) != null;
    } catch (RuntimeException e) {
      return false;
    }
  }

  @Override
  public boolean isJsonArray(String text) {
    try {
      return text != null && parseArray(text) != null;
    } catch (RuntimeException e) {
      return false;
    }
  }
}
