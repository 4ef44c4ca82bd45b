/* Part of the server stand-in (a replacement for the real server, which is not part of this project): the caller's
 * own settings: pegasus_user.setting (push preferences) and pegasus_user.clear_config (message auto-clear). */
package standin;

public class UserCommands {
    public static void register(CommandRegistry registry) {
        registry.add("pegasus_user.setting", UserCommands::setting);
        registry.add("pegasus_user.clear_config", UserCommands::clearConfig);
    }

    /** {} -> PushSetting {uid, notify, sound, shock, showText, createTime, updateTime}. */
    static Object setting(CommandRequest request) {
        return request.account.pushSetting;
    }

    /** {} -> ClearConfig {userId, clearType, timeInterval, lastClearTime, createTime, updateTime}. */
    static Object clearConfig(CommandRequest request) {
        return request.account.clearConfig;
    }
}
