/*
 * Represents a folder as a sync object: its object ID is the folder key's string form and one
 * timestamp serves as both creation and update time. It is never reported as deleted. JSON and the
 * folder proto both carry just "objectID" and the update time, and the object ID is parsed back
 * into a SyncObjectKey on input.
 */
package app.sync;

import com.bean.core.json.UMSJSONObject;
import com.bean.core.sync.SyncObjectType;
import com.bean.proto.UMSCloudProto;
import com.google.protobuf.GeneratedMessage;

import lombok.NoArgsConstructor;

import org.apache.commons.lang.RandomStringUtils;

@NoArgsConstructor
public class SyncFolderObject extends SyncObject {
    /**
     * One shared zero-length array, for callers that need an empty result.
     */
    public static SyncFolderObject[] EMPTY = new SyncFolderObject[0];

    public SyncObjectKey folderKey;
    public long timestamp;

    public SyncFolderObject(SyncObjectKey folderKey) {
        this.folderKey = folderKey;
    }

    @Override
    public SyncObjectType getObjectType() {
        return SyncObjectType.Folder;
    }

    @Override
    public long getCreateTime() {
        // Creation and update time are the same stored timestamp.
        return timestamp;
    }

    @Override
    public long getUpdateTime() {
        return timestamp;
    }

    @Override
    public boolean isDelete() {
        return false;
    }

    @Override
    public String getObjectID() {
        return folderKey.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SyncFolderObject)) return false;

        SyncFolderObject that = (SyncFolderObject) o;

        if (timestamp != that.timestamp) return false;
        return folderKey.equals(that.folderKey);
    }

    @Override
    public int hashCode() {
        int result = folderKey.hashCode();
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        return result;
    }

    @Override
    public void initWithJSON(UMSJSONObject jsonObject) {
        // The timestamp is read from "updateTime" and defaults to 0 when the key is missing.
        timestamp = jsonObject.getValueAsLong("updateTime", 0L);
        folderKey = SyncObjectKey.parse( jsonObject.getValueAsString("objectID") );
    }

    @Override
    public void initWithProto(GeneratedMessage proto) {
        UMSCloudProto.UMSProtoFolderObject object = (UMSCloudProto.UMSProtoFolderObject)proto;
        folderKey = SyncObjectKey.parse( object.getObjectID() );
        // Like the JSON path, the single update time becomes the timestamp.
        timestamp = object.getUpdateTime();
    }

    @Override
    public SyncObject mockObject() {
        folderKey = SyncObjectKey.ofConversationId(RandomStringUtils.random(5));
        timestamp = System.currentTimeMillis();
        return this;
    }

    @Override
    public UMSJSONObject toJSONObject() {
        UMSJSONObject json = new UMSJSONObject();
        json.append("objectID", getObjectID() );
        json.append("updateTime", timestamp);
        return json;
    }

    @Override
    public GeneratedMessage toProto() {
        UMSCloudProto.UMSProtoFolderObject.Builder builder = UMSCloudProto.UMSProtoFolderObject.newBuilder();
        // Writes the same string that getObjectID returns, so parse can rebuild the key.
        builder.setObjectID(folderKey.toString());
        builder.setUpdateTime(timestamp);
        return builder.build();
    }
}
