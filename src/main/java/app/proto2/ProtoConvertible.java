/*
 * Lets a type produce its protobuf message form through toProto.
 */
package app.proto2;

import com.google.protobuf.GeneratedMessage;

public interface ProtoConvertible<T extends GeneratedMessage> {
    T toProto();
}
