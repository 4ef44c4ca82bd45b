/*
 * Holds the clear type, a time interval and three timestamps for one user id, converted to and
 * from a UMSJSONObject under keys that match the field names.
 */
package app.model2;

import com.bean.core.json.UMSJSONObject;
import com.bean.pagasus.core.ClearTypeEnums;

import app.model.JsonMessage;

public class ClearConfig implements JsonMessage {
    public String userId;
    public ClearTypeEnums clearType;
    public int timeInterval;
    /**
     * These three times are boxed Longs and stay null until they are set or read by initWithJSON.
     */
    public Long lastClearTime;
    public Long createTime;
    public Long updateTime;

    @Override
    public void initWithJSON(UMSJSONObject layerItem) {
        this.userId = layerItem.getString("userId");
        // A missing clearType gives 0 to ClearTypeEnums.valueOf; timeInterval falls back to 0 and
        // the three timestamps to 0L.
        this.clearType = ClearTypeEnums.valueOf(layerItem.getValueAsInt("clearType",0));
        this.timeInterval = layerItem.getValueAsInt("timeInterval",0);
        this.lastClearTime = layerItem.getValueAsLong("lastClearTime",0L);
        this.createTime = layerItem.getValueAsLong("createTime",0L);
        this.updateTime = layerItem.getValueAsLong("updateTime",0L);
    }

    @Override
    public UMSJSONObject toJSONObject() {
        // clearType is appended as its number, which initWithJSON expects.
        return UMSJSONObject.newObject().append("userId",userId).append("clearType",clearType == null ? null : clearType.getNumber())
                .append("timeInterval",timeInterval)
                .append("lastClearTime",lastClearTime).append("createTime",createTime)
                .append("updateTime",updateTime);
    }

    @Override
    public String toJSONString() {
        return toJSONObject().toJSONString();
    }
}
