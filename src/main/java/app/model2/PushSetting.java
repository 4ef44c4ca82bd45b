/*
 * Holds a user's four push preferences together with creation and update times, mapped to and from
 * a UMSJSONObject. Both timestamps start at construction time, and initWithJSON replaces them with
 * stored values when those are present. toJSONObject writes the four settings as numbers, or null
 * when a setting is unset.
 */
package app.model2;

import com.bean.core.json.UMSJSONObject;
import com.bean.pagasus.core.PushNotifyEnums;
import com.bean.pagasus.core.PushShockEnums;
import com.bean.pagasus.core.PushShowTextEnums;
import com.bean.pagasus.core.PushSoundEnums;

import app.model.JsonMessage;

public class PushSetting implements JsonMessage {
    public String uid;

    /**
     * 通知
     */
    public PushNotifyEnums notify;

    /**
     * 声音
     */
    public PushSoundEnums sound;

    /**
     * 震动
     */
    public PushShockEnums shock;

    /**
     * 显示文本
     */
    public PushShowTextEnums showText;

    /**
     * 创建时间
     */
    public Long createTime = System.currentTimeMillis();

    /**
     * 更新时间
     */
    public Long updateTime = System.currentTimeMillis();

    @Override
    public void initWithJSON(UMSJSONObject jsonObject) {
        this.uid = jsonObject.getString("uid");
        // Each missing setting gives 0 to its enum's valueOf.
        this.notify = PushNotifyEnums.valueOf(jsonObject.getValueAsInt("notify",0));
        this.sound = PushSoundEnums.valueOf(jsonObject.getValueAsInt("sound",0));
        this.shock = PushShockEnums.valueOf(jsonObject.getValueAsInt("shock",0));
        this.showText = PushShowTextEnums.valueOf(jsonObject.getValueAsInt("showText",0));
        // When getValueAsNumber finds no number, the time of this call is used, so a record stored
        // without timestamps gets a different time on each read; otherwise getLong supplies the
        // stored value.
        this.createTime = jsonObject.getValueAsNumber("createTime") == null?System.currentTimeMillis():jsonObject.getLong("createTime");
        this.updateTime = jsonObject.getValueAsNumber("updateTime") == null?System.currentTimeMillis():jsonObject.getLong("updateTime");

    }

    @Override
    public UMSJSONObject toJSONObject() {
        return UMSJSONObject.newObject()
                .append("uid",uid)
                .append("notify",notify==null?null:notify.getNumber())
                .append("sound",sound==null?null:sound.getNumber())
                .append("shock",shock==null?null:shock.getNumber())
                .append("showText",showText==null?null:showText.getNumber())
                .append("createTime",createTime)
                .append("updateTime",updateTime);
    }

    @Override
    public String toJSONString() {
        return toJSONObject().toJSONString();
    }
}
