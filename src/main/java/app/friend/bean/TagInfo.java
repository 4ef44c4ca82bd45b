/*
 * Represents a tag with its id, its text and the users attached to it, copied to and from a
 * UMSJSONObject under keys that match the field names. The users array is kept as raw JSON, and
 * none of its entries is parsed here.
 */
package app.friend.bean;

import com.bean.core.json.UMSJSONArray;
import com.bean.core.json.UMSJSONObject;

import app.model.JsonMessage;

public class TagInfo implements JsonMessage {

    /**
     * 标签Id
     */
    public String tagId;

    /**
     * 标签内容
     */
    public String tagContent;

    /**
     * 好友人员
     */
    public UMSJSONArray users;

    @Override
    public void initWithJSON(UMSJSONObject layerItem) {
        this.tagId = layerItem.getString("tagId");
        this.tagContent = layerItem.getString("tagContent");
        this.users = layerItem.getJSONArray("users");
    }

    @Override
    public UMSJSONObject toJSONObject() {
        return UMSJSONObject.newObject().append("tagId",tagId)
                .append("tagContent",tagContent).append("users",users);
    }

    @Override
    public String toJSONString() {
        return toJSONObject().toJSONString();
    }
}
