/* Stand-in for the protobuf "micro" runtime (javamicro, not served by Maven Central), written for this project: the
 * base of the app's micro messages (app.wire.messages): they parse, size and write their own fields; this adds the
 * byte-array entry points and skips unknown fields. Errors are unchecked (IllegalArgumentException). */
package com.google.protobuf.micro;

public abstract class MessageMicro {
    public abstract int getCachedSize();

    public abstract int getSerializedSize();

    public abstract void writeTo(CodedOutputStreamMicro output);

    public abstract MessageMicro mergeFrom(CodedInputStreamMicro input);

    public byte[] toByteArray() {
        byte[] data = new byte[getSerializedSize()];
        // The library also checks afterwards that the whole array was written; this stub leaves
        // any unwritten tail as zeros.
        writeTo(CodedOutputStreamMicro.newInstance(data));
        return data;
    }

    public MessageMicro mergeFrom(byte[] data) {
        return mergeFrom(CodedInputStreamMicro.newInstance(data));
    }

    /** Skips the field of tag; false for an end-group tag, which ends the message. */
    protected boolean parseUnknownField(CodedInputStreamMicro input, int tag) {
        return input.skipField(tag);
    }
}
