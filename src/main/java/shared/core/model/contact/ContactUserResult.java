/*
 * A JSON model for a contact match that implements JsonMessage by copying each field by key.
 * initWithJSON and toJSONObject use the same seven keys, so an object written out and read back
 * has equal fields. toJSONString always goes through toJSONObject.
 */
package shared.core.model.contact;

import com.bean.core.json.UMSJSONObject;

import app.model.JsonMessage;

/**
 * A phone-book entry that matches an account: name is the entry's name in the phone book, alias
 * the remark of an existing friend, and added tells whether the account is already a friend.
 */
public class ContactUserResult implements JsonMessage {

    public String uid;

    public String name;

    public String alias;

    public String nickName;

    public String avatar;

    public String phone;

    public boolean added;

    @Override
    public void initWithJSON(UMSJSONObject json) {
        // The string fields take whatever UMSJSONObject returns for their keys, including for a
        // key that is missing.
        this.uid = json.getString("uid");
        this.name = json.getString("name");
        this.alias = json.getString("alias");
        this.nickName = json.getString("nickName");
        this.avatar = json.getString("avatar");
        this.phone = json.getString("phone");
        // A missing added key reads as false, so an entry without it counts as not yet a friend.
        this.added = json.getValueAsBoolean("added", false);
    }

    @Override
    public UMSJSONObject toJSONObject() {
        return UMSJSONObject.newObject()
                .append("uid", uid)
                .append("name", name)
                .append("alias", alias)
                .append("nickName", nickName)
                .append("avatar", avatar)
                .append("phone", phone)
                .append("added", added);
    }

    @Override
    public String toJSONString() {
        return toJSONObject().toJSONString();
    }
}
