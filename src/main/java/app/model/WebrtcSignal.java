/*
 * Holds one WebRTC signalling message as three strings: an action, a device udid and a message
 * body. It fills them from a UMSProtoWebrtcBody or a JSON object and writes them back out the same
 * two ways. The JSON keys "action", "udid" and "msg" match the field names. The generic
 * initWithProto overload casts its argument and hands it to the typed overload.
 */
package app.model;

import com.bean.core.json.UMSJSONObject;
import com.bean.proto.UMSCloudProto;
import com.google.protobuf.GeneratedMessage;

/**
 * @Description <p>发送webrtc媒体信道连接信令 讯息</p>
 */
public class WebrtcSignal extends BaseModel{
    public String action;
    public String udid;
    public String msg;


    /**
     * Copies only the fields the message actually carries, so an absent field leaves any earlier
     * value in place.
     */
    public void initWithProto(UMSCloudProto.UMSProtoWebrtcBody proto) {
        if (proto.hasAction()) {
            action = proto.getAction();
        }

        if (proto.hasUdid()) {
            udid = proto.getUdid();
        }

        if (proto.hasMsg()) {
            msg = proto.getMsg();
        }
    }

    /**
     * Two signals are equal when all three strings match.
     */
    public boolean equals(Object object) {
        if(this == object) {
            return true;
        }

        if(!(object instanceof WebrtcSignal)) {
            return false;
        }

        WebrtcSignal target = (WebrtcSignal)object;
        if(!this.action.equals(target.action)) {
            return false;
        }

        if(!this.udid.equals(target.udid)) {
            return false;
        }

        if(!this.msg.equals(target.msg)) {
            return false;
        }

        return true;
    }


    @Override
    public void initWithJSON(UMSJSONObject jsonObject) {
        action = jsonObject.getValueAsString("action");
        udid = jsonObject.getValueAsString("udid");
        msg = jsonObject.getValueAsString("msg");
    }

    @Override
    public void initWithProto(GeneratedMessage proto) {
        // The cast means any message other than a UMSProtoWebrtcBody throws ClassCastException.
        initWithProto((UMSCloudProto.UMSProtoWebrtcBody)proto);
    }

    @Override
    public BaseModel mock() {
        action = "1";
        udid = "ios";

        UMSJSONObject offerJSON = new UMSJSONObject();
        offerJSON.append("type", "join");
        offerJSON.append("","");
        offerJSON.append("","");
        offerJSON.append("","");
        offerJSON.append("","");

        // The body is stored as serialized JSON text, not as an object.
        msg = offerJSON.toJSONString();
        return this;
    }

    @Override
    public UMSJSONObject toJSONObject() {
        UMSJSONObject json = new UMSJSONObject();
        json.append("action",action);
        json.append("udid",udid);
        json.append("msg",msg);
        return json;
    }


    @Override
    public GeneratedMessage toProto() {
        UMSCloudProto.UMSProtoWebrtcBody.Builder builder = UMSCloudProto.UMSProtoWebrtcBody.newBuilder();

        builder.setAction(action);
        builder.setUdid(udid);
        builder.setMsg(msg);

        return builder.build();
    }
}
