/*
 * Implements a micro-protobuf message with no fields of its own. Parsing reads each tag and lets
 * parseUnknownField skip it, and writing emits nothing, with a reported size of 0.
 */
package app.wire.messages;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.MessageMicro;

/**
 * The nested message of PageRecord (owner), NamedItem (child) and DataEnvelope (payload). None of
 * its fields is read by the app, so parsing skips them and it writes as an empty message.
 */
public final class NestedMessage extends MessageMicro {

  @Override
  public MessageMicro mergeFrom(CodedInputStreamMicro input) {
    // A tag of 0 marks the end of input. When parseUnknownField returns false, parsing stops there
    // and the message returns itself.
    for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
      if (!parseUnknownField(input, tag)) {
        return this;
      }
    }
    return this;
  }

  @Override
  public int getSerializedSize() {
    return 0;
  }

  @Override
  public void writeTo(CodedOutputStreamMicro output) {
  }

  @Override
  public int getCachedSize() {
    return 0;
  }
}
