/*
 * Holds a full user profile and maps it to and from a UMSJSONObject. initWithJSON reads strings
 * with getValueAsString and numbers with explicit fallbacks, and turns stored integers into the
 * profile's enums through their valueOf methods; toJSONObject reverses this and writes the enums
 * back as numbers. The tag arrays live under "pegasusTags" and "pegasusNewTags" rather than under
 * the field names, and both methods use those keys.
 */
package app.friend.bean;

import com.bean.core.json.UMSJSONArray;
import com.bean.core.json.UMSJSONObject;
import com.bean.pagasus.core.AllowMomentEnums;
import com.bean.pagasus.core.AppChannelEnums;
import com.bean.pagasus.core.FriendMomentEnums;
import com.bean.pagasus.core.FriendStateEnums;
import com.bean.pagasus.core.StatusEnums;

import app.model.JsonMessage;

public class UserProfile implements JsonMessage {
    public String id;
    public String remark;
    public String nickName;
    /**
     * areaCode, gender, accountUpdated and findType are primitive ints, so a profile that
     * initWithJSON has not filled holds 0 in each, not the fallbacks that initWithJSON uses.
     */
    public int areaCode;
    public String phone;
    public String avatar;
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
    public FriendStateEnums friendState;
    public long createTime;
    public long updateTime;
    public UMSJSONArray tags;
    public UMSJSONArray newTags;
    /**
     * clearTime and lastLoginTime are boxed and start as null, unlike createTime and updateTime,
     * which are primitives and start at 0.
     */
    public Long clearTime;
    public Long lastLoginTime;
    public StatusEnums disabled;
    public StatusEnums allowAgora;
    public String email;

    public AppChannelEnums registerChannel;

    public AppChannelEnums loginChannel;

    /**
     * 朋友圈设置
     */
    public FriendMomentEnums friendMomentSet;

    /**
     * 谁可以看
     */
    public AllowMomentEnums allowMomentSet;

    public String staffId;

    public StatusEnums friendVerify;

    @Override
    public void initWithJSON(UMSJSONObject layerItem) {

        this.id = layerItem.getValueAsString("id");
        this.nickName = layerItem.getValueAsString("nickName");
        this.remark = layerItem.getValueAsString("remark");
        this.avatar = layerItem.getValueAsString("avatar");
        // The fallbacks differ by field: areaCode 86, accountUpdated 1, gender 0 and findType 1. A
        // JSON object with none of these keys therefore yields 86, 1, 0 and 1.
        this.areaCode = layerItem.getValueAsInt("areaCode",86);
        this.phone = layerItem.getValueAsString("phone");
        this.account = layerItem.getValueAsString("account");
        this.accountUpdated = layerItem.getValueAsInt("accountUpdated",1);
        this.birthday = layerItem.getValueAsString("birthday");
        this.gender = layerItem.getValueAsInt("gender",0);
        this.sign = layerItem.getValueAsString("sign");
        this.findType =layerItem.getValueAsInt("findType",1);
        this.country = layerItem.getValueAsString("country");
        this.province = layerItem.getValueAsString("province");
        this.city = layerItem.getValueAsString("city");
        this.qrCode = layerItem.getValueAsString("qrCode");
        this.momentCover = layerItem.getValueAsString("momentCover");
        // createTime and updateTime are read with getLong into primitive long fields with no
        // fallback passed, while clearTime and lastLoginTime below use getValueAsLong with 0L.
        this.createTime = layerItem.getLong("createTime");
        this.updateTime = layerItem.getLong("updateTime");
        this.tags = layerItem.getJSONArray("pegasusTags");
        this.newTags = layerItem.getJSONArray("pegasusNewTags");
        // friendState falls back to -1, allowMomentSet and friendMomentSet to 1, and disabled,
        // allowAgora, registerChannel, loginChannel and friendVerify each to 0, before the
        // matching valueOf maps the number.
        this.friendState = FriendStateEnums.valueOf(layerItem.getValueAsInt("friendState",-1));
        this.allowMomentSet = AllowMomentEnums.valueOf(layerItem.getValueAsInt("allowMomentSet",1));
        this.friendMomentSet = FriendMomentEnums.valueOf(layerItem.getValueAsInt("friendMomentSet",1));
        this.clearTime = layerItem.getValueAsLong("clearTime",0L);
        this.lastLoginTime = layerItem.getValueAsLong("lastLoginTime",0L);
        this.disabled = StatusEnums.valueOf(layerItem.getValueAsInt("disabled",0));
        this.allowAgora = StatusEnums.valueOf(layerItem.getValueAsInt("allowAgora",0));
        this.email = layerItem.getValueAsString("email");
        this.registerChannel = AppChannelEnums.valueOf(layerItem.getValueAsInt("registerChannel",0));
        this.loginChannel = AppChannelEnums.valueOf(layerItem.getValueAsInt("loginChannel",0));
        this.staffId = layerItem.getValueAsString("staffId");
        this.friendVerify = StatusEnums.valueOf(layerItem.getValueAsInt("friendVerify",0));
    }

