package app.wire.messages;

import com.google.protobuf.micro.a;
import com.google.protobuf.micro.b;
import com.google.protobuf.micro.c;
import com.google.protobuf.micro.e_2;

/** An envelope carrying opaque bytes alongside one nested message. */
public final class DataEnvelope extends e_2 {
  /**
   * Opaque bytes in field 1; payload is field 2 and stays null until it is parsed or set.
   */
  public a data;
  public boolean hasData;
  public NestedMessage payload;
  public boolean hasPayload;

  public int cachedSize = -1;

  public DataEnvelope() {
    data = a.a;
    payload = null;
  }

  @Override
  public e_2 a(b input) {
    for (int tag = input.a(); tag != 0; tag = input.a()) {
      switch (tag) {
        case 10: {
          a v = input.h();
          hasData = true;
          data = v;
          break;
        }
        // Tag 18 is field 2; each occurrence replaces payload with a newly parsed message.
        case 18: {
          NestedMessage v = new NestedMessage();
          input.a(v);
          hasPayload = true;
          payload = v;
          break;
        }
        // Unknown tags are passed to the base class; a false result stops parsing early.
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
    if (hasData) s += c.b(1, data);
    // If hasPayload is set while payload is null, sizing and writing pass null to c.
    if (hasPayload) s += c.b(2, payload);
    cachedSize = s;
    return s;
  }

  @Override
  public void a(c output) {
    if (hasData) output.a(1, data);
    if (hasPayload) output.a(2, payload);
  }

  @Override
  public int a() {
    if (cachedSize < 0) b();
    return cachedSize;
  }
}
