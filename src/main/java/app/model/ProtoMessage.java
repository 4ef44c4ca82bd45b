/*
 * Pairs conversion to a protobuf message P with filling from one.
 */
package app.model;

import com.google.protobuf.GeneratedMessage;

import app.proto2.ProtoConvertible;

public interface ProtoMessage<P extends GeneratedMessage> extends ProtoConvertible<P> {

	void initWithProto(P msg);

}
