/*
 * Holds ten optional page fields, numbered 1 to 10, and converts them to and from protobuf wire
 * bytes through the MessageMicro hooks. mergeFrom reads tags until readTag returns 0, storing each
 * value with its presence flag; getSerializedSize and writeTo then visit the same flags from field
 * 1 to 10, so only flagged values are sized and written. Strings default to empty, numbers to 0
 * and owner to null, and none of these defaults reach the output unless its flag is set.
 */
package app.wire.messages;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.MessageMicro;

/** A record with many heterogeneous fields. */
public final class PageRecord extends MessageMicro {
  public int pageNumber;
  public boolean hasPageNumber;
  public String title;
  public boolean hasTitle;
  public String url;
  public boolean hasUrl;
  public String summary;
  public boolean hasSummary;
  public int size;
  public boolean hasSize;
  public String body;
  public boolean hasBody;
  public String author;
  public boolean hasAuthor;
  public String tag;
  public boolean hasTag;
  public NestedMessage owner;
  public boolean hasOwner;
  public int revision;
  public boolean hasRevision;

  /**
   * Memoised serialized size; -1 means not yet computed. It is not reset when fields change, so
   * call getSerializedSize() again after edits.
   */
  public int cachedSize = -1;

  public PageRecord() {
    pageNumber = 0;
    title = "";
    url = "";
    summary = "";
    size = 0;
    body = "";
    author = "";
    tag = "";
    owner = null;
    revision = 0;
  }

  @Override
  public MessageMicro mergeFrom(CodedInputStreamMicro input) {
    // The loop variable tag shadows the tag field, which is why the field 8 case assigns through
    // this.tag.
    for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
      switch (tag) {
        // Each case label is (field << 3) | wire type, where 0 is a varint and 2 is
        // length-prefixed: 8 is field 1 and 18 is field 2.
        case 8: {
          int v = input.readUInt32();
          hasPageNumber = true;
          pageNumber = v;
          break;
        }
        case 18: {
          String v = input.readString();
          hasTitle = true;
          title = v;
          break;
        }
        case 26: {
          String v = input.readString();
          hasUrl = true;
          url = v;
          break;
        }
        case 34: {
          String v = input.readString();
          hasSummary = true;
          summary = v;
          break;
        }
        // 40 is (5 << 3) | 0, the size varint.
        case 40: {
          int v = input.readInt32();
          hasSize = true;
          size = v;
          break;
        }
        case 50: {
          String v = input.readString();
          hasBody = true;
          body = v;
          break;
        }
        case 58: {
          String v = input.readString();
          hasAuthor = true;
          author = v;
          break;
        }
        case 66: {
          String v = input.readString();
          hasTag = true;
          // Without this, the assignment would go to the loop variable and the field would keep
          // its old value.
          this.tag = v;
          break;
        }
        case 74: {
          // A new NestedMessage per field 9 occurrence means a repeated owner replaces the earlier
          // one instead of merging.
          NestedMessage v = new NestedMessage();
          input.readMessage(v);
          hasOwner = true;
          owner = v;
          break;
        }
        // 80 is (10 << 3) | 0, the revision varint.
        case 80: {
          int v = input.readInt32();
          hasRevision = true;
          revision = v;
          break;
        }
        default: {
          // A false return from parseUnknownField ends parsing early and keeps the fields read so
          // far.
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
    // Sums only flagged fields, in the same field order that writeTo writes them, and stores the
    // result in cachedSize.
    int s = 0;
    if (hasPageNumber) s += CodedOutputStreamMicro.computeInt32Size(1, pageNumber);
    if (hasTitle) s += CodedOutputStreamMicro.computeStringSize(2, title);
    if (hasUrl) s += CodedOutputStreamMicro.computeStringSize(3, url);
    if (hasSummary) s += CodedOutputStreamMicro.computeStringSize(4, summary);
    if (hasSize) s += CodedOutputStreamMicro.computeInt64Size(5, size);
    if (hasBody) s += CodedOutputStreamMicro.computeStringSize(6, body);
    if (hasAuthor) s += CodedOutputStreamMicro.computeStringSize(7, author);
    if (hasTag) s += CodedOutputStreamMicro.computeStringSize(8, tag);
    // Counts the owner's encoded length plus tag and length prefix; owner is only read when
    // hasOwner is true.
    if (hasOwner) s += CodedOutputStreamMicro.computeMessageSize(9, owner);
    if (hasRevision) s += CodedOutputStreamMicro.computeInt64Size(10, revision);
    cachedSize = s;
    return s;
  }

  @Override
  public void writeTo(CodedOutputStreamMicro output) {
    // Field numbers here must match both the tags in the parser and the size calls in getSerializedSize().
    if (hasPageNumber) output.writeInt32(1, pageNumber);
    if (hasTitle) output.writeString(2, title);
    if (hasUrl) output.writeString(3, url);
    if (hasSummary) output.writeString(4, summary);
    if (hasSize) output.writeInt64(5, size);
    if (hasBody) output.writeString(6, body);
    if (hasAuthor) output.writeString(7, author);
    if (hasTag) output.writeString(8, tag);
    if (hasOwner) output.writeMessage(9, owner);
    if (hasRevision) output.writeInt64(10, revision);
  }

  @Override
  public int getCachedSize() {
    if (cachedSize < 0) getSerializedSize();
    return cachedSize;
  }
}
