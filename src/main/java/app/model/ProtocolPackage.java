/*
 * Acts as the top-level envelope for a protocol message: a package type plus a body model,
 * converted to and from UMSProtoPackage and JSON. As in Notice, the type is written as a number
 * and read first, and the type then decodes the body from its own serialized protobuf bytes or
 * from nested JSON. The typed constructors pair each body class with its package type so the two
 * match. valid leaves the body rules to the type.
 */
package app.model;

import com.bean.core.json.UMSJSONObject;
import com.bean.core.packages.UMSPackageType;
import com.bean.proto.UMSCloudProto.UMSProtoPackage;

public class ProtocolPackage extends BaseModel<UMSProtoPackage> {

    /**
     * 包的类型
     */
    public UMSPackageType type;

    /**
     * 包的内容
     */
    public BaseModel body;

    public ProtocolPackage() {
    }

    public ProtocolPackage(UMSPackageType type) {
        this.type = type;
    }

    /**
     * Each of these constructors fixes the package type that goes with its body class; for
     * example, a Notice body always gets the NOTICE type.
     */
    public ProtocolPackage(Notice notice) {
        this.type = UMSPackageType.NOTICE;
        this.body = notice;
    }

    public ProtocolPackage(Handshake handshake) {
        this.type = UMSPackageType.HANDSHAKE;
        this.body = handshake;
    }

    public ProtocolPackage(RequestMessage requestMessage) {
        this.type = UMSPackageType.REQUEST;
        this.body = requestMessage;
    }

    @Override
    public void initWithProto(UMSProtoPackage umspp) {
        // The type is read before the body because decodeFromProto on it selects the body class.
        type = UMSPackageType.valueOf(umspp.getType());
        if (umspp.hasBody()) {
            body = type.decodeFromProto(umspp.getBody());
        }
    }

    @Override
    public UMSProtoPackage toProto() {
        UMSProtoPackage.Builder builder = UMSProtoPackage.newBuilder();
        // type must be non-null here, since toProtoType is called on it directly.
        builder.setType(type.toProtoType());
        if (body != null) {
            builder.setBody(body.toProto().toByteString());
        }
        return builder.build();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ProtocolPackage)) return false;
        ProtocolPackage that = (ProtocolPackage) o;
        if (body != null ? !body.equals(that.body) : that.body != null) return false;
        return type == that.type;
    }

    @Override
    public int hashCode() {
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (body != null ? body.hashCode() : 0);
        return result;
    }

    @Override
    public void initWithJSON(UMSJSONObject jsonObject) {
        type = UMSPackageType.valueOf(jsonObject.getValueAsInt("type", 0));
        // The body is decoded only when the body key holds an object; otherwise the previous body
        // stays.
        if (jsonObject.getJSONObject("body") != null)
            body = type.decodeFromJSON(jsonObject.getJSONObject("body"));
    }

    @Override
    public BaseModel mock() {
        RequestMessage requestMessage = new RequestMessage();
        // The sample package is a REQUEST wrapping a RequestMessage filled with sample data.
        requestMessage.fillSample();
        body = requestMessage;
        type = UMSPackageType.REQUEST;
        return this;
    }

    @Override
    public UMSJSONObject toJSONObject() {
        final UMSJSONObject jsonObject = new UMSJSONObject();
        jsonObject.append("type", type.getNumber());
        jsonObject.append("body", body);
        return jsonObject;
    }

    @Override
    public boolean valid() {
        // A null type makes the package invalid; otherwise the type's own rule decides, given the
        // whole package.
        return type != null && type.valid(this);
    }

}
