/*
 * Holds one feedback category, made of an id, a name and two timestamps, with TABLE_NAME giving
 * its table. Plain getters and void setters expose the fields, and initWithJSON and toJSONObject
 * map them to and from a UMSJSONObject under keys equal to the field names.
 */
package app.model2;

import com.bean.core.json.UMSJSONObject;

import app.model.JsonMessage;

public class FeedbackCategory implements JsonMessage {
    public static final String TABLE_NAME = "tb_feedback_category";

    public String id;

    public String categoryName;

    public Long createTime;

    public Long updateTime;

    public String getCategoryName() {
        return categoryName;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    @Override
    public void initWithJSON(UMSJSONObject layerItem) {
        this.id = layerItem.getString("id");
        this.categoryName = layerItem.getString("categoryName");
        // Both timestamps fall back to 0L, whereas id and categoryName are taken with getString
        // and no fallback.
        this.createTime = layerItem.getValueAsLong("createTime",0L);
        this.updateTime = layerItem.getValueAsLong("updateTime",0L);
    }

    /**
     * Unlike the setters in AppVersion, these return nothing, so the calls cannot be chained.
     */
    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public UMSJSONObject toJSONObject() {
        return UMSJSONObject.newObject()
                .append("id",id)
                .append("categoryName",categoryName)
                .append("createTime",createTime)
                .append("updateTime",updateTime);
    }

    @Override
    public String toJSONString() {
        return toJSONObject().toJSONString();
    }

    /**
     * Leaves all four fields null.
     */
    public FeedbackCategory() {
    }
}
