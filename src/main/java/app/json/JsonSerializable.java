/*
 * Declares types that can produce their own JSON text.
 */
package app.json;

public interface JsonSerializable {
  String toJSONString();
}
