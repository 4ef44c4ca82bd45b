/*
 * Holds a question and its answer for a group, identified by gid, and converts the three fields to
 * and from a JSON object under identical keys, so toJSONObject output can be read back by
 * initWithJSON.
 */
package app.model.group;

import com.bean.core.json.UMSJSONObject;

import app.model.JsonMessage;

public class GroupQuestion implements JsonMessage {

	/**
	 * 群ID
	 */
	public String gid;

	/**
	 * 问题文字
	 */
	public String question;

	/**
	 * 对应答案
	 */
	public String answer;

	@Override
	public void initWithJSON(UMSJSONObject json) {
		this.gid = json.getValueAsString("gid");
		this.question = json.getValueAsString("question");
		this.answer = json.getValueAsString("answer");
	}

	@Override
	public UMSJSONObject toJSONObject() {
		UMSJSONObject json = new UMSJSONObject();
		json.put("gid", this.gid);
		json.put("question", this.question);
		json.put("answer", this.answer);
		return json;
	}

	@Override
	public String toJSONString() {
		return this.toJSONObject().toJSONString();
	}

}
