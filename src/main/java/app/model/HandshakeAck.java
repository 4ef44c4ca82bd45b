/*
 * Carries the server reply to a handshake and maps it to and from JSON and UMSProtoHandshakeACK.
 * The reply holds a result code and its text, session and server ids, a token, the server clock
 * and the heartbeat interval. On the protobuf side, string fields use null for absent in both
 * directions: the reader checks presence and the writer skips nulls. code and systemTime are
 * always written to protobuf, while heartBeatInterval is written only when positive. equals and
 * hashCode cover all seven fields.
 */
package app.model;

import com.bean.core.json.UMSJSONObject;
import com.bean.proto.UMSCloudProto.UMSProtoHandshakeACK;
import com.google.protobuf.GeneratedMessage;

import org.apache.commons.lang.RandomStringUtils;

/**
 握手回复，用于服务端返回客户端得到的token等参数
 */
public class HandshakeAck extends BaseModel {
    public String token;
    /**
     返回码
     */
    public int code;
    /**
     系统当前毫秒数
     */
    public long systemTime;
    /**
     会话ID
     */
    public String sessionID;
    /**
     心跳包间隔时间
     */
    public int heartBeatInterval;
    /**
     返回码对应的文字描述
     */
    public String message;
    /**
     服务器ID
     */
    public String serverID;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || !(o instanceof HandshakeAck)) return false;

        HandshakeAck that = (HandshakeAck) o;

        if (code != that.code) return false;
        if (systemTime != that.systemTime) return false;
        if (heartBeatInterval != that.heartBeatInterval) return false;
        if (token != null ? !token.equals(that.token) : that.token != null) return false;
        if (message != null ? !message.equals(that.message) : that.message != null) return false;
        if (sessionID != null ? !sessionID.equals(that.sessionID) : that.sessionID != null)
            return false;
        return serverID != null ? serverID.equals(that.serverID) : that.serverID == null;
    }

    @Override
    public int hashCode() {
        int result = token != null ? token.hashCode() : 0;
        result = 31 * result + code;
        // Folds the long into an int by XOR of its halves. For systemTime 2^33 + 3 the halves are
        // 2 and 3, giving 1.
        result = 31 * result + (int) (systemTime ^ (systemTime >>> 32));
        result = 31 * result + heartBeatInterval;
        result = 31 * result + (message != null ? message.hashCode() : 0);
        result = 31 * result + (sessionID != null ? sessionID.hashCode() : 0);
        result = 31 * result + (serverID != null ? serverID.hashCode() : 0);
        return result;
    }

    @Override
    public void initWithJSON(UMSJSONObject jsonObject) {
        token = jsonObject.getValueAsString("token");
        code = jsonObject.getValueAsInt("code", 0);
        systemTime = jsonObject.getValueAsLong("systemTime", 0);
        sessionID = jsonObject.getValueAsString("sessionID");
        heartBeatInterval = jsonObject.getValueAsInt("heartBeatInterval", 0);
        message = jsonObject.getValueAsString("message");
        serverID = jsonObject.getValueAsString("serverID");
    }

    /**
     * The message is cast to UMSProtoHandshakeACK, so another message type throws
     * ClassCastException.
     */
    @Override
    public void initWithProto(GeneratedMessage message) {
        UMSProtoHandshakeACK handshakeACK = (UMSProtoHandshakeACK) message;
        token = handshakeACK.hasToken() ? handshakeACK.getToken() : null;
        // code, systemTime and heartBeatInterval are read without presence checks, so absent ones
        // take the field defaults rather than a marker value.
        code = handshakeACK.getCode();
        systemTime = handshakeACK.getSystemTime();
        sessionID = handshakeACK.hasSessionID() ?
                handshakeACK.getSessionID() : null;
        heartBeatInterval = handshakeACK.getHeartBeatInterval();
        this.message = handshakeACK.hasMessage() ?
                handshakeACK.getMessage() : null;
        serverID = handshakeACK.hasServerID() ?
                handshakeACK.getServerID() : null;
    }

    /**
     * Sets fixed success values on this instance and returns it: code 200, heartbeat interval 120
     * and message success. The session id and token are random, and systemTime is the current
     * clock reading, so two mocks are not equal.
     */
    @Override
    public BaseModel mock() {
        code = 200;
        heartBeatInterval = 120;
        message = "success";
        sessionID = RandomStringUtils.randomAlphabetic(5);
        systemTime = System.currentTimeMillis();
        token = RandomStringUtils.randomAlphabetic(10);
        serverID = "server_1";
        return this;
    }

    @Override
    public UMSJSONObject toJSONObject() {
        // Uses the same key names that initWithJSON reads.
        UMSJSONObject jsonObject = new UMSJSONObject();
        jsonObject.append("code", code);
        jsonObject.append("heartBeatInterval", heartBeatInterval);
        jsonObject.append("message", message);
        jsonObject.append("sessionID", sessionID);
        jsonObject.append("token", token);
        jsonObject.append("systemTime", systemTime);
        jsonObject.append("serverID", serverID);
        return jsonObject;
    }

    @Override
    public GeneratedMessage toProto() {
        // code and systemTime are set unconditionally, so a zero value is still sent explicitly.
        UMSProtoHandshakeACK.Builder builder =
                UMSProtoHandshakeACK.newBuilder()
                        .setCode(code)
                        .setSystemTime(systemTime);
        if (message != null)
            builder.setMessage(message);
        if (sessionID != null)
            builder.setSessionID(sessionID);
        if (token != null)
            builder.setToken(token);
        // A zero or negative interval leaves the field unset. A reader then sees
        // hasHeartBeatInterval false, and getHeartBeatInterval returns the field default.
        if (heartBeatInterval > 0)
            builder.setHeartBeatInterval(heartBeatInterval);
        if (serverID != null)
            builder.setServerID(serverID);
        return builder.build();
    }
}
