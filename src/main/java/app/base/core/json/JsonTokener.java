/*
 * Walks a JSON string with one shared cursor, index: next and back move it one char at a time,
 * nextClean skips whitespace, nextString reads a quoted string, and nextValue picks the kind of
 * value from its first char. For '{' and '[' it steps back and hands itself to the UMSJSONObject
 * or UMSJSONArray constructor, which keep reading from the same index. Nesting therefore works by
 * recursion through this one object.
 */
package app.base.core.json;

import com.bean.core.json.UMSJSONArray;
import com.bean.core.json.UMSJSONException;
import com.bean.core.json.UMSJSONObject;

/**
 * Reads JSON text token by token; UMSJSONObject and UMSJSONArray build themselves from it.
 */
public class JsonTokener {
  public final String text;
  public int index;

  public JsonTokener(String text) {
    this.text = text;
  }

  /**
   * Returns 0 past the end; the index still moves on, so back() undoes it.
   */
  public char next() {
    // The 0 returned past the end is what nextClean and nextString treat as end of text.
    char c = index < text.length() ? text.charAt(index) : 0;
    index++;
    return c;
  }

  public void back() {
    index--;
  }

  public char nextClean() {
    char c;
    do {
      c = next();
    } while (c != 0 && c <= ' ');
    return c;
  }

  public String nextString(char quote) {
    StringBuilder sb = new StringBuilder();
    for (;;) {
      char c = next();
      // A raw line break is refused inside a string; it has to be written as an escape.
      if (c == 0 || c == '\n' || c == '\r') {
        throw syntaxError("Unterminated string");
      }
      if (c == quote) {
        return sb.toString();
      }
      if (c != '\\') {
        sb.append(c);
        continue;
      }
      c = next();
      switch (c) {
        case 'b': sb.append('\b'); break;
        case 't': sb.append('\t'); break;
        case 'n': sb.append('\n'); break;
        case 'f': sb.append('\f'); break;
        case 'r': sb.append('\r'); break;
        case 'u':
          // The four hex digits are read straight from text at index and then skipped; e.g. a 'u'
          // escape followed by 0041 appends 'A'.
          if (index + 4 > text.length()) {
            throw syntaxError("Illegal escape.");
          }
          try {
            sb.append((char) Integer.parseInt(text.substring(index, index + 4), 16));
          } catch (NumberFormatException e) {
            throw syntaxError("Illegal escape.");
          }
          index += 4;
          break;
        case '"': case '\'': case '\\': case '/': sb.append(c); break;
        default: throw syntaxError("Illegal escape.");
      }
    }
  }

  /**
   * A string, object, array, or an unquoted word read through UMSJSONObject.stringToValue
   * (number, boolean, NULL, else the text itself).
   */
  public Object nextValue() {
    char c = nextClean();
    switch (c) {
      case '"':
      case '\'':
        return nextString(c);
      case '{':
        // Puts '{' back so the UMSJSONObject constructor reads its own opening brace.
        back();
        return new UMSJSONObject(this);
      case '[':
        back();
        return new UMSJSONArray(this);
    }
    StringBuilder sb = new StringBuilder();
    // An unquoted word ends at any delimiter or control char; e.g. in "true," the loop stops at
    // ',' and back() leaves it for the caller.
    while (c >= ' ' && ",:]}/\\\"[{;=#".indexOf(c) < 0) {
      sb.append(c);
      c = next();
    }
    back();
    String word = sb.toString().trim();
    if (word.isEmpty()) {
      throw syntaxError("Missing value");
    }
    return UMSJSONObject.stringToValue(word);
  }

  public UMSJSONException syntaxError(String message) {
    return new UMSJSONException(message + " at " + index + " of " + text);
  }
}
