/*
 * Holds one request (id, target uri, body map, header map, and body and reply content types) and
 * converts it to and from a JSON object and a protobuf request message, with a sample fill for
 * tests. In memory the body is always a key/value map. contentType picks its wire form: for JSON
 * it is a nested JSON object in JSON and UTF-8 JSON bytes in protobuf. For any other type it is a
 * key/value dictionary, sent as Base64 text in JSON and as raw bytes in protobuf. File chunks
 * travel only in the protobuf form, as attachments beside the body, and are mapped into body
 * entries on reading. Equality compares id, uri, headers and body, but not the two content types.
 */
package app.model;

import com.bean.core.json.UMSJSONObject;
import com.bean.proto.UMSCloudProto;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.RandomStringUtils;

import com.google.common.collect.Maps;

import app.ContentType;
import app.log.UMSLogger;
import app.common.CommonUtils;

public class RequestMessage extends BaseModel {
    public String requestId;
    public String uri;
    public ContentType contentType;
    public ContentType accept;
    public Map<String, Object> body;
    public Map<String, String> headers;

    /**
     * Returns a read-only view of the field's map, or an empty map when headers is null, so
     * callers can iterate without a null check.
     */
    public Map<String, String> getHeaders() {
        return headers == null ? Collections.emptyMap() : Collections.unmodifiableMap(headers);
    }

