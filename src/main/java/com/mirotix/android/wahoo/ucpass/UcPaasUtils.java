/*
 * Builds dial requests as broadcasts and keeps the UCPaaS client account in local preferences.
 * Each call method creates an Intent for UIDfineAction.ACTION_DIAL and sets an int "type" extra
 * from the DIAL_TYPE_* constants. It puts the number under CALL_PHONE or CALL_NUMBER depending on
 * the mode, so a receiver has to read the key that matches the type. save writes a JSON account
 * object as a string under UCPAAS_CLIENT_INFO. getClientInfo reads that string back through
 * parseClientInfo into an immutable ClientInfo, returning null when nothing is stored, parsing
 * fails or the number or password is empty.
 */
package com.mirotix.android.wahoo.ucpass;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bean.core.json.UMSJSONObject;
import com.mirotix.android.wahoo.enums.PreferencesType;

import im.helper.android.util.SpHelper;

/**
 * UCPaas相关工具类
 *
 */
public class UcPaasUtils {

	public static final String CALL_PHONE = "call_phone"; // value: String 被叫号码
	/**
	 * CALL_NUMBER carries the callee for the VOIP, video, conference and auto modes. Direct and
	 * callback modes put the callee under CALL_PHONE instead, and auto mode reuses CALL_PHONE for
	 * its userData argument.
	 */
	public static final String CALL_NUMBER = "call_number"; // value: String 被叫号码
	public static final String CALL_DATA = "call_data"; // value: String 附加用户数据

	public static final String UCPAAS_CLIENT_INFO = "ucpaas_client_info";

	/**
	 * Each value is sent as the int "type" extra of the dial broadcast, so the values must stay
	 * distinct.
	 */
	public static final int DIAL_TYPE_DIRECT = 0;// 直接拨号
	public static final int DIAL_TYPE_VOIP = 1;// VOIP拨号
	public static final int DIAL_TYPE_AUTO = 2;// 自动拨号
	public static final int DIAL_TYPE_CALLBACK = 3;//回拨
	public static final int DIAL_TYPE_VIDEO_DIRECT = 4;// 视频直接拨号
	public static final int DIAL_TYPE_CONFERENCE = 5;//  会议
	
	/**
	 * 直接呼叫一个号码
	 * 
	 * @param context 上下文
	 * @param phoneNumber 拨打的电话号码
	 * @param userData 附加用户数据，可为null
	 */
	public static void callDirect(Context context, String phoneNumber, String userData) {
		Intent intent = new Intent(UIDfineAction.ACTION_DIAL);
		intent.putExtra("type", DIAL_TYPE_DIRECT);
		// For null userData the CALL_DATA extra is left out entirely, so a receiver sees it as
		// absent rather than empty.
		if (userData != null) {
			intent.putExtra(CALL_DATA, userData);
		}
		context.sendBroadcast(intent.putExtra(CALL_PHONE, phoneNumber));
	}


	/**
	 * 视频直接呼叫
	 *
	 * @param context 上下文环境
	 * @param phoneNumber 拨打的电话号码
	 */
	public static void callDirectVideo(Context context, String phoneNumber) {
		Intent intent = new Intent(UIDfineAction.ACTION_DIAL);
		intent.putExtra("type", DIAL_TYPE_VIDEO_DIRECT);
		context.sendBroadcast(intent.putExtra(CALL_NUMBER, phoneNumber));
	}

	/**
	 * 会议呼叫
	 *
	 * @param context 上下文环境
	 * @param phoneNumber 被叫号码
	 */
	public static void callConference(Context context, String phoneNumber) {
		Intent intent = new Intent(UIDfineAction.ACTION_DIAL);
		intent.putExtra("type", DIAL_TYPE_CONFERENCE);
		context.sendBroadcast(intent.putExtra(CALL_NUMBER, phoneNumber));
	}

	/**
	 * VOIP方式拨打电话
	 * 
	 * @param context 上下文
	 * @param phoneNumber 被叫号码
	 * @param userData 用户数据，可为null
	 */
	public static void callVoip(Context context, String phoneNumber, String userData){
		Intent intent = new Intent(UIDfineAction.ACTION_DIAL);
		intent.putExtra("type", DIAL_TYPE_VOIP);
		if (userData != null) {
			intent.putExtra(CALL_DATA, userData);
		}
		context.sendBroadcast(intent.putExtra(CALL_NUMBER, phoneNumber));
	}

