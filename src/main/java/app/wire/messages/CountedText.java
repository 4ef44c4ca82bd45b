package app.wire.messages;

import com.google.protobuf.micro.b;
import com.google.protobuf.micro.c;
import com.google.protobuf.micro.e_2;

/**
 * A count paired with text; the count defaults to 0 and the text to an empty string.
 */
public final class CountedText extends e_2 {
  public int count;
  public boolean hasCount;
  public String text;
  public boolean hasText;

  public int cachedSize = -1;

  public CountedText() {
    count = 0;
    text = "";
  }

  @Override
  public e_2 a(b input) {
    for (int tag = input.a(); tag != 0; tag = input.a()) {
      switch (tag) {
        // Tag 8 is field 1 as a varint; the size call in b() and the writer use field 1 too.
        case 8: {
          int v = input.e();
          hasCount = true;
          count = v;
          break;
        }
        case 18: {
          String v = input.g();
          hasText = true;
          text = v;
          break;
        }
        // Unknown fields go to the base class; a false result stops parsing.
        default: {
          if (!a(input, tag)) {
            return this;
          }
          break;
        }
      }
    }
    return this;
  }

  @Override
  public int b() {
    int s = 0;
    // A count of 0 is still sized and written when hasCount is true.
    if (hasCount) s += c.c(1, count);
    if (hasText) s += c.b(2, text);
    cachedSize = s;
    return s;
  }

  @Override
  public void a(c output) {
    if (hasCount) output.a(1, count);
    if (hasText) output.a(2, text);
  }

  @Override
  public int a() {
    if (cachedSize < 0) b();
    return cachedSize;
  }
}
