/*
 * Holds an online flag, a reply flag and a user id, and converts them between JSON, the
 * UMSProtoPresenceBody protobuf message and itself. uid starts as an empty string, and both
 * readers store only non-null values, which the equals check relies on.
 */
package app.model;

import com.bean.core.json.UMSJSONObject;
import com.bean.proto.UMSCloudProto.UMSProtoPresenceBody;
import com.google.protobuf.GeneratedMessage;

/**
 * presence命令消息的body
 */
public class PresenceBody extends BaseModel {

	public boolean online = false; //在线true，离线false
	public boolean reply = false;
	public String uid = "";//用户Id
	
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof PresenceBody))
			return false;

		PresenceBody that = (PresenceBody) o;

		if (online != that.online)
			return false;
		if (reply != that.reply)
			return false;
		// uid must not be null here; initWithJSON maps a missing uid to an empty string.
		return uid.equals(that.uid);
	}

	@Override
	public void initWithJSON(UMSJSONObject jsonObj) {
		online = jsonObj.getValueAsBoolean("online");
		reply = jsonObj.getValueAsBoolean("reply");
		String jsonUid = jsonObj.getValueAsString("uid");
		uid = jsonUid != null ? jsonUid : "";
	}

	@Override
	public void initWithProto(GeneratedMessage generatedMessage) {
		// Casts and delegates to the typed overload at the end of the class.
		initWithProto((UMSProtoPresenceBody) generatedMessage);
	}

	@Override
	public BaseModel mock() {
		online = true;
		reply = true;
		uid = "h32";
		return this;
	}

	@Override
	public UMSJSONObject toJSONObject() {
		UMSJSONObject jsonObj = new UMSJSONObject();

		jsonObj.append("online", online);
		jsonObj.append("reply", reply);
		jsonObj.append("uid", uid);
		
		return jsonObj;
	}

	@Override
	public GeneratedMessage toProto() {
		UMSProtoPresenceBody.Builder builder = UMSProtoPresenceBody.newBuilder();
		
		builder.setOnline(online);
		builder.setReply(reply);
		// uid is set without a null check; the readers never store null, so this holds unless the
		// public field is assigned null directly.
		builder.setUid(uid);
		
		return builder.build();
	}
	
	public void initWithProto(UMSProtoPresenceBody body){
		// Absent boolean fields read as false. An absent uid leaves the current value in place,
		// which is the empty string on a fresh instance.
		online = body.hasOnline() && body.getOnline();
		reply = body.hasReply() && body.getReply();
		if(body.hasUid()) uid = body.getUid();
	}
}
