/*
 * Carries one optional byte string and reads and writes it as protobuf field 1, length-delimited,
 * through the MessageMicro hooks; the bytes go out only while hasData is true, and the last
 * computed size is kept in cachedSize.
 */
package app.wire.messages;

import com.google.protobuf.micro.ByteStringMicro;
import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.MessageMicro;

/** Opaque byte payload. */
public final class DataBlob extends MessageMicro {
  /**
   * Defaults to ByteStringMicro.EMPTY until field 1 is parsed or set.
   */
  public ByteStringMicro data;
  public boolean hasData;

  public int cachedSize = -1;

  public DataBlob() {
    data = ByteStringMicro.EMPTY;
  }

  @Override
  public MessageMicro mergeFrom(CodedInputStreamMicro input) {
    for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
      switch (tag) {
        // 10 is (1 << 3) | 2: field 1 with a length prefix; a repeated field 1 replaces the
        // earlier bytes.
        case 10: {
          ByteStringMicro v = input.readBytes();
          hasData = true;
          data = v;
          break;
        }
        default: {
          // A false return stops parsing and returns the message with the fields read so far.
          if (!parseUnknownField(input, tag)) {
            return this;
          }
          break;
        }
      }
    }
    return this;
  }

  @Override
  public int getSerializedSize() {
    int s = 0;
    if (hasData) s += CodedOutputStreamMicro.computeBytesSize(1, data);
    cachedSize = s;
    return s;
  }

  @Override
  public void writeTo(CodedOutputStreamMicro output) {
    if (hasData) output.writeBytes(1, data);
  }

  @Override
  public int getCachedSize() {
    if (cachedSize < 0) getSerializedSize();
    return cachedSize;
  }
}
