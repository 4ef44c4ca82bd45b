/*
 * Represents a user's profile: personal details, account flags, registration and login channels,
 * time stamps, and the friend-related fields friendState, friendVerify and remark. initWithJSON
 * fills every field from a JSON object, supplying defaults for missing numbers, and toJSONObject
 * writes them back under the same keys, so the two round-trip. Status and channel fields are held
 * as enum objects but travel as integers, through valueOf(int) on read and getNumber() on write.
 */
package app.friend.model;

import com.bean.core.json.UMSJSONObject;
import com.bean.pagasus.core.AppChannelEnums;
import com.bean.pagasus.core.StatusEnums;

import app.model.JsonMessage;

public class UserProfile implements JsonMessage {

	public String id;

	public String nickName;

	public String avatar;

	public int areaCode;

	public String phone;

	public int gender;

	public String birthday;

	public String country;

	public String province;

	public String city;

	public String account;

	public int accountUpdated;

	public String sign;

	public int findType;

	public String momentCover;

	public String qrCode;

	public Long lastLoginTime;

	public StatusEnums disabled;

	//是否允许声网通话
	public StatusEnums allowAgora;

	//邮箱
	public String email;

	/**
	 * 注册渠道
	 */
	public AppChannelEnums registerChannel;

	/**
	 * 登陆渠道
	 */
	public AppChannelEnums loginChannel;

	/**
	 * 创建时间
	 */
	public long createTime;

	/**
	 * 更新时间
	 */
	public long updateTime;

	/**
	 * 清理数据时间
	 */
	public Long clearTime;

	public int friendState;

	public StatusEnums friendVerify;

	public String remark;

	public int getGender() {
		return gender;
	}

	public String getPhone() {
		return phone;
	}

	public String getSign() {
		return sign;
	}

	/**
	 * Setters return this so a caller can chain edits, for example setCity(c).setProvince(p).
	 */
	public UserProfile setBirthday(String birthday) {
		this.birthday = birthday;
		return this;
	}

	public UserProfile setCity(String city) {
		this.city = city;
		return this;
	}

	public UserProfile setCountry(String country) {
		this.country = country;
		return this;
	}

	public UserProfile setGender(int gender) {
		this.gender = gender;
		return this;
	}

	public UserProfile setMomentCover(String momentCover) {
		this.momentCover = momentCover;
		return this;
	}

	public UserProfile setProvince(String province) {
		this.province = province;
		return this;
	}
	@Override
	public void initWithJSON(UMSJSONObject json) {
		this.id = json.getValueAsString("id");
		this.nickName = json.getValueAsString("nickName");
		this.avatar = json.getValueAsString("avatar");
		// Missing numeric keys take fixed defaults: areaCode 86, accountUpdated 1, gender 0,
		// friendState -1, findType 1; toJSONObject writes these values out, so a missing key and
		// its default read back alike.
		this.areaCode = json.getValueAsInt("areaCode", 86);
		this.phone = json.getValueAsString("phone");
		this.account = json.getValueAsString("account");
		this.remark = json.getValueAsString("remark");
		this.accountUpdated = json.getValueAsInt("accountUpdated", 1);

		this.birthday = json.getValueAsString("birthday");
		this.gender = json.getValueAsInt("gender", 0);
		this.friendState = json.getValueAsInt("friendState", -1);
		this.sign = json.getValueAsString("sign");
		this.findType = json.getValueAsInt("findType", 1);

		this.country = json.getValueAsString("country");
		this.province = json.getValueAsString("province");
		this.city = json.getValueAsString("city");

		this.qrCode = json.getValueAsString("qrCode");
		this.momentCover = json.getValueAsString("momentCover");
		// createTime and updateTime are read with getLong and no default, whereas clearTime and
		// lastLoginTime below fall back to 0 when absent.
		this.createTime = (json.getLong("createTime"));
		this.updateTime = (json.getLong("updateTime"));

		this.clearTime = json.getValueAsLong("clearTime", 0L);
		this.lastLoginTime = json.getValueAsLong("lastLoginTime", 0L);
		// Each status-type field is stored as an integer in JSON and converted here with valueOf,
		// using 0 when the key is missing; toJSONObject converts back with getNumber.
		this.disabled = StatusEnums.valueOf(json.getValueAsInt("disabled", 0));
		this.allowAgora = StatusEnums.valueOf(json.getValueAsInt("allowAgora", 0));
		this.email = json.getValueAsString("email");

		//注册渠道
		this.registerChannel = AppChannelEnums.valueOf(json.getValueAsInt("registerChannel", 0));

		//登陆渠道
		this.loginChannel = AppChannelEnums.valueOf(json.getValueAsInt("loginChannel", 0));
		this.friendVerify = StatusEnums.valueOf(json.getValueAsInt("friendVerify", 0));
	}

	@Override
	public UMSJSONObject toJSONObject() {
		UMSJSONObject json = new UMSJSONObject();
		json.put("id", this.id);
		json.put("nickName", this.nickName);
		json.put("areaCode", this.areaCode);
		json.put("phone", this.phone);
		json.put("avatar", this.avatar);
		json.put("gender", this.gender);
		json.put("birthday", this.birthday);
		json.put("country", this.country);
		json.put("province", this.province);
		json.put("city", this.city);
		json.put("account", this.account);
		json.put("accountUpdated", this.accountUpdated);
		json.put("sign", this.sign);
		json.put("findType", this.findType);
		json.put("momentCover", this.momentCover);
		json.put("qrCode", this.qrCode);
		json.put("friendState", this.friendState);
		json.put("remark", this.remark);
		json.put("createTime", this.createTime);
		json.put("updateTime", this.updateTime);
		json.put("clearTime", this.clearTime);
		json.put("lastLoginTime", this.lastLoginTime);
		// The enum fields are null-checked because an instance built through the setters, without
		// initWithJSON, may not have them; a null enum is written as a null value rather than
		// failing.
		json.put("disabled", this.disabled != null ? this.disabled.getNumber() : null);
		json.put("allowAgora", this.allowAgora != null ? this.allowAgora.getNumber() : null);
		json.put("email", this.email);
		json.put("registerChannel", this.registerChannel != null ? this.registerChannel.getNumber() : null);
		json.put("loginChannel", this.loginChannel != null ? this.loginChannel.getNumber() : null);
		json.put("friendVerify", this.friendVerify != null ? this.friendVerify.getNumber() : null);
		return json;
	}

	@Override
	public String toJSONString() {
		return this.toJSONObject().toJSONString();
	}

}
