/*
 * Carries three optional strings, key, value and label, as protobuf fields 1, 2 and 3, each
 * length-delimited. mergeFrom sets every string together with its flag, and getSerializedSize and
 * writeTo visit the same three flags in field order, so a string assigned without its flag is
 * neither sized nor written.
 */
package app.wire.messages;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.MessageMicro;

public final class KeyValue extends MessageMicro {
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
  public MessageMicro mergeFrom(CodedInputStreamMicro input) {
    // A tag of 0 from readTag marks the end of input and ends the loop.
    for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
      switch (tag) {
        case 10: {
          String v = input.readString();
          hasKey = true;
          key = v;
          break;
        }
        case 18: {
          String v = input.readString();
          hasValue = true;
          value = v;
          break;
        }
        // 26 is (3 << 3) | 2, the label string; later occurrences of any tag overwrite earlier
        // values.
        case 26: {
          String v = input.readString();
          hasLabel = true;
          label = v;
          break;
        }
        default: {
          // Unknown fields go to parseUnknownField; a false return ends parsing early with the
          // fields read so far.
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
    if (hasKey) s += CodedOutputStreamMicro.computeStringSize(1, key);
    if (hasValue) s += CodedOutputStreamMicro.computeStringSize(2, value);
    if (hasLabel) s += CodedOutputStreamMicro.computeStringSize(3, label);
    // Stays stale after later field changes until getSerializedSize() runs again.
    cachedSize = s;
    return s;
  }

  @Override
  public void writeTo(CodedOutputStreamMicro output) {
    if (hasKey) output.writeString(1, key);
    if (hasValue) output.writeString(2, value);
    if (hasLabel) output.writeString(3, label);
  }

  @Override
  public int getCachedSize() {
    if (cachedSize < 0) getSerializedSize();
    return cachedSize;
  }
}