	/**
	 * 通过自动拨号的方式呼叫一个号码
	 * 
	 * @param context 上下文
	 * @param userData 作为CALL_PHONE发送的值
	 * @param destinationNumber 被叫号码
	 */
	public static void callAuto(Context context, String userData, String destinationNumber) {
		Intent intent = new Intent(UIDfineAction.ACTION_DIAL);
		intent.putExtra("type", DIAL_TYPE_AUTO);
		// The destination goes under CALL_NUMBER and userData under CALL_PHONE, both on the same
		// intent before it is broadcast.
		context.sendBroadcast(intent.putExtra(CALL_NUMBER, destinationNumber).putExtra(CALL_PHONE, userData));
	}
	
	/**
	 * 通过回拨方式呼叫一个号码
	 * 
	 * @param context 上下文
	 * @param destinationNumber 被叫号码
	 */
	public static void callBack(Context context, String destinationNumber) {
		Intent intent = new Intent(UIDfineAction.ACTION_DIAL);
		intent.putExtra("type", DIAL_TYPE_CALLBACK);
		context.sendBroadcast(intent.putExtra(CALL_PHONE, destinationNumber));
	}
	
	/**
	 * 获得当前存储的用户信息，如果没有存储或解析失败则返回null
	 * 
	 * @return 用户信息
	 */
	public static ClientInfo getClientInfo() {
		// Reads the raw JSON string from the ucpaas preferences file; the null default means
		// nothing has been saved yet.
		String info = SpHelper.named(PreferencesType.ucpaas.getPreferencesName()).getString(UCPAAS_CLIENT_INFO, null);
		if (info != null) {
			try {
				// Any Throwable from parsing, including malformed JSON, is swallowed and turns
				// into a null result.
				return parseClientInfo(UMSJSONObject.fromString(info));
			} catch (Throwable e) {
			}
		}
		return null;
	}

	/**
	 * 从用户信息JSON对象中解析出用户信息对象
	 *
	 * @param info 用户信息JSON对象
	 * @return 解析出来的用户信息对象，号码或密码为空时返回null
	 */
	public static ClientInfo parseClientInfo(UMSJSONObject info) {
		if (info != null) {
			String number = info.getValueAsString("clientNumber");
			String pwd = info.getValueAsString("clientPwd");
			String createDate = info.getValueAsString("createDate");
			String balance = info.getValueAsString("balance");
			// Only the number and password are required; createDate and balance pass through as
			// whatever getValueAsString returns.
			if (!TextUtils.isEmpty(number) && !TextUtils.isEmpty(pwd)) {
				return new ClientInfo(number, pwd, createDate, balance);
			}
		}
		return null;
	}

	/**
	 * 保存用户信息到本地存储中
	 * 
	 * @param object 用户信息数据
	 */
	public static void save(UMSJSONObject object){
		if (object != null) {
			SpHelper sp = SpHelper.named(PreferencesType.ucpaas.getPreferencesName());
			// Overwrites any earlier entry. A null object is ignored, so the previously stored
			// account stays in place.
			sp.putString(UCPAAS_CLIENT_INFO, object.toJSONString());
		}
	}

	/**用户信息对象
	 *
	 */
	public static class ClientInfo {
		/**
		 * The fields are final and public, and the getters below return these same values.
		 */
		public final String clientNumber;
		public final String clientPwd;
		public final String createDate;
		public final String balance;

		public ClientInfo(String clientNumber, String clientPwd, String createDate, String balance) {
			super();
			this.clientNumber = clientNumber;
			this.clientPwd = clientPwd;
			this.createDate = createDate;
			this.balance = balance;
		}


		/**
		 * 得到用户账户余额
		 *
		 * @return 用户账户余额字符串
		 */
		public String getBalance() {
			return balance;
		}

		/**
		 * 获得用户的客户端号码
		 *
		 * @return 客户端号码字符串
		 */
		public String getClientNumber() {
			return clientNumber;
		}

		/**
		 * 获得用户密码
		 *
		 * @return 密码字符串
		 */
		public String getClientPwd() {
			return clientPwd;
		}

		/**
		 * 获得用户的创建日期
		 *
		 * @return 创建日期
		 */
		public String getCreateDate() {
			return createDate;
		}
	}
}
