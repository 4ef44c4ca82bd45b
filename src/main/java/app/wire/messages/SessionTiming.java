package app.wire.messages;

import com.google.protobuf.micro.b;
import com.google.protobuf.micro.c;
import com.google.protobuf.micro.e_2;

/**
 * Name, label, two long values, an active flag and a count, each with its own has-flag.
 */
public final class SessionTiming extends e_2 {
  public String name;
  public boolean hasName;
  public String label;
  public boolean hasLabel;
  public long start;
  public boolean hasStart;
  public long end;
  public boolean hasEnd;
  public boolean active;
  public boolean hasActive;
  public int count;
  public boolean hasCount;

  public int cachedSize = -1;

  public SessionTiming() {
    name = "";
    label = "";
    start = 0L;
    end = 0L;
    active = false;
    count = 0;
  }

  @Override
  public e_2 a(b input) {
    // Tags 24 and 32 are varint fields 3 and 4 read as long; tag 40 is field 5 read as a boolean;
    // tag 48 is field 6.
    for (int tag = input.a(); tag != 0; tag = input.a()) {
      switch (tag) {
        case 10: {
          String v = input.g();
          hasName = true;
          name = v;
          break;
        }
        case 18: {
          String v = input.g();
          hasLabel = true;
          label = v;
          break;
        }
        case 24: {
          long v = input.c();
          hasStart = true;
          start = v;
          break;
        }
        case 32: {
          long v = input.c();
          hasEnd = true;
          end = v;
          break;
        }
        case 40: {
          boolean v = input.f();
          hasActive = true;
          active = v;
          break;
        }
        case 48: {
          int v = input.e();
          hasCount = true;
          count = v;
          break;
        }
        // A false result from the base handler ends the loop, leaving later fields at their
        // defaults.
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
    // Sizing must mirror a(c): the same fields, flags and numbers, or the cached size will not
    // match the bytes written.
    int s = 0;
    if (hasName) s += c.b(1, name);
    if (hasLabel) s += c.b(2, label);
    if (hasStart) s += c.c(3, start);
    if (hasEnd) s += c.c(4, end);
    // A false value still takes space when hasActive is set.
    if (hasActive) s += c.b(5, active);
    if (hasCount) s += c.c(6, count);
    cachedSize = s;
    return s;
  }

  @Override
  public void a(c output) {
    if (hasName) output.a(1, name);
    if (hasLabel) output.a(2, label);
    if (hasStart) output.a(3, start);
    if (hasEnd) output.a(4, end);
    if (hasActive) output.a(5, active);
    if (hasCount) output.a(6, count);
  }

  @Override
  public int a() {
    if (cachedSize < 0) b();
    return cachedSize;
  }
}
