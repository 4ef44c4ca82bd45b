/*
 * Holds one friend request between two users and converts it to and from a JSON object;
 * initWithJSON and toJSONObject use the same seven keys, so one's output can be fed to the other.
 */
package app.friend.model;

import com.bean.core.json.UMSJSONArray;
import com.bean.core.json.UMSJSONObject;
import com.bean.pagasus.core.FriendApplyStatusEnums;

import app.model.JsonMessage;

public class FriendApply implements JsonMessage {

	public String fromUid;

	public String fromAvatar;

	public String toUid;

	public String fromName;

	public String toName;

	public UMSJSONArray additionalMessage;

	public FriendApplyStatusEnums status;

	@Override
	public void initWithJSON(UMSJSONObject json) {
		this.fromUid = json.getValueAsString("fromUid");
		this.fromAvatar = json.getValueAsString("fromAvatar");
		this.toUid = json.getValueAsString("toUid");
		this.fromName = json.getValueAsString("fromName");
		this.toName = json.getValueAsString("toName");
		this.additionalMessage = json.getJSONArray("additionalMessage");
		// Reads status as text, matching toJSONObject, which writes it with toString.
		this.status = FriendApplyStatusEnums.valueOf(json.getValueAsString("status"));
	}

	@Override
	public UMSJSONObject toJSONObject() {
		// status must be set before this call, because its toString is invoked unguarded and a
		// null status throws NullPointerException.
		return UMSJSONObject.newObject()
				.append("fromUid", this.fromUid)
				.append("fromAvatar", this.fromAvatar)
				.append("toUid", this.toUid)
				.append("fromName", this.fromName)
				.append("toName", this.toName)
				.append("additionalMessage", this.additionalMessage)
				.append("status", this.status.toString());
	}

	@Override
	public String toJSONString() {
		return this.toJSONObject().toJSONString();
	}

}
