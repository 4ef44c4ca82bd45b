/*
 * Holds the handshake sent when a connection starts: a token, device details and an optional
 * language. It converts that data to and from JSON and the UMSProtoHandshake protobuf message.
 * JSON reading and writing both use the keys token, deviceInfo and acceptLanguage, and the
 * protobuf writer skips null fields. equals and hashCode use these same three fields.
 */
package app.model;

import com.bean.core.json.UMSJSONObject;
import com.bean.core.packages.DeviceInfo;
import com.bean.proto.UMSCloudProto.UMSProtoDeviceInfo;
import com.bean.proto.UMSCloudProto.UMSProtoHandshake;
import com.google.protobuf.GeneratedMessage;

import app.util.AppDefaults;

import org.apache.commons.lang.RandomStringUtils;

/**
 发起连接时的握手消息
 */
public class Handshake extends BaseModel {
    public String token;
    /**
     设备信息
     */
    public DeviceInfo deviceInfo;
    /**
     客户端语言，可选项
     */
    public String acceptLanguage;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || !(o instanceof Handshake)) return false;

        Handshake handshake = (Handshake) o;

        if (token != null ? !token.equals(handshake.token) : handshake.token != null) return false;
        if (deviceInfo != null ? !deviceInfo.equals(handshake.deviceInfo) : handshake.deviceInfo != null) return false;
        return acceptLanguage != null ? acceptLanguage.equals(handshake.acceptLanguage) : handshake.acceptLanguage == null;

    }

    @Override
    public int hashCode() {
        int result = token != null ? token.hashCode() : 0;
        result = 31 * result + (deviceInfo != null ? deviceInfo.hashCode() : 0);
        result = 31 * result + (acceptLanguage != null ? acceptLanguage.hashCode() : 0);
        return result;
    }

    @Override
    public void initWithJSON(UMSJSONObject jsonObject) {
        token = jsonObject.getValueAsString("token");
        // deviceInfo is replaced only when the JSON has a deviceInfo object; otherwise the
        // previous value stays.
        UMSJSONObject object = jsonObject.getJSONObject("deviceInfo");
        if (object != null)
            deviceInfo = new DeviceInfo(object);
        acceptLanguage = jsonObject.getValueAsString("acceptLanguage");
    }

    /**
     * The message is cast to UMSProtoHandshake, so passing any other message type throws
     * ClassCastException.
     */
    @Override
    public void initWithProto(GeneratedMessage message) {
        UMSProtoHandshake protoHandshake = (UMSProtoHandshake) message;
        UMSProtoDeviceInfo deviceInfo = protoHandshake.getDeviceInfo();
        // A DeviceInfo is always built, even when the message lacks device info; the protobuf
        // getter then supplies a default instance.
        this.deviceInfo = new DeviceInfo(deviceInfo);
        // Read without a presence check, so an absent token gives the field default instead of
        // null, unlike acceptLanguage.
        token = protoHandshake.getToken();
        acceptLanguage = protoHandshake.hasAcceptLanguage() ? protoHandshake.getAcceptLanguage() : null;
    }

    @Override
    public BaseModel mock() {
        deviceInfo = new DeviceInfo();
        deviceInfo.populateMock();
        token = RandomStringUtils.randomAlphabetic(20);
        // Locale.getLanguage yields the language code of the default locale, for example en for an
        // English locale.
        acceptLanguage = AppDefaults.DEFAULT_LOCALE.getLanguage();
        return this;
    }

    @Override
    public UMSJSONObject toJSONObject() {
        UMSJSONObject jsonObject = new UMSJSONObject();
        jsonObject.append("token", token);
        // Appended as the DeviceInfo object itself rather than a converted JSON object, so its
        // JSON form depends on how append handles it.
        jsonObject.append("deviceInfo", deviceInfo);
        jsonObject.append("acceptLanguage", acceptLanguage);
        return jsonObject;
    }

    /**
     * Null fields are left unset because protobuf builders reject null values.
     */
    @Override
    public GeneratedMessage toProto() {
        UMSProtoHandshake.Builder protoHandshake = UMSProtoHandshake.newBuilder();
        if (token != null)
            protoHandshake.setToken(token);
        if (deviceInfo != null)
            protoHandshake.setDeviceInfo(deviceInfo.toProto());
        if (acceptLanguage != null)
            protoHandshake.setAcceptLanguage(acceptLanguage);
        return protoHandshake.build();
    }
}
