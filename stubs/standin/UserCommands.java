/* Part of the server stand-in (a replacement for the real server, which is not part of this project): the caller's
 * own account: settings (push preferences, where notifications off also unregisters the account's push; message
 * auto-clear), password, phone, profile and chat history. */
package standin;

import com.bean.core.json.UMSJSONObject;
import com.bean.pagasus.core.ClearTypeEnums;
import com.bean.pagasus.core.PushNotifyEnums;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.sync.SyncItem;
import app.sync.SyncObjectKey;

public class UserCommands {
    /** The profile fields a user may change with pegasus_user.update. */
    static final List<String> PROFILE_FIELDS = Arrays.asList("nickName", "gender", "birthday", "sign", "country",
            "province", "city", "avatar", "momentCover", "account", "findType", "email");

    public static void register(CommandRegistry registry) {
        registry.add("pegasus_user.setting", UserCommands::setting);
        registry.add("pegasus_user.update_setting", UserCommands::updateSetting);
        registry.add("pegasus_user.clear_config", UserCommands::clearConfig);
        registry.add("pegasus_user.set_clear_config", UserCommands::setClearConfig);
        registry.add("pegasus_user.has_password", request -> request.account.hasPassword());
        registry.add("pegasus_user.set_password", UserCommands::setPassword);
        registry.add("pegasus_user.set_password_by_code", UserCommands::setPasswordByCode);
        registry.add("pegasus_user.phone_code", UserCommands::phoneCode);
        registry.add("pegasus_user.change_phone", UserCommands::changePhone);
        registry.add("pegasus_user.update", UserCommands::update);
        registry.add("message.clear_all", UserCommands::clearAll);
    }

    /** {} -> PushSetting {uid, notify, sound, shock, showText, createTime, updateTime}. */
    static Object setting(CommandRequest request) {
        return request.account.pushSetting;
    }

    /** {notify: PushNotifyEnums number} -> true. */
    static Object updateSetting(CommandRequest request) {
        PushNotifyEnums notify = PushNotifyEnums.valueOf(request.integer("notify"));
        if (notify == null) {
            throw new CommandException(CommandException.BAD_PARAMS, "bad notify: " + request.string("notify"));
        }
        request.account.pushSetting.notify = notify;
        request.account.pushSetting.updateTime = System.currentTimeMillis();
        if (notify == PushNotifyEnums.NOT_NOTIFY) {
            request.server.push.unregister(request.account.id);
        }
        return true;
    }

    /** {} -> ClearConfig {userId, clearType, timeInterval, lastClearTime, createTime, updateTime}. */
    static Object clearConfig(CommandRequest request) {
        return request.account.clearConfig;
    }

    /** {clearType, timeInterval} -> true; timeInterval (days) counts for TIMER_CLEAR and CUSTOM_CLEAR only. */
    static Object setClearConfig(CommandRequest request) {
        ClearTypeEnums type = ClearTypeEnums.valueOf(request.integer("clearType"));
        int interval = request.params.getValueAsInt("timeInterval", 0);
        if (type == null || type != ClearTypeEnums.ALWAYS_KEEP && interval <= 0) {
            throw new CommandException(CommandException.BAD_PARAMS, "bad clear setting " + type + "/" + interval);
        }
        synchronized (request.account.clearConfig) {
            request.account.clearConfig.clearType = type;
            request.account.clearConfig.timeInterval = type == ClearTypeEnums.ALWAYS_KEEP ? 0 : interval;
            request.account.clearConfig.updateTime = System.currentTimeMillis();
        }
        return true;
    }

    /** {oldPassword ("" when none is set), password} -> true; the old one must match a password already set. */
    static Object setPassword(CommandRequest request) {
        Accounts accounts = request.server.accounts;
        String old = request.params.getValueAsString("oldPassword");
        if (request.account.hasPassword() && !accounts.checkPassword(request.account, old == null ? "" : old)) {
            throw new CommandException(CommandException.FORBIDDEN, "wrong old password");
        }
        accounts.setPassword(request.account, request.string("password"));
        Log.info("password of %s set", request.account.id);
        return true;
    }

    /** {code, password} -> true, with a login code (auth.code) sent to the caller's phone. */
    static Object setPasswordByCode(CommandRequest request) {
        String password = request.string("password");
        if (!request.server.accounts.useCode(request.account.phone, request.string("code"))) {
            throw new CommandException(CommandException.FORBIDDEN, "wrong code");
        }
        request.server.accounts.setPassword(request.account, password);
        Log.info("password of %s set by code", request.account.id);
        return true;
    }

    /** {areaCode, phone} -> true; a code for the new phone goes to the log. The phone must be free. */
    static Object phoneCode(CommandRequest request) {
        String phone = request.string("phone");
        if (request.server.accounts.byPhone(phone) != null) {
            throw new CommandException(CommandException.FORBIDDEN, "phone already in use");
        }
        request.server.accounts.newCode(request.integer("areaCode"), phone);
        return true;
    }

    /** {areaCode, phone, code} -> true; the account moves to the phone the code was sent to. */
    static Object changePhone(CommandRequest request) {
        Accounts accounts = request.server.accounts;
        String phone = request.string("phone");
        int areaCode = request.integer("areaCode");
        if (!accounts.useCode(phone, request.string("code"))) {
            throw new CommandException(CommandException.FORBIDDEN, "wrong code");
        }
        if (!accounts.changePhone(request.account, areaCode, phone)) {
            throw new CommandException(CommandException.FORBIDDEN, "phone already in use");
        }
        return true;
    }

    /**
     * {the changed profile fields} -> true. The profile (handed out at login and by the profile lookups) and the
     * user object others fetch by sync follow.
     */
    static Object update(CommandRequest request) {
        Account account = request.account;
        synchronized (account.profile) {
            UMSJSONObject profile = account.profile.toJSONObject();
            for (String field : PROFILE_FIELDS) {
                if (request.params.containsKey(field)) {
                    profile.put(field, request.params.get(field));
                }
            }
            if (request.params.containsKey("account")) {
                profile.put("accountUpdated", 1);
            }
            profile.put("updateTime", System.currentTimeMillis());
            account.profile.initWithJSON(profile);
        }
        request.server.accounts.syncUser(account);
        Log.info("profile of %s updated: %s", account.id, request.params.keySet());
        return true;
    }

    /** {} -> true: as conversation.clear for each conversation in the caller's list, its messages so far are gone. */
    static Object clearAll(CommandRequest request) {
        synchronized (request.server.sync) {
            Folder list = request.server.sync.find(SyncObjectKey.ofConvList(request.account.id));
            for (SyncItem entry : list == null ? Collections.<SyncItem>emptyList() : list.tail(-1, false)) {
                Folder conversation = request.server.sync.find(SyncObjectKey.parse(entry.objectId));
                List<SyncItem> last = conversation == null ? Collections.<SyncItem>emptyList() : conversation.tail(1, false);
                if (!last.isEmpty()) {
                    list.updateItem(entry.objectId, new UMSJSONObject("clear", last.get(0).itemId));
                }
            }
        }
        Log.info("history of %s cleared", request.account.id);
        return true;
    }
}