    @Override
    public UMSJSONObject toJSONObject() {
        UMSJSONObject jsonObject = new UMSJSONObject();
        jsonObject.put("id",this.id);
        // allowMomentSet and friendMomentSet are put as numbers, as initWithJSON reads them.
        jsonObject.put("allowMomentSet",this.allowMomentSet == null ? null : this.allowMomentSet.getNumber());
        jsonObject.put("friendMomentSet",this.friendMomentSet == null ? null : this.friendMomentSet.getNumber());
        jsonObject.put("nickName",this.nickName);
        jsonObject.put("remark",this.remark);
        jsonObject.put("areaCode",this.areaCode);
        jsonObject.put("phone",this.phone);
        jsonObject.put("avatar",this.avatar);
        jsonObject.put("gender",this.gender);
        jsonObject.put("birthday",this.birthday);
        jsonObject.put("country",this.country);
        jsonObject.put("province",this.province);
        jsonObject.put("city",this.city);
        jsonObject.put("account",this.account);
        jsonObject.put("accountUpdated",this.accountUpdated);
        jsonObject.put("sign",this.sign);
        jsonObject.put("findType",this.findType);
        jsonObject.put("momentCover",this.momentCover);
        jsonObject.put("qrCode",this.qrCode);
        // Unlike the other enum fields, a null friendState leaves the "friendState" key out of the
        // object instead of writing null, and a set friendState is written with getState rather
        // than getNumber.
        if (this.friendState != null) {
            jsonObject.put("friendState", this.friendState.getState());
        }
        jsonObject.put("remark",this.remark);
        jsonObject.put("createTime",this.createTime);
        jsonObject.put("updateTime",this.updateTime);
        // The arrays are written under the same "pegasus" keys that initWithJSON reads, so it
        // finds them again on a round trip.
        jsonObject.put("pegasusTags",tags==null?tags:tags);
        jsonObject.put("pegasusNewTags",newTags==null?newTags:newTags);
        // A profile that initWithJSON has not filled passes null for these two boxed times.
        jsonObject.put("clearTime",clearTime);
        jsonObject.put("lastLoginTime",lastLoginTime);
        jsonObject.put("disabled",disabled==null?null:disabled.getNumber());
        jsonObject.put("allowAgora",allowAgora==null?null:allowAgora.getNumber());
        jsonObject.put("registerChannel",registerChannel==null?null:registerChannel.getNumber());
        jsonObject.put("loginChannel",loginChannel==null?null:loginChannel.getNumber());
        jsonObject.put("email",email);
        jsonObject.put("staffId",staffId);
        jsonObject.put("friendVerify",friendVerify==null?null:friendVerify.getNumber());
        return jsonObject;
    }
    @Override
    public String toJSONString() {
        return toJSONObject().toJSONString();
    }
}
