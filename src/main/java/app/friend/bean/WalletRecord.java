/*
 * Converts one wallet record to and from JSON through JsonMessage. initWithJSON reads four keys
 * into the public fields, and toJSONObject writes them back under the same keys, with both enums
 * carried as their numeric codes, so the two methods round-trip each other.
 */
package app.friend.bean;

import app.model.JsonMessage;

import com.bean.core.json.UMSJSONObject;
import com.bean.pagasus.core.WalletRecordSourceTypeEnums;
import com.bean.pagasus.core.WalletRecordTypeEnums;

/**
 * 钱包记录.
 */
public class WalletRecord implements JsonMessage {
    /** 钱包记录id */
    public String recordId;
    /** 钱包类型 */
    public WalletRecordTypeEnums recordType;
    /** 记录来源类型 */
    public WalletRecordSourceTypeEnums sourceType;
    /** 记录信息 */
    public UMSJSONObject info;

    @Override
    public void initWithJSON(UMSJSONObject json) {
        this.recordId = json.getString("walletRecordId");
        // Both enum fields are rebuilt from integer codes with valueOf, the inverse of the
        // getNumber calls in toJSONObject.
        this.recordType = WalletRecordTypeEnums.valueOf(json.getInt("walletRecordType"));
        this.sourceType = WalletRecordSourceTypeEnums.valueOf(json.getInt("walletRecordSourceType"));
        this.info = json.getJSONObject("walletRecordInfo");
    }

    @Override
    public UMSJSONObject toJSONObject() {
        // recordType and sourceType must be set before this call, or getNumber throws
        // NullPointerException.
        return UMSJSONObject.newObject()
                .append("walletRecordId", this.recordId)
                .append("walletRecordType", this.recordType.getNumber())
                .append("walletRecordSourceType", this.sourceType.getNumber())
                .append("walletRecordInfo", this.info);
    }

    @Override
    public String toJSONString() {
        // Serialises a fresh object on every call.
        return toJSONObject().toJSONString();
    }
}
