/* Stand-in for the protobuf "micro" runtime (javamicro), written for this project: reads the protobuf wire format
 * from a byte array. */
package com.google.protobuf.micro;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class CodedInputStreamMicro {
    private final byte[] buffer;
    private int pos;
    private int limit;

    private CodedInputStreamMicro(byte[] buffer) {
        this.buffer = buffer;
        this.limit = buffer.length;
    }

    public static CodedInputStreamMicro newInstance(byte[] buffer) {
        return new CodedInputStreamMicro(buffer);
    }

    /** The next field's tag, 0 at the end of the input (or of the message being read). */
    public int readTag() {
        // A zero tag read from the data also returns 0 and ends parsing quietly, where the library
        // rejects it as invalid.
        return pos >= limit ? 0 : readRawVarint32();
    }

    public boolean skipField(int tag) {
        switch (tag & 7) {
            case 0: readRawVarint64(); return true;
            case 1: skip(8); return true;
            case 2: skip(readRawVarint32()); return true;
            // The library checks that the end-group tag carries the group's field number; this
            // loop stops at any end-group tag or at the end of input.
            case 3: for (int t = readTag(); t != 0 && skipField(t); t = readTag()) { } return true;
            case 4: return false;
            case 5: skip(4); return true;
            default: throw new IllegalArgumentException("invalid wire type in tag " + tag);
        }
    }

    public String readString() {
        int size = readRawVarint32();
        skip(size);
        return new String(buffer, pos - size, size, StandardCharsets.UTF_8);
    }

    public ByteStringMicro readBytes() {
        int size = readRawVarint32();
        skip(size);
        return ByteStringMicro.copyFrom(Arrays.copyOfRange(buffer, pos - size, pos));
    }

    public long readInt64() {
        return readRawVarint64();
    }

    public int readInt32() {
        return (int) readRawVarint64();
    }

    public int readUInt32() {
        return readRawVarint32();
    }

    public boolean readBool() {
        return readRawVarint64() != 0;
    }

    public void readMessage(MessageMicro message) {
        int size = readRawVarint32();
        int outer = limit;
        if (size < 0 || pos + size > outer) {
            throw new IllegalArgumentException("truncated message");
        }
        // No nesting-depth cap here, unlike the library's recursion limit.
        limit = pos + size;
        message.mergeFrom(this);
        pos = limit;
        limit = outer;
    }

    private int readRawVarint32() {
        return (int) readRawVarint64();
    }

    private long readRawVarint64() {
        long result = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            if (pos >= limit) {
                throw new IllegalArgumentException("truncated varint");
            }
            byte b = buffer[pos++];
            result |= (long) (b & 0x7F) << shift;
            if (b >= 0) {
                return result;
            }
        }
        throw new IllegalArgumentException("malformed varint");
    }

    private void skip(int size) {
        if (size < 0 || pos + size > limit) {
            throw new IllegalArgumentException("truncated field");
        }
        pos += size;
    }
}
