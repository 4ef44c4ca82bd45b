/*
 * Carries an optional name and description (fields 1 and 2) and an optional NestedMessage child
 * (field 3), and converts them to and from protobuf wire bytes. Each parsed value sets its
 * presence flag; sizing and writing consider only flagged fields in field order, and the computed
 * size is kept in cachedSize for getCachedSize.
 */
package app.wire.messages;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.MessageMicro;

public final class NamedItem extends MessageMicro {
  public String name;
  public boolean hasName;
  public String description;
  public boolean hasDescription;
  public NestedMessage child;
  public boolean hasChild;

  public int cachedSize = -1;

  public NamedItem() {
    name = "";
    description = "";
    // Left null until field 3 is parsed; the writers only read it when hasChild is true.
    child = null;
  }

  @Override
  public MessageMicro mergeFrom(CodedInputStreamMicro input) {
    for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
      switch (tag) {
        case 10: {
          String v = input.readString();
          hasName = true;
          name = v;
          break;
        }
        case 18: {
          String v = input.readString();
          hasDescription = true;
          description = v;
          break;
        }
        case 26: {
          // Each field 3 occurrence builds a new child, so repeats replace rather than merge.
          NestedMessage v = new NestedMessage();
          input.readMessage(v);
          hasChild = true;
          child = v;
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
    if (hasName) s += CodedOutputStreamMicro.computeStringSize(1, name);
    if (hasDescription) s += CodedOutputStreamMicro.computeStringSize(2, description);
    // Includes the child's own encoded length plus its tag and length prefix.
    if (hasChild) s += CodedOutputStreamMicro.computeMessageSize(3, child);
    cachedSize = s;
    return s;
  }

  @Override
  public void writeTo(CodedOutputStreamMicro output) {
    if (hasName) output.writeString(1, name);
    if (hasDescription) output.writeString(2, description);
    if (hasChild) output.writeMessage(3, child);
  }

  @Override
  public int getCachedSize() {
    if (cachedSize < 0) getSerializedSize();
    return cachedSize;
  }
}
