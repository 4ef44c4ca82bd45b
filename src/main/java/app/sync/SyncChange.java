/*
 * Represents one recorded change to a sync object: an operation, an item ID, an object ID, a
 * version, a creation time and optional JSON arguments. The same data moves between JSON and
 * UMSProtoSyncChange. The operation is encoded as its number and the arguments as a JSON string in
 * the proto. Instances come from the no-arg constructor plus fillMock, from the three-value
 * constructor, or from a JSON or proto source through the matching initWith method.
 */
package app.sync;

import com.bean.core.json.UMSJSONObject;
import com.bean.core.sync.SyncObjectType;
import com.bean.core.sync.SyncOperation;
import com.bean.proto.UMSCloudProto;

import app.model.BaseModel;

import lombok.NoArgsConstructor;

/**
 * @description 同步的变更，指明变更的类型和变更的内容
 */
@NoArgsConstructor
public class SyncChange extends BaseModel<UMSCloudProto.UMSProtoSyncChange> {
    public int version;
    public SyncOperation operation;
    public int itemId;
    public String objectId;
    public long createTime;
    public UMSJSONObject arguments;

    /**
     * Stamps createTime with the current time and leaves version at 0 and arguments null.
     */
    public SyncChange(SyncOperation operation, int itemId, String objectId) {
        this.operation = operation;
        this.itemId = itemId;
        this.objectId = objectId;
        this.createTime = System.currentTimeMillis();
    }

    public SyncChange(UMSJSONObject jsonObject) {
        initWithJSON(jsonObject);
    }

    public SyncChange(UMSCloudProto.UMSProtoSyncChange proto) {
        initWithProto(proto);
    }

    @Override
    public void initWithProto(UMSCloudProto.UMSProtoSyncChange proto) {
        version = proto.getVersion();
        operation = SyncOperation.valueOf(proto.getOperation());
        objectId = proto.getObjectID();
        itemId = proto.getItemID();
        createTime = proto.getCreateTime();
        if( proto.hasArguments() ) {
            arguments = new UMSJSONObject(proto.getArguments());
        }
    }

    /**
     * Overwrites every field with sample values: version 1, item 1, a fresh object ID for the
     * given type and random arguments.
     */
    public SyncChange fillMock(SyncObjectType syncObjectType, SyncOperation operation) {
        this.arguments = UMSJSONObject.mock();
        this.createTime = System.currentTimeMillis();
        this.itemId = 1;
        this.objectId = syncObjectType.newObjectID();
        this.operation = operation;
        this.version = 1;
        return this;
    }

    @Override
    public UMSCloudProto.UMSProtoSyncChange toProto() {
        UMSCloudProto.UMSProtoSyncChange.Builder builder = UMSCloudProto.UMSProtoSyncChange.newBuilder();
        builder.setVersion(version);
        builder.setOperation( operation.toProto() );
        builder.setObjectID(objectId);
        builder.setItemID(itemId);
        builder.setCreateTime(createTime);
        // Arguments are optional here, but setObjectID and setOperation run unconditionally, so
        // objectId and operation must be set.
        if( arguments != null ) {
            builder.setArguments( arguments.toJSONString() );
        }
        return builder.build();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SyncChange)) return false;

        SyncChange that = (SyncChange) o;

        // Arguments may be null on either side; the other fields are compared directly.
        if (createTime != that.createTime) return false;
        if (itemId != that.itemId) return false;
        if (version != that.version) return false;
        if (arguments != null ? !arguments.equals(that.arguments) : that.arguments != null)
            return false;
        if (!objectId.equals(that.objectId)) return false;
        return operation == that.operation;
    }

    @Override
    public int hashCode() {
        // Arguments are left out of the hash. Equal changes still hash alike, because every hashed
        // field is also compared in equals.
        int result = version;
        result = 31 * result + operation.hashCode();
        result = 31 * result + itemId;
        result = 31 * result + objectId.hashCode();
        result = 31 * result + (int) (createTime ^ (createTime >>> 32));
        return result;
    }

    @Override
    public void initWithJSON(UMSJSONObject jsonObject) {
        // The JSON keys are "itemID" and "objectID", and the version, operation and item ID fall
        // back to 0 when missing.
        version = jsonObject.getValueAsInt("version", 0);
        operation = SyncOperation.valueOf(jsonObject.getValueAsInt("operation", 0));
        itemId = jsonObject.getValueAsInt("itemID", 0);
        objectId = jsonObject.getString("objectID");
        createTime = jsonObject.getLong("createTime");
        arguments = jsonObject.getJSONObject("arguments");
    }

    @Override
    public BaseModel mock() {
        return fillMock(SyncObjectType.MESSAGE, SyncOperation.ADD_ITEM);
    }

    @Override
    public UMSJSONObject toJSONObject() {
        UMSJSONObject json = new UMSJSONObject();
        json.append("version", version);
        json.append("itemID", itemId);
        json.append("objectID", objectId);
        json.append("createTime", createTime);
        // The operation is written as its number, which is the form initWithJSON reads back.
        json.append("operation", operation.getNumber());
        if( arguments != null ) {
            json.append("arguments", arguments);
        }
        return json;
    }
}
