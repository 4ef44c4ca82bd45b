/*
 * Adds no behaviour; the cursor starts at index 0 of the given text.
 */
package app.json;

import app.base.core.json.JsonTokener;

/**
 * Tokener over a whole JSON text held in a String.
 */
public class JsonTextReader extends JsonTokener {
  public JsonTextReader(String text) {
    super(text);
  }
}
