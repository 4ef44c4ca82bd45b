/*
 * Holds one red packet and maps it to and from a UMSJSONObject, using the field names as keys.
 * initWithJSON gives the numeric fields fallbacks of 0 or 0.0 and turns the stored state number
 * into a StatusEnums; toJSONObject writes that number back with getNumber. senderInfo and
 * receivers pass through as JSON objects and arrays without being parsed.
 */
package app.friend.bean;

import com.bean.core.json.UMSJSONArray;
import com.bean.core.json.UMSJSONObject;
import com.bean.pagasus.core.StatusEnums;

import app.model.JsonMessage;

public class RedPacket implements JsonMessage {

    public String redPacketId;

    /**
     * 发送者信息
     */
    public UMSJSONObject senderInfo;

    /**
     * 接收者列表
     */
    public UMSJSONArray receivers;

    /**
     * 红包总金额
     */
    public double amount;

    /**
     * 已领取的红包金额
     */
    public double receivedAmount;

    /**
     * 红包个数
     */
    public int num;

    /**
     * 备注
     */
    public String additionMsg;

    /**
     * 发送状态
     */
    public StatusEnums state;

    @Override
    public void initWithJSON(UMSJSONObject jsonObject) {
        this.redPacketId = jsonObject.getString("redPacketId");
        this.senderInfo = jsonObject.getJSONObject("senderInfo");
        this.receivers = jsonObject.getJSONArray("receivers");
        this.amount = jsonObject.getValueAsDouble("amount",0.0);
        this.receivedAmount = jsonObject.getValueAsDouble("receivedAmount",0.0);
        this.num = jsonObject.getValueAsInt("num",0);
        this.additionMsg = jsonObject.getString("additionMsg");
        // With no "state" key, the fallback 0 is passed to StatusEnums.valueOf.
        this.state = StatusEnums.valueOf(jsonObject.getValueAsInt("state",0));
    }

    @Override
    public UMSJSONObject toJSONObject() {
        // state must be non-null here, as getNumber is called on it directly; a RedPacket that
        // initWithJSON has not filled still has a null state.
        return UMSJSONObject.newObject().append("redPacketId",redPacketId)
                .append("senderInfo",senderInfo)
                .append("receivers",receivers)
                .append("amount",amount)
                .append("receivedAmount",receivedAmount)
                .append("num",num)
                .append("additionMsg",additionMsg)
                .append("state",state.getNumber());
    }

    @Override
    public String toJSONString() {
        return toJSONObject().toJSONString();
    }
}
