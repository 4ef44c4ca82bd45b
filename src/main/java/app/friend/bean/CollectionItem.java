/*
 * Holds one collected item and converts it to and from a UMSJSONObject under keys that match the
 * field names. initWithJSON fills each field from the given object, toJSONObject writes the fields
 * back in a fixed order, and toJSONString serialises that result.
 */
package app.friend.bean;

import com.bean.core.json.UMSJSONObject;
import com.bean.pagasus.core.CollectionTypeEnums;

import app.model.JsonMessage;

public class CollectionItem implements JsonMessage {

    public String id;

    public String userId;

    public String fromId;

    public String fromName;

    public String collectionId;

    public CollectionTypeEnums collectionType;

    public UMSJSONObject collectionContent;

    public Long createTime;

    public Long updateTime;

    @Override
    public void initWithJSON(UMSJSONObject jsonObject) {
        this.id = jsonObject.getString("id");
        this.userId = jsonObject.getString("userId");
        this.collectionId = jsonObject.getString("collectionId");
        this.fromId = jsonObject.getString("fromId");
        this.fromName = jsonObject.getString("fromName");
        // The stored integer, or 0 when the key is absent, is mapped to the enum by
        // CollectionTypeEnums.valueOf; toJSONObject turns it back into that number with getNumber.
        this.collectionType = CollectionTypeEnums.valueOf(jsonObject.getValueAsInt("collectionType",0));
        this.collectionContent = jsonObject.getJSONObject("collectionContent");
        // createTime falls back to 0L, while updateTime is read with getLong and no fallback is
        // passed.
        this.createTime = jsonObject.getValueAsLong("createTime",0L);
        this.updateTime = jsonObject.getLong("updateTime");
    }

    @Override
    public UMSJSONObject toJSONObject() {
        return UMSJSONObject.newObject().append("id",id)
                .append("userId",userId)
                .append("fromId",fromId)
                .append("fromName",fromName)
                .append("collectionId",collectionId)
                .append("collectionType",collectionType.getNumber())
                .append("collectionContent",collectionContent)
                .append("createTime",createTime)
                .append("updateTime",updateTime);
    }

    @Override
    public String toJSONString() {
        return toJSONObject().toJSONString();
    }
}