    /**
     * Overwrites all six fields with fixed sample values and a random five-letter id, then returns
     * this for chaining; mock delegates here.
     */
    public RequestMessage fillSample() {
        accept = ContentType.JSON;
        requestId = RandomStringUtils.randomAlphabetic(5);
        uri = "/command/test";
        contentType = ContentType.JSON;

        body = new HashMap<String, Object>();
        body.put("key", "value");
        headers = new HashMap<String, String>();
        headers.put("key", "value");
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The instanceof test also rejects null.
        if (!(o instanceof RequestMessage)) return false;

        RequestMessage that = (RequestMessage) o;

        if (!Objects.equals(headers, that.headers)) return false;
        // Example: {"n": 1} and {"n": "1"} differ under Map.equals, but both become {"n": "1"}
        // below, so the two requests count as equal.
        if (!Objects.equals(body, that.body)) {
            if (body == null || that.body == null) return false;
            // bodies still match when their values have the same string form
            Map<String, Object> map1 = Maps.transformEntries(body, new Maps.EntryTransformer<String, Object, Object>() {
                @Override
                public Object transformEntry(String key, Object value) {
                    return value.toString();
                }
            });

            Map<String, Object> map2 = Maps.transformEntries(that.body, new Maps.EntryTransformer<String, Object, Object>() {
                @Override
                public Object transformEntry(String key, Object value) {
                    return value.toString();
                }
            });
            if (!map1.equals(map2)) return false;
        }
        if (!Objects.equals(requestId, that.requestId)) return false;
        if (!Objects.equals(uri, that.uri)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes only requestId and uri, a subset of what equals compares, so equal requests
        // always hash alike; content types, headers and body do not affect it.
        int result = requestId != null ? requestId.hashCode() : 0;
        result = 31 * result + (uri != null ? uri.hashCode() : 0);
        return result;
    }

    @Override
    public void initWithJSON(UMSJSONObject object) {
        // A missing accept stays null, so toJSONObject and toProto later leave it out.
        accept = object.has("accept") ? ContentType.fromString(object.getValueAsString("accept")) : null;
        // A missing contentType defaults to JSON here, while initWithProto defaults to PROTOBUF.
        contentType = object.has("contentType") ? ContentType.fromString(object.getValueAsString("contentType")) :
                ContentType.JSON;
        // The JSON key is spelled requestID, the same key toJSONObject writes.
        requestId = object.getValueAsString("requestID");
        uri = object.getValueAsString("uri");
        // A fresh map replaces any earlier body, unlike initWithProto, which adds to an existing
        // one.
        body = new HashMap<String, Object>();
        // For PROTOBUF the body key holds Base64 text of a serialized dictionary, the form
        // toJSONObject writes.
        if (contentType.equals(ContentType.PROTOBUF)) {
            String bodyStr = object.getValueAsString("body");
            try {
                UMSCloudProto.UMSProtoDictionary bodyProto =
                        UMSCloudProto.UMSProtoDictionary
                                .parseFrom(Base64.decodeBase64(bodyStr));
                body.putAll(CommonUtils.toMap(bodyProto));
            } catch (InvalidProtocolBufferException e) {
                // On a parse failure the error is logged and the body stays empty; headers are
                // still read below.
                UMSLogger.error("request", e);
            }

        } else {
            UMSJSONObject o = object.getJSONObject("body");
            if (o != null) {
                body.putAll(o);
            }
        }
        headers = new HashMap<String, String>();
        UMSJSONObject jHeaders = object.getJSONObject("headers");
        if (jHeaders != null) {
            for (Map.Entry<String, Object> entry : jHeaders.entrySet()) {
                // Header values of any JSON type are kept as their string form, so 5 becomes "5".
                headers.put(entry.getKey(), entry.getValue().toString());
            }
        }
    }

    @Override
    public void initWithProto(GeneratedMessage proto) {
        UMSCloudProto.UMSProtoRequest msg = (UMSCloudProto.UMSProtoRequest) proto;
        accept = msg.hasAccept() ? ContentType.fromProto(msg.getAccept()) : null;
        // An absent contentType defaults to PROTOBUF here.
        contentType = msg.hasContentType() ? ContentType.fromProto(msg.getContentType())
                : ContentType.PROTOBUF;
        requestId = msg.getRequestID();
        uri = msg.getUri();

        headers = CommonUtils.toMap(msg.getHeaders());
        // An existing body map is kept and added to rather than replaced, so earlier entries stay
        // unless a parsed key overwrites them.
        if (body == null) {
            body = new HashMap<String, Object>();
        }
        try {
            if (msg.hasBody()) {
                // For JSON the body bytes are read as UTF-8 JSON text; any other type is parsed as
                // a dictionary.
                if (contentType.equals(ContentType.JSON)) {
                    body.putAll(UMSJSONObject.fromString(msg
                            .getBody().toStringUtf8()));
                } else {
                    UMSCloudProto.UMSProtoDictionary bodyProto =
                            UMSCloudProto.UMSProtoDictionary
                                    .parseFrom(msg.getBody());
                    body.putAll(CommonUtils.toMap(bodyProto));
                }
            }
            // Attachments are added after the body entries, so an attachment key such as "file"
            // overwrites a body entry of the same name.
            if (msg.getAttachmentsCount() > 0) {
                int index = 0;
                for (UMSCloudProto.UMSProtoFile fil : msg
                        .getAttachmentsList()) {
                    // The first attachment goes under "file", later ones under "file1", "file2"...
                    body.put(index == 0 ? "file" : "file" + index, new FileChunk(fil));
                    index++;
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // If the dictionary fails to parse, the error is logged, the body gets no new entries
            // and attachments are skipped, because they are read after the throw point.
            UMSLogger.error("request", e);
        }
    }

    @Override
    public BaseModel mock() {
        return fillSample();
    }

    @Override
    public UMSJSONObject toJSONObject() {
        UMSJSONObject jsonObject = new UMSJSONObject();
        jsonObject.append("requestID", requestId);
        jsonObject.append("uri", uri);
        // A null contentType is written as JSON, the same default initWithJSON uses when reading.
        jsonObject.append("contentType", contentType == null ? ContentType.JSON.toString() : contentType.toString());
        if (accept != null) {
            jsonObject.append("accept", accept.toString());
        }
        if (body != null) {
            // With PROTOBUF the body goes out as Base64 of a dictionary of string values. Entries
            // with a null key or value and file chunks are left out, since this JSON form has no
            // attachment field.
            if (ContentType.PROTOBUF.equals(contentType)) {
                UMSCloudProto.UMSProtoDictionary.Builder b =
                        UMSCloudProto.UMSProtoDictionary
                                .newBuilder();
                for (Map.Entry<String, Object> entry : body
                        .entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null && !(entry.getValue() instanceof FileChunk)) {
                        b.addPairs(UMSCloudProto.UMSProtoKeyValuePair.newBuilder().setKey(entry.getKey()).setValue(
                            entry.getValue().toString()));
                    }
                }
                UMSCloudProto.UMSProtoDictionary dic = b.build();
                jsonObject.append("body", Base64.encodeBase64String(dic.toByteArray()));

            } else {
                // Other content types send the body map as a nested JSON object.
                jsonObject.append("body", new UMSJSONObject(body));
            }
        }

        if (headers != null) {
            jsonObject.append("headers", new UMSJSONObject(headers));
        }

        return jsonObject;
    }

    @Override
    public GeneratedMessage toProto() {
        UMSCloudProto.UMSProtoRequest.Builder msgBuilder =
                UMSCloudProto.UMSProtoRequest.newBuilder();
        // requestId and uri must be non-null here, as protobuf builder setters reject null.
        msgBuilder.setRequestID(requestId);
        msgBuilder.setUri(uri);
        // A null contentType is sent as PROTOBUF here, unlike toJSONObject, which writes JSON.
        msgBuilder.setContentType(contentType == null ? ContentType.PROTOBUF.toProto() : contentType.toProto());
        if (accept != null) {
            msgBuilder.setAccept(accept.toProto());
        }
        if (headers != null) {
            msgBuilder.setHeaders(CommonUtils.toDictionary(headers));
        }
        if (body != null) {
            if (ContentType.JSON.equals(contentType)) {
                // JSON bodies are sent whole as UTF-8 JSON text, which initWithProto reads back
                // with fromString.
                msgBuilder.setBody(ByteString.copyFromUtf8(UMSJSONObject.fromObject(body).toJSONString()));
            } else {
                UMSCloudProto.UMSProtoDictionary.Builder b =
                        UMSCloudProto.UMSProtoDictionary
                                .newBuilder();
                for (Iterator<Map.Entry<String, Object>> it = body
                        .entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<String, Object> entry = it.next();
                    if (entry.getKey() != null && entry.getValue() != null) {
                        if (entry.getValue() instanceof FileChunk) {
                            // Files leave the body and become attachments, the reverse of
                            // initWithProto putting them under "file", "file1"...
                            msgBuilder.addAttachments(((FileChunk) entry.getValue()).toProto());
                        } else {
                            b.addPairs(UMSCloudProto.UMSProtoKeyValuePair.newBuilder().setKey(entry.getKey()).setValue(
                                entry.getValue().toString()));
                        }
                    }
                }
                // Set even when no pairs were added, so an empty or file-only body still produces
                // a present, empty body field.
                msgBuilder.setBody(b.build().toByteString());
            }
        }
        return msgBuilder.build();
    }
}
