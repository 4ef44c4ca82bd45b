/*
 * Carries a friend's display data (ids, names, avatar, remark, state) and maps it to and from a
 * JSON object under matching keys, so toJSONObject output can be read back by initWithJSON.
 */
package app.friend.model;

import com.bean.core.json.UMSJSONObject;

import app.model.JsonMessage;

public class FriendInfo implements JsonMessage {

	public String uid;

	public String avatar;

	public String nickName;

	public String remark;

	public String account;

	public int state;

	@Override
	public void initWithJSON(UMSJSONObject json) {
		this.uid = json.getString("uid");
		this.nickName = json.getString("nickName");
		this.avatar = json.getString("avatar");
		// state falls back to 0 when the key is absent, so a missing value and an explicit 0 look
		// the same after reading.
		this.state = json.getValueAsInt("state", 0);
		this.remark = json.getValueAsString("remark");
		this.account = json.getValueAsString("account");
	}

	@Override
	public UMSJSONObject toJSONObject() {
		return UMSJSONObject.newObject()
				.append("uid", this.uid)
				.append("nickName", this.nickName)
				.append("avatar", this.avatar)
				.append("state", this.state)
				.append("account", this.account)
				.append("remark", this.remark);
	}

	@Override
	public String toJSONString() {
		return this.toJSONObject().toJSONString();
	}

}
