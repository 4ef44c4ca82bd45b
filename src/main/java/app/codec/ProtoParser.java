/*
 * Turns protobuf bytes into a model: it creates the model, finds the matching message type, parses
 * the bytes with that type's parser and passes the message to initWithProto. The message type
 * comes from the argument, from the BaseModel type argument found by protoClassOf, or else from
 * the message a mocked instance encodes to.
 */
package app.codec;

import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Message;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import app.model.BaseModel;
import app.model.ProtoMessage;
import app.util.ClassUtils;

/**
 * Builds a model of the given class from the bytes of its protobuf message.
 */
public class ProtoParser {

    /**
     * protoClass may be null: it is then taken from the model's BaseModel&lt;P&gt; type argument, or,
     * for a model declared raw, from the message its sample instance encodes to.
     */
    @SuppressWarnings("unchecked")
    public static <T extends ProtoMessage> T parse(Class<T> modelClass, Class<? extends GeneratedMessage> protoClass, byte[] data) {
        try {
            T model = (T) ClassUtils.newInstanceOf(modelClass);
            Message prototype;
            if (protoClass == null) {
                protoClass = protoClassOf(modelClass);
            }
            if (protoClass != null) {
                // Every generated message class has a static getDefaultInstance, invoked
                // reflectively with no receiver.
                prototype = (Message) protoClass.getMethod("getDefaultInstance").invoke(null);
            } else {
                // A second, throw-away instance is mocked only so that its toProto result supplies
                // a parser of the right type.
                prototype = ((BaseModel) ClassUtils.newInstanceOf(modelClass)).mock().toProto();
            }
            model.initWithProto((GeneratedMessage) prototype.getParserForType().parseFrom(data));
            return model;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalArgumentException("can not parse " + modelClass.getName(), e);
        }
    }

    private static Class<? extends GeneratedMessage> protoClassOf(Class<?> c) {
        for (; c != null && c != Object.class; c = c.getSuperclass()) {
            Type t = c.getGenericSuperclass();
            if (t instanceof ParameterizedType) {
                // Only the first type argument is read; e.g. for UserModel extends
                // BaseModel<UserProto> it is UserProto. A type variable there is no Class, so the
                // loop climbs to the next superclass.
                Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                if (arg instanceof Class && GeneratedMessage.class.isAssignableFrom((Class<?>) arg)) {
                    return (Class<? extends GeneratedMessage>) arg;
                }
            }
        }
        return null;
    }
}
