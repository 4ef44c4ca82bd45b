/*
 * Describes one session: its id, a status number, creation and last-activity times in epoch
 * milliseconds, the device, the user id and the server id. It converts between JSON, the
 * UMSProtoSessionInfo protobuf message and itself. The JSON keys are "sessionID", "serverID",
 * "status", "createDate", "lastActiveDate", "deviceInfo" and "uid". deviceInfo is built through
 * DeviceInfo's own JSON and protobuf constructors. equals and hashCode cover the same seven
 * fields.
 */
package app.model;

import com.bean.core.json.UMSJSONObject;
import com.bean.core.packages.DeviceInfo;
import com.bean.core.sync.SyncObjectType;
import com.bean.proto.UMSCloudProto.UMSProtoSessionInfo;
import com.google.protobuf.GeneratedMessage;

public class SessionInfo extends BaseModel {

	public String sessionId; //会话ID
	public int status; //状态
	public long createDate;	// 创建日期，1970年1月1日到现在的毫秒数
	public long lastActiveDate; // 最后活跃日期，1970年1月1日到现在的毫秒数
	public DeviceInfo deviceInfo; //设备信息
	public String uid; //用户Id
	public String serverId; //服务器id
	
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof SessionInfo))
			return false;

		SessionInfo that = (SessionInfo) o;

		if (status != that.status) {
			return false;
		}
		if (createDate != that.createDate) {
			return false;
		}
		if (lastActiveDate != that.lastActiveDate) {
			return false;
		}
		if (sessionId != null ? !sessionId.equals(that.sessionId) : that.sessionId != null)
			return false;
		if (serverId != null ? !serverId.equals(that.serverId) : that.serverId != null)
			return false;
		if (deviceInfo != null ? !deviceInfo.equals(that.deviceInfo) : that.deviceInfo != null)
			return false;
		return uid != null ? uid.equals(that.uid) : that.uid == null;
	}

	@Override
	public int hashCode() {
		int result = sessionId != null ? sessionId.hashCode() : 0;
		result = 31 * result + (serverId != null ? serverId.hashCode() : 0);
		result = 31 * result + status;
		// Each 64-bit time is folded into an int by XOR-ing its high and low halves. For example,
		// createDate 2^32 + 5 gives 1 XOR 5 = 4.
		result = 31 * result + (int) (createDate ^ (createDate >>> 32));
		result = 31 * result + (int) (lastActiveDate ^ (lastActiveDate >>> 32));
		result = 31 * result + (deviceInfo != null ? deviceInfo.hashCode() : 0);
		result = 31 * result + (uid != null ? uid.hashCode() : 0);
		return result;
	}

	@Override
	public void initWithJSON(UMSJSONObject jsonObj) {
		sessionId = jsonObj.getValueAsString("sessionID");
		serverId = jsonObj.getValueAsString("serverID");
		// A missing status or date falls back to 0.
		status = jsonObj.getValueAsInt("status", 0);
		createDate = jsonObj.getValueAsLong("createDate", 0L);
		lastActiveDate = jsonObj.getValueAsLong("lastActiveDate", 0L);
		
		// A DeviceInfo is always constructed here, unlike initWithProto, which checks
		// hasDeviceInfo first.
		deviceInfo = new DeviceInfo(jsonObj.getJSONObject("deviceInfo"));
		
		uid= jsonObj.getValueAsString("uid");
	}

	@Override
	public void initWithProto(GeneratedMessage generatedMessage) {
		UMSProtoSessionInfo info = (UMSProtoSessionInfo) generatedMessage;
		// The string fields are read without has-checks, so an unset field becomes protobuf's
		// default empty string rather than null.
		sessionId = info.getSessionID();
		status = info.getStatus();
		lastActiveDate = info.getLastActiveDate();
		createDate = info.getCreateDate();
		// deviceInfo is only replaced when the message has one, so a previous value survives a
		// message without it.
		if(info.hasDeviceInfo())deviceInfo = new DeviceInfo(info.getDeviceInfo());
		serverId = info.getServerID();
		uid = info.getUid();
	}

	@Override
	public BaseModel mock() {
		deviceInfo = new DeviceInfo();
		deviceInfo.populateMock();
		
		uid = SyncObjectType.USER.newObjectID();
		// The session id is derived as uid + "_" + udid; for example, user id u1 and udid d9 give
		// u1_d9.
		sessionId = uid + "_" + deviceInfo.udid;
		serverId = "server_1";
		createDate = System.currentTimeMillis();
		lastActiveDate = System.currentTimeMillis();
		status = 1;
		return this;
	}

	@Override
	public UMSJSONObject toJSONObject() {
		UMSJSONObject jsonObj = new UMSJSONObject();

		jsonObj.append("sessionID", sessionId);
		jsonObj.append("serverID", serverId);
		jsonObj.append("status", status);
		jsonObj.append("createDate", createDate);
		jsonObj.append("lastActiveDate", lastActiveDate);
		jsonObj.append("deviceInfo", deviceInfo);
		jsonObj.append("uid", uid);
		
		return jsonObj;
	}

	@Override
	public GeneratedMessage toProto() {
		UMSProtoSessionInfo.Builder builder = UMSProtoSessionInfo.newBuilder();
		
		// The two dates and status are primitives and are always written; only the object fields
		// are null-checked.
		builder.setLastActiveDate(lastActiveDate);
		builder.setCreateDate(createDate);
		if(deviceInfo != null)builder.setDeviceInfo(deviceInfo.toProto());
		if(sessionId != null)builder.setSessionID(sessionId);
		builder.setStatus(status);
		
		// serverId and uid are set only when non-null, like sessionId and deviceInfo.
		if(serverId != null)builder.setServerID(serverId);
		if(uid != null)builder.setUid(uid);
		
		return builder.build();
	}

}
