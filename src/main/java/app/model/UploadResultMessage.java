/*
 * Describes the outcome of one upload: url, fid, slice number, content type, byte size and a
 * free-form attributes object, converted to and from JSON and a protobuf upload result. getHeight
 * and getWidth read image dimensions from attributes under "dimensions" and return -1 when they
 * are missing. The protobuf reader copies only fields that are present, so unset fields keep what
 * the object held before, while the JSON reader assigns every field.
 */
package app.model;

import com.bean.core.json.UMSJSONObject;
import com.bean.proto.UMSCloudProto;
import com.google.protobuf.GeneratedMessage;

import app.ContentType;

public class UploadResultMessage extends BaseModel {
    public String url;
    public String fid;
    public int sliceId;
    public ContentType contentType;
    public long size;
    /**
     * Starts as an empty object so that mock can add to it; initWithJSON replaces it with whatever
     * the "attributes" key yields.
     */
    public UMSJSONObject attributes = UMSJSONObject.newObject();

    public int getHeight() {
        // Example: after mock, attributes holds {"dimensions": {"height": 100, "width": 100}}, so
        // this returns 100. A null attributes, no dimensions or no height gives -1. getWidth works
        // the same way.
        UMSJSONObject dimen = attributes == null ? null : attributes.getJSONObject("dimensions");
        return dimen == null ? -1 : dimen.getValueAsInt("height", -1);
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        UMSJSONObject dimen = attributes == null ? null : attributes.getJSONObject("dimensions");
        return dimen == null ? -1 : dimen.getValueAsInt("width", -1);
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UploadResultMessage)) return false;

        UploadResultMessage that = (UploadResultMessage) o;

        if (sliceId != that.sliceId) return false;
        if (size != that.size) return false;
        if (url != null ? !url.equals(that.url) : that.url != null) return false;
        if (fid != null ? !fid.equals(that.fid) : that.fid != null) return false;
        if (contentType != null ? !contentType.equals(that.contentType) : that.contentType != null) return false;
        if (attributes != null ? !attributes.equals(that.attributes) : that.attributes != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = url != null ? url.hashCode() : 0;
        result = 31 * result + (fid != null ? fid.hashCode() : 0);
        result = 31 * result + sliceId;
        result = 31 * result + (contentType != null ? contentType.hashCode() : 0);
        // Folds the 64-bit size into 32 bits by XORing its two halves, as Long.hashCode does; a
        // size of 1024 contributes 1024.
        result = 31 * result + (int) (size ^ (size >>> 32));
        result = 31 * result + (attributes != null ? attributes.hashCode() : 0);
        return result;
    }

    @Override
    public void initWithJSON(UMSJSONObject object) {
        fid = object.getValueAsString("fid");
        // The JSON key is "sliceID"; a missing value falls back to 0, as size does below.
        sliceId = object.getValueAsInt("sliceID", 0);
        url = object.getValueAsString("url");
        // contentType has no presence check or default here, unlike the request and response
        // readers.
        contentType = ContentType.fromString(object.getValueAsString("contentType"));
        size = object.getValueAsLong("size", 0);
        // This assigns attributes directly, so it can replace the initial empty object.
        attributes = object.getJSONObject("attributes");
    }

    @Override
    public void initWithProto(GeneratedMessage proto) {
        UMSCloudProto.UMSProtoUploadResult msg = (UMSCloudProto.UMSProtoUploadResult) proto;
        if (msg.hasFid()) {
            fid = msg.getFid();
        }
        if (msg.hasUrl()) {
            url = msg.getUrl();
        }
        if (msg.hasSize()) {
            size = msg.getSize();
        }

        if (msg.hasContentType()) {
            contentType = ContentType.fromProto(msg.getContentType());
        }

        if (msg.hasAttributes()) {
            attributes = UMSJSONObject.fromString(msg.getAttributes());
        }
        // sliceId is read without a presence check, so an unset field gives the protobuf default.
        sliceId = msg.getSliceID();
    }

    @Override
    public BaseModel mock() {
        fid = "fid";
        contentType = ContentType.IMAGE;
        size = 1024;
        sliceId = 1;
        url = "http://fid";
        UMSJSONObject dimension = UMSJSONObject.newObject().append("height", 100).append("width", 100);
        // attributes can be null after initWithJSON, so it is recreated before the dimensions are
        // added.
        if (attributes == null) {
            attributes = new UMSJSONObject();
        }
        attributes.put("dimensions",dimension);
        return this;
    }

    @Override
    public UMSJSONObject toJSONObject() {
        UMSJSONObject jsonObject = UMSJSONObject.newObject();
        jsonObject.append("url", url);
        jsonObject.append("fid", fid);
        // url, fid, sliceID and size are written unconditionally, null values included.
        jsonObject.append("sliceID", sliceId);
        jsonObject.append("size", size);
        if (contentType != null) {
            jsonObject.append("contentType", contentType.toString());
        }
        if (attributes != null && !attributes.isEmpty()) {
            jsonObject.append("attributes", attributes);
        }
        return jsonObject;
    }

    @Override
    public GeneratedMessage toProto() {
        UMSCloudProto.UMSProtoUploadResult.Builder msgBuilder = UMSCloudProto.UMSProtoUploadResult.newBuilder();
        if (url != null) {
            msgBuilder.setUrl(url);
        }

        if (fid != null) {
            msgBuilder.setFid(fid);
        }

        // A size of 0 or less is not sent, so the reader keeps whatever size it already held,
        // which is 0 on a new object.
        if (size > 0) {
            msgBuilder.setSize(size);
        }
        if (contentType != null) {
            msgBuilder.setContentType(contentType.toProto());
        }

        if (attributes != null && !attributes.isEmpty()) {
            msgBuilder.setAttributes(attributes.toJSONString());
        }
        // sliceId is always sent, even when it is 0, so the reader always overwrites its own
        // value.
        msgBuilder.setSliceID(sliceId);
        return msgBuilder.build();
    }
}
