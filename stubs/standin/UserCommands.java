/* Part of the server stand-in (a replacement for the real server, which is not part of this project): the caller's
 * own settings: pegasus_user.setting and pegasus_user.update_setting (push preferences; notifications off also
 * unregisters the account's push) and pegasus_user.clear_config (message auto-clear). */
package standin;

import com.bean.pagasus.core.PushNotifyEnums;

public class UserCommands {
    public static void register(CommandRegistry registry) {
        registry.add("pegasus_user.setting", UserCommands::setting);
        registry.add("pegasus_user.update_setting", UserCommands::updateSetting);
        registry.add("pegasus_user.clear_config", UserCommands::clearConfig);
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
}
