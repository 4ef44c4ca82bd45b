/*
 * Holds a name and a label, start and end as 64-bit values, an active flag and a count, as
 * protobuf fields 1 to 6. Parsing records each value with its presence flag, and getSerializedSize
 * and writeTo emit only flagged fields in field order; the last computed size is stored in
 * cachedSize, which getCachedSize fills on first use.
 */
package app.wire.messages;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.MessageMicro;

public final class SessionTiming extends MessageMicro {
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
  public MessageMicro mergeFrom(CodedInputStreamMicro input) {
    // readTag yields 0 at the end of input, ending the loop; repeated tags overwrite earlier
    // values.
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
          hasLabel = true;
          label = v;
          break;
        }
        // 24 is (3 << 3) | 0: start as a varint; 32 is field 4, end, read the same way.
        case 24: {
          long v = input.readInt64();
          hasStart = true;
          start = v;
          break;
        }
        case 32: {
          long v = input.readInt64();
          hasEnd = true;
          end = v;
          break;
        }
        // 40 is (5 << 3) | 0, field 5 as a varint bool.
        case 40: {
          boolean v = input.readBool();
          hasActive = true;
          active = v;
          break;
        }
        // 48 is (6 << 3) | 0, the count.
        case 48: {
          int v = input.readInt32();
          hasCount = true;
          count = v;
          break;
        }
        default: {
          // A false return ends parsing early with whatever fields were already read.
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
    // Sizing must mirror writeTo: the same fields, flags and numbers, or the cached size will not
    // match the bytes written.
    int s = 0;
    if (hasName) s += CodedOutputStreamMicro.computeStringSize(1, name);
    if (hasLabel) s += CodedOutputStreamMicro.computeStringSize(2, label);
    if (hasStart) s += CodedOutputStreamMicro.computeInt64Size(3, start);
    if (hasEnd) s += CodedOutputStreamMicro.computeInt64Size(4, end);
    if (hasActive) s += CodedOutputStreamMicro.computeBoolSize(5, active);
    if (hasCount) s += CodedOutputStreamMicro.computeInt64Size(6, count);
    cachedSize = s;
    return s;
  }

  @Override
  public void writeTo(CodedOutputStreamMicro output) {
    if (hasName) output.writeString(1, name);
    if (hasLabel) output.writeString(2, label);
    if (hasStart) output.writeInt64(3, start);
    if (hasEnd) output.writeInt64(4, end);
    if (hasActive) output.writeBool(5, active);
    if (hasCount) output.writeInt64(6, count);
  }

  @Override
  public int getCachedSize() {
    // Computes the size only while cachedSize is still -1; afterwards the stored value is returned
    // unchanged.
    if (cachedSize < 0) getSerializedSize();
    return cachedSize;
  }
}
