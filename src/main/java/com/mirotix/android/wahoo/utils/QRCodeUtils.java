/*
 * Builds QR code URLs for users and groups and reads them back after scanning. The scheme for new
 * codes comes from the CHANNEL_ID meta-data, while parsing accepts both schemes. parserResult
 * takes a JSON object with id and type and opens the user or group screen.
 */
package com.mirotix.android.wahoo.utils;

import android.net.Uri;
import android.widget.Toast;

import com.bean.core.json.UMSJSONObject;
import com.bean.pagasus.core.QrCodeType;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.contacts.UserInfoActivity;
import com.mirotix.android.wahoo.ui.conversation.group.GroupMiniInfoActivity;

import app.common.CommonUtils;

import com.blankj.utilcode.util.ToastUtils;

public class QRCodeUtils {

    public static final String scheme_wahoo = "chat";

    public static  final String scheme_talk = "talk";

    /**
     * Computed once at class load: the channel "wahoo" gets "chat", and any other channel gets
     * "talk".
     */
    public static String currentScheme = CommonUtils.getMetaData("CHANNEL_ID").equals("wahoo") ? scheme_wahoo : scheme_talk;

    /**
     * 生成二维码URL字符串
     *
     * @param code 后台生成的Code
     * @return 二维码的链接 生成规则 scheme://showGroup?sec=secretCode
     */
    public static String generateGroupCode(String code) {
        // 检查字符串是否以scheme开头,如果是，说明code已经是整个包含scheme的url，直接返回；否则就在其基础上生成。
        return code.startsWith(currentScheme) ? code :
                (currentScheme + "://showGroup?sec=" + code);
    }

    /**
     * 生成二维码URL字符串
     *
     * @param code 后台生成的Code
     * @return 二维码的链接 生成规则 scheme://showUser?sec=secretCode
     */
    public static String generateUserCode(String code) {
        // 检查字符串是否以scheme开头,如果是，说明code已经是整个包含scheme的url，直接返回；否则就在其基础上生成。
        return code.startsWith(currentScheme) ? code :
                (currentScheme + "://showUser?sec=" + code);
    }


    // 扫描二维码得到的URL字符串，STEP1: 获取URL后调用该方法，识别类型
    public static String getSecCode(String url) {
        Uri uri = Uri.parse(url);
        if (!scheme_talk.equals(uri.getScheme())&&!scheme_wahoo.equals(uri.getScheme())) {
            ToastUtils.showShort(R.string.un_recognized_qr_content);
            return null;
        }
        return uri.getQueryParameter("sec");
    }

    //扫描二维码得到的URL字符串，STEP1: 获取URL后调用该方法，识别类型
    public static String getCode(String url){
        // Same scheme check as getSecCode, but reads the code parameter instead.
        Uri uri = Uri.parse(url);
        if (!scheme_talk.equals(uri.getScheme())&&!scheme_wahoo.equals(uri.getScheme())) {
            ToastUtils.showShort(R.string.un_recognized_qr_content);
            return null;
        }
        return uri.getQueryParameter("code");
    }

    public static String getName(String url){
        Uri uri = Uri.parse(url);
        if (uri == null){
            return "";
        }
        return uri.getAuthority();
    }

    // STEP3: 获取Code后传入该方法，识别类型并跳转相应页面。true为支持的类型，否则不支持。
    public static boolean parserResult(UMSJSONObject data){
        if (data != null){
            String id = data.getString("id");
            // A missing type reads as 0 and returns false, and a non-zero type matching neither
            // USER nor GROUP also returns false; otherwise the screen helper's result is returned.
            int type = data.getValueAsInt("type",0);
            if (type != 0) {
                if (type == QrCodeType.USER.getType()){
                    return UserInfoActivity.showUserInfo(id);
                }else if (type == QrCodeType.GROUP.getType()){
                    return GroupMiniInfoActivity.show(id);
                }
            }
        }

        return false;
    }
}
