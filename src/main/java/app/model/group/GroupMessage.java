/*
 * Pairs a group id with a message text and maps both to and from a JSON object under the keys gid
 * and message, so toJSONObject output reads back unchanged.
 */
package app.model.group;

import com.bean.core.json.UMSJSONObject;

import app.model.JsonMessage;

public class GroupMessage implements JsonMessage {

	/**
	 * 群ID
	 */
	public String gid;

	/**
	 * 消息内容
	 */
	public String message;

	@Override
	public void initWithJSON(UMSJSONObject json) {
		this.gid = json.getValueAsString("gid");
		this.message = json.getValueAsString("message");
	}

	@Override
	public UMSJSONObject toJSONObject() {
		UMSJSONObject json = new UMSJSONObject();
		json.put("gid", this.gid);
		json.put("message", this.message);
		return json;
	}

	@Override
	public String toJSONString() {
		return this.toJSONObject().toJSONString();
	}

}
