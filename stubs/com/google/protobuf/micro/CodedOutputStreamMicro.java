/* Stand-in for the protobuf "micro" runtime (javamicro), written for this project: writes the protobuf wire format
 * into a byte array, and computes the size each field takes. */
package com.google.protobuf.micro;

import java.nio.charset.StandardCharsets;

public final class CodedOutputStreamMicro {
    private final byte[] buffer;
    private int pos;

    private CodedOutputStreamMicro(byte[] buffer) {
        this.buffer = buffer;
    }

    public static CodedOutputStreamMicro newInstance(byte[] buffer) {
        return new CodedOutputStreamMicro(buffer);
    }

    public static int computeStringSize(int field, String value) {
        return computeLengthDelimitedSize(field, value.getBytes(StandardCharsets.UTF_8).length);
    }

    public static int computeBytesSize(int field, ByteStringMicro value) {
        return computeLengthDelimitedSize(field, value.size());
    }

    public static int computeMessageSize(int field, MessageMicro value) {
        return computeLengthDelimitedSize(field, value.getSerializedSize());
    }

    public static int computeInt64Size(int field, long value) {
        return varintSize(field << 3) + varintSize(value);
    }

    public static int computeInt32Size(int field, int value) {
        return computeInt64Size(field, value);
    }

    public static int computeBoolSize(int field, boolean value) {
        return varintSize(field << 3) + 1;
    }

    public void writeString(int field, String value) {
        writeLengthDelimited(field, value.getBytes(StandardCharsets.UTF_8));
    }

    public void writeBytes(int field, ByteStringMicro value) {
        writeLengthDelimited(field, value.toByteArray());
    }

    public void writeMessage(int field, MessageMicro value) {
        writeVarint(field << 3 | 2);
        writeVarint(value.getCachedSize());
        value.writeTo(this);
    }

    public void writeInt64(int field, long value) {
        writeVarint(field << 3);
        writeVarint(value);
    }

    public void writeInt32(int field, int value) {
        writeInt64(field, value);
    }

    public void writeBool(int field, boolean value) {
        writeInt64(field, value ? 1 : 0);
    }

    private static int computeLengthDelimitedSize(int field, int length) {
        return varintSize(field << 3) + varintSize(length) + length;
    }

    private static int varintSize(long value) {
        int size = 1;
        while ((value & ~0x7FL) != 0) {
            value >>>= 7;
            size++;
        }
        return size;
    }

    private void writeLengthDelimited(int field, byte[] bytes) {
        writeVarint(field << 3 | 2);
        writeVarint(bytes.length);
        // Writing past the array fails here with an index error, where the library throws its
        // out-of-space exception.
        System.arraycopy(bytes, 0, buffer, pos, bytes.length);
        pos += bytes.length;
    }

    private void writeVarint(long value) {
        while ((value & ~0x7FL) != 0) {
            buffer[pos++] = (byte) ((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buffer[pos++] = (byte) value;
    }
}
