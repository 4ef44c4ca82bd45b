/*
 * Stores a keyword and the reply bound to it within a group, with creator, creation time and an
 * integer status, converting them to and from JSON under matching keys (creator_id and create_time
 * in snake_case).
 */
package app.model.group;

import com.bean.core.json.UMSJSONObject;

import app.model.JsonMessage;

public class KeywordReply implements JsonMessage {

	public String id;

	/**
	 * 群ID
	 */
	public String gid;

	/**
	 * 创建者ID
	 */
	public String creatorId;

	public String keyword;

	public String reply;

	public Long createTime = System.currentTimeMillis();

	public int status;

	@Override
	public void initWithJSON(UMSJSONObject json) {
		this.id = json.getValueAsString("id");
		this.keyword = json.getValueAsString("keyword");
		this.reply = json.getValueAsString("reply");
		this.gid = json.getValueAsString("gid");
		this.creatorId = json.getValueAsString("creator_id");
		// create_time and status are read with no fallback, unlike the other keys, so the
		// construction-time default for createTime is always overwritten by whatever getLong
		// returns.
		this.createTime = json.getLong("create_time");
		this.status = json.getInt("status");
	}

	@Override
	public UMSJSONObject toJSONObject() {
		UMSJSONObject json = new UMSJSONObject();
		json.put("id", this.id);
		json.put("keyword", this.keyword);
		json.put("reply", this.reply);
		json.put("gid", this.gid);
		json.put("creator_id", this.creatorId);
		json.put("create_time", this.createTime);
		json.put("status", this.status);
		return json;
	}

	@Override
	public String toJSONString() {
		return this.toJSONObject().toJSONString();
	}

}
