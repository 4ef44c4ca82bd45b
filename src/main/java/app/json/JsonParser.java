package app.json;

import com.bean.core.json.UMSJSONArray;
import com.bean.core.json.UMSJSONObject;

/**
 * Parsing interface that the factory looks up through ServiceLoader.
 */
public interface JsonParser {
  JsonSerializable parse(String text);

  boolean isObjectText(String text);

  boolean isArrayText(String text);

  UMSJSONObject parseObject(String text);

  UMSJSONArray parseArray(String text);

  /** Any JSON object or array text, whichever it is; other text gives null. */
  JsonSerializable parseRaw(String text);

  /** Whether the text parses as a JSON object. */
  boolean isValid(String text);

  /** Whether the text parses as a JSON array. */
  boolean isJsonArray(String text);

}
