/*
 * Holds one response: id, uri, content type, header map and a raw byte body, with conversion to
 * and from JSON and protobuf response messages plus a mock fill. Unlike the request, the body is
 * never parsed into a map. contentType only decides how the bytes appear in JSON: as embedded JSON
 * when it is JSON, otherwise as Base64 text. The protobuf form carries the bytes unchanged.
 * toJSONObject and toProto need contentType set, and both init methods default it when it is
 * absent.
 */
package app.model;

import com.bean.core.json.UMSJSONObject;
import com.bean.proto.UMSCloudProto;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.RandomStringUtils;

import app.ContentType;
import app.util.AppStringUtils;
import app.util.Base64Codec;
import app.common.CommonUtils;

public class ResponseMessage extends BaseModel {
    public String requestId;
    public String uri;
    public ContentType contentType;
    public byte[] body;
    /**
     * Defaults to an immutable empty map; the init methods and mock assign a new map rather than
     * adding to this one.
     */
    public Map<String, String> headers = Collections.emptyMap();

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ResponseMessage)) return false;

        ResponseMessage that = (ResponseMessage) o;

        // Arrays.equals compares the body bytes by content, so two separately read copies of the
        // same payload are equal.
        if (!Arrays.equals(body, that.body)) return false;
        if (contentType != null ? !contentType.equals(that.contentType) : that.contentType != null) return false;
        if (headers != null ? !headers.equals(that.headers) : that.headers != null) return false;
        if (requestId != null ? !requestId.equals(that.requestId) : that.requestId != null) return false;
        if (uri != null ? !uri.equals(that.uri) : that.uri != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = contentType != null ? contentType.hashCode() : 0;
        result = 31 * result + (requestId != null ? requestId.hashCode() : 0);
        result = 31 * result + (uri != null ? uri.hashCode() : 0);
        // Arrays.hashCode also hashes by content, which keeps hashCode consistent with equals.
        result = 31 * result + (body != null ? Arrays.hashCode(body) : 0);
        result = 31 * result + (headers != null ? headers.hashCode() : 0);
        return result;
    }

    @Override
    public void initWithJSON(UMSJSONObject object) {
        contentType = object.has("contentType") ? ContentType.fromString(object
                .getValueAsString("contentType")) : ContentType.JSON;
        requestId = object.getValueAsString("requestID");
        uri = object.getValueAsString("uri");
        // For JSON the body is a nested object, stored as the bytes of its JSON text; any other
        // type expects Base64 text.
        if (ContentType.JSON.equals(contentType)) {
            UMSJSONObject bObj = object.getJSONObject("body");
            // When the body is absent the field is left as it was, which is null on a new object.
            if (bObj != null) {
                body = AppStringUtils.stringToBytes(bObj.toJSONString());
            }
        } else {
            if (object.has("body")) {
                body = Base64Codec.decode(object.getValueAsString("body"));
            }
        }
        headers = new HashMap<String, String>();
        UMSJSONObject jHeaders = object.getJSONObject("headers");
        if (jHeaders != null) {
            for (Map.Entry<String, Object> entry : jHeaders.entrySet()) {
                headers.put(entry.getKey(), entry.getValue().toString());
            }
        }
    }

    @Override
    public void initWithProto(GeneratedMessage proto) {
        UMSCloudProto.UMSProtoResponse msg = (UMSCloudProto.UMSProtoResponse) proto;
        contentType = msg.hasContentType() ? ContentType.fromProto(msg
                .getContentType()) : ContentType.PROTOBUF;
        // An absent body becomes an empty array, not null, so toProto later sends a present, empty
        // body field.
        body = msg.hasBody() ? msg.getBody().toByteArray()
                : ArrayUtils.EMPTY_BYTE_ARRAY;
        // Absent id and uri become null, and toProto then leaves them unset.
        requestId = msg.hasRequestID() ? msg.getRequestID() : null;
        uri = msg.hasUri() ? msg.getUri() : null;

        headers = CommonUtils.toMap(msg.getHeaders());
    }

    @Override
    public BaseModel mock() {
        // The body is the mock JSON text encoded with String.getBytes, which uses the platform
        // default charset.
        body = UMSJSONObject.mock().toJSONString().getBytes();
        contentType = ContentType.JSON;
        requestId = RandomStringUtils.randomAlphabetic(5);
        headers = new HashMap<String, String>();
        headers.put("key", "value");
        uri = "/command/test";
        return this;
    }

    @Override
    public UMSJSONObject toJSONObject() {
        UMSJSONObject jsonObject = new UMSJSONObject();
        jsonObject.append("requestID", requestId);
        jsonObject.append("uri", uri);
        // contentType must be non-null here and in toProto, since both call methods on it
        // directly.
        jsonObject.append("contentType", contentType.toString());
        if (headers != null) {
            jsonObject.append("headers", new UMSJSONObject(headers));
        }
        if (body != null) {
            if (contentType.equals(ContentType.JSON)) {
                // JSON bodies are inserted as raw JSON, not as a quoted string, so the output
                // carries the body's own structure.
                jsonObject.appendRawJson("body",
                        AppStringUtils.bytesToString(body));
            } else {
                jsonObject.append("body", Base64Codec.encode(body));
            }
        }
        return jsonObject;
    }

    @Override
    public GeneratedMessage toProto() {
        UMSCloudProto.UMSProtoResponse.Builder msgBuilder = UMSCloudProto.UMSProtoResponse
                .newBuilder();
        if (requestId != null) {
            msgBuilder.setRequestID(requestId);
        }
        if (uri != null) {
            msgBuilder.setUri(uri);
        }
        msgBuilder.setContentType(contentType.toProto());

        // Empty headers are left out of the protobuf message, whereas toJSONObject writes them as
        // an empty object.
        if (headers != null && !headers.isEmpty()) {
            msgBuilder.setHeaders(CommonUtils.toDictionary(headers));
        }

        if (body != null) {
            msgBuilder.setBody(ByteString.copyFrom(body));
        }
        return msgBuilder.build();
    }

}
