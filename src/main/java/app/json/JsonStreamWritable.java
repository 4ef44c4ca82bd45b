/*
 * Declares types that write their JSON text to a Writer.
 */
package app.json;

import java.io.IOException;
import java.io.Writer;

public interface JsonStreamWritable {
  void writeJSONString(Writer out) throws IOException;
}
