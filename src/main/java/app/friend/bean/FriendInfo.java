/*
 * Carries one friend entry read from a UMSJSONObject. On output, userId, username, remark and
 * avatar are appended as adapter objects that hold this instance, so each value is turned into a
 * string by CommonUtils.valueToString only when that adapter's toJSONString runs. friended and
 * phone are appended as plain values.
 */
package app.friend.bean;

import com.bean.core.json.UMSJSONObject;

import app.model.JsonMessage;

public class FriendInfo  implements JsonMessage {
    public String userId;
    public String username;
    public String remark;
    public String avatar;
    public String phone;
    public boolean friended;
    public String extraInfo;

    @Override
    public void initWithJSON(UMSJSONObject layerItem) {
        this.userId=layerItem.getString("userId");
        this.username=layerItem.getString("username");
        this.remark=layerItem.getString("remark");
        this.avatar=layerItem.getString("avatar");
        this.friended=layerItem.getBoolean("friended");
        this.phone = layerItem.getString("phone");
    }

    @Override
    public UMSJSONObject toJSONObject() {
        return UMSJSONObject.newObject().append("userId",new UserIdAdapter(this))
                .append("username",new UsernameAdapter(this))
                .append("remark",new RemarkAdapter(this))
                .append("avatar",new AvatarAdapter(this))
                .append("friended",friended)
                .append("phone",phone);
    }

    @Override
    public String toJSONString() {
        return toJSONObject().toJSONString();
    }
}
