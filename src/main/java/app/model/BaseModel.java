/*
 * Abstract base: subclasses supply toJSONObject, the protobuf methods and mock. ProtoParser mocks
 * a raw subclass to learn its message type.
 */
package app.model;

import com.google.protobuf.GeneratedMessage;

/**
 * Base of every wire model: built from and written to JSON and its protobuf message P, with
 * sample data from mock().
 */
public abstract class BaseModel<P extends GeneratedMessage> implements JsonMessage, ProtoMessage<P> {

    /**
     * Fills this instance with sample values and returns it.
     */
    public abstract BaseModel mock();

    /**
     * Whether the model holds what its package needs; models with rules override this.
     */
    public boolean valid() {
        return true;
    }

    @Override
    public String toJSONString() {
        // The text is built from the subclass's toJSONObject.
        return toJSONObject().toJSONString();
    }
}
