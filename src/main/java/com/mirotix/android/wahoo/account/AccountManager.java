/*
 * Keeps every saved login and the current user's id in the login preferences store, and one cached
 * profile in the pegasus store, through SPUtils. The logins are a single JSON array string that
 * each read parses again and each save replaces whole, so a change goes read, edit the map, then
 * save. setCurrentLoginResult upserts a login and marks it current, getCurrentLoginResult finds it
 * again by that id, and deleteCurrent clears the current id and can also wipe the logins and the
 * profile.
 */
package com.mirotix.android.wahoo.account;

import android.text.TextUtils;

import com.bean.core.json.UMSJSONArray;
import com.bean.core.json.UMSJSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.mirotix.android.wahoo.enums.PreferencesType;

import app.friend.model.LoginResult;
import app.friend.model.UserProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountManager {
    // 所有登录信息
    public static final String key_login_results = "key_login_results";
    // 当前登录用户的id，为null就代表目前没有登录任何用户
    public static final String key_login_current = "key_login_current";
    /**
     * Key of the cached profile, which is kept in the pegasus store rather than the login one.
     */
    public static final String key_user_info = "key_user_info";

    /**
     * Null when nothing is stored or the stored text is not a JSON array, so callers must read
     * null as no saved logins.
     */
    public static UMSJSONArray getAllWithJsonArray() {
        String allResults = SPUtils.getInstance(PreferencesType.login.getPreferencesName()).getString(key_login_results, null);
        if (allResults != null && UMSJSONArray.isJSONArray(allResults)) {
            return UMSJSONArray.fromString(allResults);
        }

        return null;
    }

    // 获取所有的登录信息列表
    public static List<LoginResult> getAllWithList() {
        UMSJSONArray allResults = getAllWithJsonArray();
        if (allResults != null) {
            List<LoginResult> list = new ArrayList<>();
            // Null entries are skipped, and an empty stored array gives an empty list rather than
            // null.
            for (int i = 0; i < allResults.size(); i++) {
                UMSJSONObject resultJson = allResults.getJSONObject(i);
                if (resultJson != null) {
                    LoginResult result = new LoginResult();
                    result.initWithJSON(resultJson);
                    list.add(result);
                }
            }
            return list;
        }
        return null;
    }

    // 获取所有的登录信息
    public static Map<String, LoginResult> getAllWithMap() {
        UMSJSONArray allResults = getAllWithJsonArray();
        if (allResults != null) {
            Map<String, LoginResult> map = new HashMap<>();
            for (int i = 0; i < allResults.size(); i++) {
                UMSJSONObject resultJson = allResults.getJSONObject(i);
                if (resultJson != null) {
                    LoginResult result = new LoginResult();
                    result.initWithJSON(resultJson);
                    // Duplicate ids collapse: a stored [A(id 1), B(id 2), A2(id 1)] gives two
                    // entries and keeps A2, because the later put overwrites the earlier one.
                    map.put(result.pegasusUser.id, result);
                }
            }
            return map;
        }
        return null;
    }

    // 保存登录信息
    public static void save(Map<String, LoginResult> loginResults) {
        // HashMap values have no set order, so the saved array may list the logins in a new order.
        UMSJSONArray arrays = new UMSJSONArray(loginResults.values());
        SPUtils.getInstance(PreferencesType.login.getPreferencesName()).put(key_login_results, arrays.toJSONString());
    }

    // 删除id为id的用户信息
    public static void delete(String id) {
        Map<String, LoginResult> stringLoginResultMap = getAllWithMap();
        if (stringLoginResultMap != null) {
            // Only the login list changes; the current uid stays, even if it was this id.
            stringLoginResultMap.remove(id);
            save(stringLoginResultMap);
        }
    }

    // 获取当前登录id
    public static String getCurrentUid() {
        return SPUtils.getInstance(PreferencesType.login.getPreferencesName()).getString(key_login_current, null);
    }

    // 设置当前登录id
    public static void setCurrentUid(String userId) {
        SPUtils.getInstance(PreferencesType.login.getPreferencesName()).put(key_login_current, userId);
    }

    // 设置当前登录结果
    public static void setCurrentLoginResult(LoginResult result) {
        if (result != null) {
            UserProfile user = result.pegasusUser;
            if (user != null) {
                String uid = user.id;
                if (uid != null) {
                    // A null map means nothing is stored yet; putting by uid replaces any earlier
                    // login of the same user.
                    Map<String, LoginResult> loginResultMap = getAllWithMap();
                    if (loginResultMap == null) {
                        loginResultMap = new HashMap<>();
                    }
                    loginResultMap.put(uid, result);

                    setCurrentUid(uid);

                    save(loginResultMap);
                }
            }
        }
    }

    // 获取当前登录结果
    public static LoginResult getCurrentLoginResult() {
        String uid = getCurrentUid();
        if (uid != null) {
            UMSJSONArray allResults = getAllWithJsonArray();
            if (allResults != null) {
                // Scans the raw array, not the map, so with duplicate ids the first match wins,
                // whereas getAllWithMap keeps the last.
                for (int i = 0; i < allResults.size(); i++) {
                    UMSJSONObject resultJson = allResults.getJSONObject(i);
                    if (resultJson != null) {
                        LoginResult result = new LoginResult();
                        result.initWithJSON(resultJson);
                        UserProfile profile = result.pegasusUser;
                        if (profile != null && TextUtils.equals(profile.id, uid)) {
                            return result;
                        }
                    }
                }
            }
        }
        // Also null when no uid is set, nothing is stored, or no entry matches.
        return null;
    }

    // 保存本地用户信息
    public static void saveUserInfo(UserProfile profile) {
        if (profile != null) {
            SPUtils.getInstance(PreferencesType.pegasus.getPreferencesName()).put(key_user_info, profile.toJSONString());
        }
    }

    // 获取本地用户信息
    public static UserProfile getUserInfo() {
        // Stored apart from the login list, so setCurrentLoginResult does not update it.
        String userInfoJSON = SPUtils.getInstance(PreferencesType.pegasus.getPreferencesName()).getString(key_user_info, null);
        if (userInfoJSON != null) {
            UserProfile profile = new UserProfile();
            profile.initWithJSON(UMSJSONObject.fromString(userInfoJSON));
            return profile;
        }
        return null;
    }

    // 删除当前登录信息
    public static void deleteCurrent(boolean isDeleteRemoteCache) {
        // The current uid is always cleared; the saved logins and the profile are removed only
        // when isDeleteRemoteCache is true.
        SPUtils.getInstance(PreferencesType.login.getPreferencesName()).remove(key_login_current);
        if (isDeleteRemoteCache) {
            SPUtils.getInstance(PreferencesType.login.getPreferencesName()).remove(key_login_results);
            SPUtils.getInstance(PreferencesType.pegasus.getPreferencesName()).remove(key_user_info);
        }
    }
}
