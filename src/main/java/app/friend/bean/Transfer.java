/*
 * Holds one money transfer and converts it to and from a UMSJSONObject under keys that match its
 * field names. The three setters return this, so the state and the receive or return time can be
 * set in one chained expression, for example t.setTransferState(s).setReceiveTime(now).
 * toJSONObject writes the state as its number, the form initWithJSON reads back.
 */
package app.friend.bean;

import com.bean.core.json.UMSJSONObject;
import com.bean.pagasus.core.TransferStatusEnums;

import app.model.JsonMessage;

public class Transfer implements JsonMessage {

    public String transferId;

    public String username;

    /**
     * 转账金额
     */
    public double amount;

    /**
     * 转账状态
     */
    public TransferStatusEnums transferState;

    /**
     * 转账时间
     */
    public long transferTime;

    /**
     * 收款时间
     */
    public long receiveTime;

    /**
     * 退款时间
     */
    public long returnTime;

    public Transfer setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
        return this;
    }

    public Transfer setReturnTime(long returnTime) {
        this.returnTime = returnTime;
        return this;
    }

    public Transfer setTransferState(TransferStatusEnums transferState) {
        this.transferState = transferState;
        return this;
    }

    @Override
    public void initWithJSON(UMSJSONObject jsonObject) {
        this.transferId = jsonObject.getString("transferId");
        this.username = jsonObject.getString("username");
        this.amount = jsonObject.getValueAsDouble("amount",0.0);
        // A missing "transferState" gives 0, which TransferStatusEnums.valueOf then maps to the
        // enum.
        this.transferState = TransferStatusEnums.valueOf(jsonObject.getValueAsInt("transferState",0));
        // The three times go into primitive long fields, and unlike amount, no fallback value is
        // passed for them.
        this.transferTime = jsonObject.getLong("transferTime");
        this.receiveTime = jsonObject.getLong("receiveTime");
        this.returnTime = jsonObject.getLong("returnTime");
    }

    @Override
    public UMSJSONObject toJSONObject() {
        // transferState must be non-null here, since getNumber is called on it without a check.
        return UMSJSONObject.newObject().append("transferId",transferId)
                .append("username",username)
                .append("amount",amount)
                .append("transferState",transferState.getNumber())
                .append("transferTime",transferTime)
                .append("receiveTime",receiveTime)
                .append("returnTime",returnTime);
    }

    @Override
    public String toJSONString() {
        return toJSONObject().toJSONString();
    }
}
