package app.wire.messages;

import com.google.protobuf.micro.a;
import com.google.protobuf.micro.b;
import com.google.protobuf.micro.c;
import com.google.protobuf.micro.e_2;

/** Opaque byte payload. */
public final class DataBlob extends e_2 {
  /**
   * Defaults to a.a until field 1 is parsed or set.
   */
  public a data;
  public boolean hasData;

  public int cachedSize = -1;

  public DataBlob() {
    data = a.a;
  }

  @Override
  public e_2 a(b input) {
    for (int tag = input.a(); tag != 0; tag = input.a()) {
      switch (tag) {
        // Tag 10 is field 1, length-delimited bytes.
        case 10: {
          a v = input.h();
          hasData = true;
          data = v;
          break;
        }
        // A false result from the base handler ends parsing with data left as read so far.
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
    // Only data whose flag is set adds to the size; otherwise the size is 0.
    if (hasData) s += c.b(1, data);
    cachedSize = s;
    return s;
  }

  @Override
  public void a(c output) {
    if (hasData) output.a(1, data);
  }

  @Override
  public int a() {
    if (cachedSize < 0) b();
    return cachedSize;
  }
}
