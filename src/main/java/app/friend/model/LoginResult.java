/*
 * Bundles a login response: the signed-in user's profile, a token, URLs, optional push settings
 * and several flags. initWithJSON hands the nested objects to UserProfile and PushSetting, and
 * toJSONObject writes them back under the same keys.
 */
package app.friend.model;

import com.bean.core.json.UMSJSONObject;

import app.model.JsonMessage;
import app.model2.PushSetting;

public class LoginResult implements JsonMessage {

	public UserProfile pegasusUser;

	public String token;

	public String url;

	public String securityUrl;

	public PushSetting userSetting;

	public boolean isNewUser;

	public boolean hasSetPassword;

	public boolean hasUpdateAccount;

	public Long talkNum;

	public String staffId;

	public UserProfile getPegasusUser() {
		return pegasusUser;
	}

	@Override
	public void initWithJSON(UMSJSONObject json) {
		UserProfile pegasusUser = new UserProfile();
		// pegasusUser is read without a null check, unlike userSetting below, so the input must
		// contain this nested object.
		pegasusUser.initWithJSON(json.getJSONObject("pegasusUser"));
		this.pegasusUser = pegasusUser;

		this.token = json.getValueAsString("token");
		this.url = json.getValueAsString("url");
		this.securityUrl = json.getValueAsString("securityUrl");
		this.isNewUser = json.getValueAsBoolean("isNewUser");
		this.hasSetPassword = json.getValueAsBoolean("hasSetPassword");
		this.hasUpdateAccount = json.getValueAsBoolean("hasUpdateAccount");

		PushSetting userSetting = null;
		// userSetting is optional; when it is absent the field stays null and toJSONObject writes
		// a null value for it.
		if (json.getJSONObject("userSetting") != null) {
			userSetting  = new PushSetting();
			userSetting.initWithJSON(json.getJSONObject("userSetting"));
		}
		this.userSetting = userSetting;

		// A missing talkNum becomes 0 rather than null.
		this.talkNum = json.getValueAsLong("talkNum", 0L);
		this.staffId = json.getValueAsString("staffId");

	}

	@Override
	public UMSJSONObject toJSONObject() {
		UMSJSONObject json = new UMSJSONObject();
		// pegasusUser must be non-null here; initWithJSON always sets it, but an instance built
		// any other way must set it first.
		json.put("pegasusUser", this.pegasusUser.toJSONObject());
		json.put("userSetting", this.userSetting == null ? null : this.userSetting.toJSONObject());
		json.put("token", this.token);
		json.put("url", this.url);
		json.put("securityUrl", this.securityUrl);
		json.put("isNewUser", this.isNewUser);
		json.put("hasSetPassword", this.hasSetPassword);
		json.put("hasUpdateAccount", this.hasUpdateAccount);
		json.put("talkNum", this.talkNum);
		json.put("staffId", this.staffId);

		return json;
	}

	@Override
	public String toJSONString() {
		return this.toJSONObject().toJSONString();
	}

}
