/*
 * Holds one posted moment, made of text, images, video, location, two integer type codes and
 * timestamps, copied to and from a UMSJSONObject under keys equal to the field names. MomentDetail
 * parses it from its nested "pegasusMoment" object and serialises it back under that key.
 */
package app.model2;

import com.bean.core.json.UMSJSONArray;
import com.bean.core.json.UMSJSONObject;

import app.model.JsonMessage;

public class Moment implements JsonMessage {

    public String id;
    public String userId;
    public String content;
    public UMSJSONArray images;
    public UMSJSONObject video;
    public UMSJSONObject location;
    public int momentType;
    public int viewType;
    public long createTime;
    public long updateTime;

    public String getId() {
        return id;
    }

    @Override
    public void initWithJSON(UMSJSONObject layerItem) {
        this.id = layerItem.getString("id");
        this.userId = layerItem.getString("userId");
        this.content = layerItem.getString("content");
        // images, video and location are kept as raw JSON arrays and objects, and no entry inside
        // them is parsed.
        this.images = layerItem.getJSONArray("images");
        this.video = layerItem.getJSONObject("video");
        this.location = layerItem.getJSONObject("location");
        // momentType falls back to 0 and viewType to 2; the timestamps are read with getLong into
        // primitive longs with no fallback.
        this.momentType = layerItem.getValueAsInt("momentType",0);
        this.viewType = layerItem.getValueAsInt("viewType",2);
        this.createTime = layerItem.getLong("createTime");
        this.updateTime = layerItem.getLong("updateTime");
    }

    @Override
    public UMSJSONObject toJSONObject() {
        return UMSJSONObject.newObject().append("id",id).append("userId",userId)
                .append("content",content).append("images",images).append("video",video).append("location",location)
                .append("momentType",momentType).append("viewType",viewType).append("createTime",createTime)
                .append("updateTime",updateTime);
    }

    @Override
    public String toJSONString() {
        return toJSONObject().toJSONString();
    }
}
