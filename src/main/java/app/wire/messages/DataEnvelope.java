/*
 * Pairs an optional byte string (field 1) with an optional NestedMessage (field 2) and moves both
 * through the protobuf wire format. Parsing sets each value with its flag, and sizing and writing
 * skip unflagged fields, so the null default of payload is read only once hasPayload is true.
 */
package app.wire.messages;

import com.google.protobuf.micro.ByteStringMicro;
import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.MessageMicro;

/** An envelope carrying opaque bytes alongside one nested message. */
public final class DataEnvelope extends MessageMicro {
  public ByteStringMicro data;
  public boolean hasData;
  public NestedMessage payload;
  public boolean hasPayload;

  public int cachedSize = -1;

  public DataEnvelope() {
    data = ByteStringMicro.EMPTY;
    payload = null;
  }

  @Override
  public MessageMicro mergeFrom(CodedInputStreamMicro input) {
    for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
      switch (tag) {
        case 10: {
          ByteStringMicro v = input.readBytes();
          hasData = true;
          data = v;
          break;
        }
        case 18: {
          // A fresh NestedMessage is filled for each field 2 occurrence, so a second occurrence
          // replaces the first instead of merging into it.
          NestedMessage v = new NestedMessage();
          input.readMessage(v);
          hasPayload = true;
          payload = v;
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
    if (hasData) s += CodedOutputStreamMicro.computeBytesSize(1, data);
    // Counts the nested message's bytes plus its tag and length prefix, matching writeMessage
    // below.
    if (hasPayload) s += CodedOutputStreamMicro.computeMessageSize(2, payload);
    cachedSize = s;
    return s;
  }

  @Override
  public void writeTo(CodedOutputStreamMicro output) {
    if (hasData) output.writeBytes(1, data);
    if (hasPayload) output.writeMessage(2, payload);
  }

  @Override
  public int getCachedSize() {
    if (cachedSize < 0) getSerializedSize();
    return cachedSize;
  }
}
