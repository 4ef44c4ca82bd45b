/*
 * Holds an optional integer and an optional string and moves them to and from protobuf wire bytes
 * through the MessageMicro hooks. Parsing sets each value together with its presence flag, and
 * sizing and writing skip unflagged fields, so a value assigned without its flag is never written.
 */
package app.wire.messages;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.MessageMicro;

public final class CountedText extends MessageMicro {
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
  public MessageMicro mergeFrom(CodedInputStreamMicro input) {
    // readTag returns 0 at the end of input, which ends the loop; a repeated tag overwrites the
    // earlier value.
    for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
      switch (tag) {
        // Tag 8 is field 1 as a varint; the size call in getSerializedSize() and the writer use field 1 too.
        case 8: {
          int v = input.readInt32();
          hasCount = true;
          count = v;
          break;
        }
        // 18 is (2 << 3) | 2: field 2, length-delimited text.
        case 18: {
          String v = input.readString();
          hasText = true;
          text = v;
          break;
        }
        default: {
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
    if (hasCount) s += CodedOutputStreamMicro.computeInt64Size(1, count);
    if (hasText) s += CodedOutputStreamMicro.computeStringSize(2, text);
    cachedSize = s;
    return s;
  }

  @Override
  public void writeTo(CodedOutputStreamMicro output) {
    if (hasCount) output.writeInt64(1, count);
    if (hasText) output.writeString(2, text);
  }

  @Override
  public int getCachedSize() {
    if (cachedSize < 0) getSerializedSize();
    return cachedSize;
  }
}
