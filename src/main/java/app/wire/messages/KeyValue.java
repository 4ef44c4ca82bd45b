package app.wire.messages;

import com.google.protobuf.micro.b;
import com.google.protobuf.micro.c;
import com.google.protobuf.micro.e_2;

/**
 * Three string fields; an empty string still counts as present when its has-flag is set.
 */
public final class KeyValue extends e_2 {
  public String key;
  public boolean hasKey;
  public String value;
  public boolean hasValue;
  public String label;
  public boolean hasLabel;

  public int cachedSize = -1;

  public KeyValue() {
    key = "";
    value = "";
    label = "";
  }

  @Override
  public e_2 a(b input) {
    // Tags 10, 18 and 26 are string fields 1, 2 and 3; tag 0 ends the input.
    for (int tag = input.a(); tag != 0; tag = input.a()) {
      switch (tag) {
        case 10: {
          String v = input.g();
          hasKey = true;
          key = v;
          break;
        }
        case 18: {
          String v = input.g();
          hasValue = true;
          value = v;
          break;
        }
        case 26: {
          String v = input.g();
          hasLabel = true;
          label = v;
          break;
        }
        // A false result from the base handler stops the loop and leaves later fields unread.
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
    if (hasKey) s += c.b(1, key);
    if (hasValue) s += c.b(2, value);
    if (hasLabel) s += c.b(3, label);
    // Stays stale after later field changes until b() runs again.
    cachedSize = s;
    return s;
  }

  @Override
  public void a(c output) {
    if (hasKey) output.a(1, key);
    if (hasValue) output.a(2, value);
    if (hasLabel) output.a(3, label);
  }

  @Override
  public int a() {
    if (cachedSize < 0) b();
    return cachedSize;
  }
}
