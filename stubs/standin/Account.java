/* Part of the server stand-in (a replacement for the real server, which is not part of this project): one account,
 * created by the first code login of a phone. */
package standin;

import com.bean.pagasus.core.ClearTypeEnums;
import com.bean.pagasus.core.PushNotifyEnums;
import com.bean.pagasus.core.PushShockEnums;
import com.bean.pagasus.core.PushShowTextEnums;
import com.bean.pagasus.core.PushSoundEnums;
import com.bean.pagasus.core.UserFindType;

import java.util.ArrayList;
import java.util.List;

import app.friend.bean.CollectionItem;
import app.friend.model.UserProfile;
import app.model2.ClearConfig;
import app.model2.PushSetting;

public class Account {
    public final String id;
    /** Changed by pegasus_user.change_phone. */
    public String phone;
    public int areaCode;
    /** The profile handed out as LoginResult.pegasusUser; commands that change the profile change this. */
    public final UserProfile profile = new UserProfile();
    /** Push preferences (all on for a new account), read by pegasus_user.setting and handed out at login. */
    public final PushSetting pushSetting = new PushSetting();
    /** Message auto-clear setting (keep all for a new account), read by pegasus_user.clear_config. */
    public final ClearConfig clearConfig = new ClearConfig();
    /** The account's collections (favourites), oldest first; see CollectionCommands. */
    public final List<CollectionItem> collections = new ArrayList<>();
    /** SHA-256 of the password, null until one is set. */
    String passwordHash;

    Account(String id, int areaCode, String phone) {
        this.id = id;
        this.areaCode = areaCode;
        this.phone = phone;
        long now = System.currentTimeMillis();
        profile.id = id;
        profile.phone = phone;
        profile.areaCode = areaCode;
        profile.nickName = phone;
        profile.findType = UserFindType.FIND_BY_ALL.getType();
        profile.createTime = now;
        profile.updateTime = now;
        pushSetting.uid = id;
        pushSetting.notify = PushNotifyEnums.NOTIFY;
        pushSetting.sound = PushSoundEnums.SOUND;
        pushSetting.shock = PushShockEnums.SHOCK;
        pushSetting.showText = PushShowTextEnums.SHOW;
        clearConfig.userId = id;
        clearConfig.clearType = ClearTypeEnums.ALWAYS_KEEP;
        clearConfig.createTime = now;
        clearConfig.updateTime = now;
    }

    public boolean hasPassword() {
        return passwordHash != null;
    }
}
