/*
 * Turns a ResponseMessage into a value of the requested result type. The constructor picks one
 * TypeConverter from the result type, or from its array component, and rejects unsupported or
 * abstract types. apply then unwraps the server envelope from JSON or protobuf, throws
 * UMSException when its code is above zero, and hands the result payload to that converter. When
 * the result type is ResponseMessage itself no converter is chosen, and apply returns the message
 * unchanged.
 */
package app.call;

import app.ContentType;
import app.convert.BooleanConverter;
import app.convert.ByteStringConverter;
import app.convert.DoubleConverter;
import app.convert.EnumConverter;
import app.convert.FloatConverter;
import app.convert.IntegerConverter;
import app.convert.JsonArrayConverter;
import app.convert.JsonObjectConverter;
import app.convert.LongConverter;
import app.convert.JsonModelConverter;
import app.convert.MessageConverter;
import app.convert.ModelConverter;
import app.convert.ProtoModelConverter;
import app.convert.StringConverter;
import app.convert.TypeConverter;
import app.model.BaseModel;
import app.model.FileData;
import app.model.JsonMessage;
import app.model.ResponseMessage;
import app.model.ProtoMessage;
import app.util.ClassUtils;
import app.util.AppStringUtils;

import com.bean.core.UMSException;
import com.bean.core.UnsupportedContentTypeException;
import com.bean.core.json.UMSJSONArray;
import com.bean.core.json.UMSJSONObject;
import com.bean.proto.UMSCloudProto;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import app.log.UMSLogger;

import java.io.InputStream;
import java.lang.reflect.Modifier;
import java.util.List;

public class ResponseHandler<T> implements Transform {
    public Class<T> resultType;
    /**
     * Chosen once by the constructor; it stays null when resultType is ResponseMessage, which
     * apply never converts.
     */
    public TypeConverter converter;

    public ResponseHandler(Class<T> resultType) {
        this.resultType = resultType;
        if (!resultType.equals(ResponseMessage.class)) {
            Class targetType = resultType;
            // The lookup uses the element type, so for long[] it checks long, boxed to Long, while
            // the converter still receives the full array type.
            if (targetType.isArray()) {
                targetType = targetType.getComponentType();
            }
            if (targetType.isPrimitive()) {
                targetType = ClassUtils.toWrapperClass(targetType);
            }
            if (targetType == Long.class) {
                converter = new LongConverter(resultType);
            } else if (targetType == Integer.class) {
                converter = new IntegerConverter(resultType);
            } else if (targetType == Double.class) {
                converter = new DoubleConverter(resultType);
            } else if (targetType == Float.class) {
                converter = new FloatConverter(resultType);
            } else if (targetType == String.class) {
                converter = new ByteStringConverter(resultType);
            } else if (targetType == Boolean.class) {
                converter = new BooleanConverter(resultType);
            } else if (targetType.isEnum()) {
                converter = new EnumConverter(resultType, targetType);
            } else if (targetType == FileData.class) {
                converter = new MessageConverter(resultType);
            } else if (targetType == InputStream.class) {
                converter = new StringConverter(resultType);
            } else if (BaseModel.class.isAssignableFrom(targetType)) {
                converter = new ModelConverter(resultType);
            } else if (JsonMessage.class.isAssignableFrom(targetType)) {
                converter = new JsonModelConverter(resultType);
            } else if (ProtoMessage.class.isAssignableFrom(targetType)) {
                converter = new ProtoModelConverter(resultType);
            } else if (targetType == UMSJSONObject.class) {
                converter = new JsonObjectConverter(resultType);
            } else if (targetType == UMSJSONArray.class) {
                converter = new JsonArrayConverter(resultType);
            } else {
                throw new IllegalArgumentException("unsupported parameter type:" + resultType.getName());
            }
            // The element type is checked again for abstractness. Primitives are skipped because
            // reflection reports primitive classes as abstract, while interfaces and abstract
            // classes are refused.
            targetType = resultType;
            if (targetType.isArray()) {
                targetType = targetType.getComponentType();
            }
            if (!targetType.isPrimitive() && Modifier.isAbstract(targetType.getModifiers())) {
                throw new IllegalArgumentException("result class can not be abstract:" + resultType.getName());
            }
        }

    }

    /**
     * Reads code with a default of 0, so a missing code counts as success. For
     * {"code":0,"result":5} with an Integer type it returns 5, and for
     * {"code":3,"result":"denied"} it throws UMSException(3, "denied"). A failed conversion yields
     * null, because convert swallows its exceptions.
     */
    public final T parseResult(byte[] body) {
        String resultString = AppStringUtils.bytesToString(body);
        final UMSJSONObject json = UMSJSONObject.fromString(resultString);
        final int code = json.getValueAsInt("code", 0);
        if (code > 0) {
            final String infoString = json.getValueAsString("result");
            throw new UMSException(code, infoString);
        }
        return (T) converter.convert(json.getValue("result"));
    }

    @Override
    public Object apply(Object response) throws Exception {
        Object result = null;
        ResponseMessage responseMessage = (ResponseMessage) response;
        // Starts as the raw message, so a ResponseMessage result type gets it back untouched.
        result = responseMessage;
        if (!resultType.equals(ResponseMessage.class)) {
            UMSLogger.info("Response:" + responseMessage.toJSONString());
            if (ContentType.JSON.equals(responseMessage.contentType)) {
                result = parseResult(responseMessage.body);
            } else if (ContentType.TEXT_JSON.equals(responseMessage.contentType)) {
                result = parseResult(responseMessage.body);
            } else if (ContentType.PROTOBUF.equals(responseMessage.contentType)) {
                try {
                    byte[] body = responseMessage.body;
                    // A code above zero throws UMSException with resultInfo decoded as text; it
                    // escapes the catch below, which wraps only parse errors.
                    final UMSCloudProto.UMSProtoCommandResult bean = UMSCloudProto.UMSProtoCommandResult.parseFrom(body);
                    final int code = bean.getCode();
                    if (code > 0) {
                        final String infoString = AppStringUtils.bytesToString(bean.getResultInfo().toByteArray());
                        throw new UMSException(code, infoString);
                    }
                    // For array results, resultInfo must hold a UMSProtoList; convert turns its
                    // ByteString items into an array and converts each item on its own.
                    if (this.resultType.isArray()) {
                        UMSCloudProto.UMSProtoList list = UMSCloudProto.UMSProtoList.parseFrom(bean.getResultInfo());
                        List<ByteString> itemsList = list.getItemsList();
                        result = this.converter.convert(itemsList);

                    } else if (BaseModel.class.isAssignableFrom(this.resultType)) {
                        result = this.converter.convert(bean.getResultInfo());
                    } else {
                        String value = AppStringUtils.bytesToString(bean.getResultInfo().toByteArray());
                        result = this.converter.convert(value);
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw new RuntimeException(e);
                }
            } else {
                throw new UnsupportedContentTypeException(responseMessage.contentType);
            }
        }
        return result;
    }
}
