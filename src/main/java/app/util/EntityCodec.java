/*
 * Escapes and unescapes XML-style character entities using a two-way table between entity names
 * and character codes. Each instance holds its own tables, filled by registerEntities;
 * BASIC_INSTANCE registers the four basic entities plus apos, while APOS_INSTANCE registers only
 * the four basic ones. unescape scans for '&', then unescapeTo copies the text and replaces
 * recognised named and numeric references, leaving anything unrecognised as written.
 */
package app.util;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

public final class EntityCodec {

  public static final String[][] BASIC_ENTITIES = {{"quot", "34"}, {"amp", "38"}, {"lt", "60"},
      {"gt", "62"}};

  public static final String[][] APOS_ENTITIES = {{"apos", "39"}};

  public static final EntityCodec BASIC_INSTANCE;
  static {
    BASIC_INSTANCE = new EntityCodec();
    BASIC_INSTANCE.registerEntities(BASIC_ENTITIES);
    BASIC_INSTANCE.registerEntities(APOS_ENTITIES);
  }

  public static final EntityCodec APOS_INSTANCE;
  static {
    APOS_INSTANCE = new EntityCodec();
    APOS_INSTANCE.registerEntities(BASIC_ENTITIES);
  }

  public Map<String, Integer> nameToCode;
  public Map<Integer, String> codeToName;

  public EntityCodec() {
    super();
    nameToCode = new HashMap<String, Integer>();
    codeToName = new HashMap<Integer, String>();
  }

  /**
   * The second column is parsed as a decimal code; a name or code registered twice keeps the later
   * mapping.
   */
  public void registerEntities(String[][] array) {
    for (int i = 0; i < array.length; i++) {
      final String name = array[i][0];
      final int value = Integer.parseInt(array[i][1]);
      nameToCode.put(name, value);
      codeToName.put(value, name);
    }
  }

  public final StringWriter createStringWriter(String input) {
    // StringWriter will self expand
    // We just need to size the StringBuffer close to the likely size
    // size = inputSize * 0.1 + inputSize
    double size = input.length() * 0.1 + input.length();
    StringWriter writer = new StringWriter((int) size);
    return writer;
  }

  /** Writes each character that has an entity name as "&name;", e.g. "a<b" -> "a&lt;b". */
  public String escape(String str) {
    StringBuilder sb = new StringBuilder(str.length() + 8);
    for (int i = 0; i < str.length(); i++) {
      char c = str.charAt(i);
      String name = codeToName.get((int) c);
      if (name == null) {
        sb.append(c);
      } else {
        sb.append('&').append(name).append(';');
      }
    }
    return sb.toString();
  }

  public String unescape(String str) {
    int firstAmp = str.indexOf('&');
    // Without any '&' the input string itself is returned, skipping the writer.
    if (firstAmp < 0) {
      return str;
    }
    StringWriter writer = createStringWriter(str);
    try {
      unescapeTo(writer, str, firstAmp);
    } catch (IOException e) {
      throw new IllegalStateException(e); // a StringWriter does not fail
    }
    return writer.toString();
  }

  public void unescapeTo(Writer out, String str, int start) throws IOException {
    // Nothing before start needs decoding, so that prefix is copied verbatim.
    out.write(str, 0, start);
    for (int i = start, size = str.length(); i < size; i++) {
      char c = str.charAt(i);
      if (c != '&') {
        out.write(c);
        continue;
      }
      int j = i + 1;
      int next = str.indexOf(';', j);
      // An '&' with no later ';', or with another '&' before that ';', is written literally and
      // scanning resumes at the next character.
      if (next == -1) {
        out.write(c);
        continue;
      }
      int amp = str.indexOf('&', j);
      if (amp != -1 && amp < next) {
        out.write(c);
        continue;
      }
      String entityContent = str.substring(j, next);
      int entityValue = -1;
      int entityContentLength = entityContent.length();
      if (entityContentLength > 0) {
        // Numeric forms: "&#65;" and "&#x41;" both give 'A'; "&#x;", non-numbers and values over
        // 0xFFFF stay -1.
        if (entityContent.charAt(0) == '#') {
          if (entityContentLength > 1) {
            char c2 = entityContent.charAt(1);
            try {
              if (c2 == 'X' || c2 == 'x') {
                entityValue = Integer.parseInt(entityContent.substring(2), 16);
              } else {
                entityValue = Integer.parseInt(entityContent.substring(1), 10);
              }
              if (entityValue > 0xFFFF) {
                entityValue = -1;
              }
            } catch (NumberFormatException e) {
              entityValue = -1;
            }
          }
        } else {
          Integer value = nameToCode.get(entityContent);
          if (value != null) {
            entityValue = value.intValue();
          }
        }
      }
      // Unresolved references are rewritten unchanged, so "&foo;" stays "&foo;"; a resolved value
      // is written as a single char.
      if (entityValue == -1) {
        out.write('&');
        out.write(entityContent);
        out.write(';');
      } else {
        out.write(entityValue);
      }
      // Jumps to the ';' so the loop increment resumes just after the reference; for example
      // "x&lt;y&#62;" becomes "x<y>".
      i = next;
    }
  }

}
