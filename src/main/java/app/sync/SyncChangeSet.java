/*
 * Groups the sync changes for one folder with the sync objects they refer to. Objects are kept in
 * a map keyed by object ID. Reading from JSON or proto first parses folderKey and then decodes the
 * objects with that key's objectType, so the key must be set before the decode helpers run.
 * toProto stores each object as its own serialized proto bytes, and valid() tells callers whether
 * the set is complete enough to use.
 */
package app.sync;

import com.bean.core.json.UMSJSONArray;
import com.bean.core.json.UMSJSONObject;
import com.bean.core.sync.SyncObjectType;
import com.bean.core.sync.SyncOperation;
import com.bean.proto.UMSCloudProto;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;

import app.log.UMSLogger;
import app.model.BaseModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 同步的变更集合，不同种类的同步对象的变更集合有所不同
 */
public class SyncChangeSet extends BaseModel {
    /**
     * Names the folder, and its objectType chooses how the raw objects are decoded.
     */
    public SyncObjectKey folderKey;
    public List<SyncChange> changes;
    public Map<String, SyncObject> objects;

    public SyncChangeSet() {
    }

    /**
     * Wraps the single change in a mutable list, so more changes can be added later.
     */
    public SyncChangeSet(SyncObjectKey folderKey, SyncChange change) {
        this.folderKey = folderKey;
        this.changes = new ArrayList<>(Arrays.asList(change));
    }

    /**
     * Creates the map on first use. An object whose ID is already present replaces the earlier
     * entry.
     */
    public void addObjects(Collection<SyncObject> objects) {
        if( this.objects == null ) {
            this.objects = new HashMap<>();
        }
        objects.forEach(syncObject -> this.objects.put( syncObject.getObjectID(), syncObject ));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SyncChangeSet)) return false;

        SyncChangeSet changeSet = (SyncChangeSet) o;

        if (!changes.equals(changeSet.changes)) return false;
        if (!folderKey.equals(changeSet.folderKey)) return false;
        // A null objects map equals only another null objects map.
        return objects != null ? objects.equals(changeSet.objects) : changeSet.objects == null;
    }

    public List<SyncObject> decodeObjectsJson(UMSJSONArray changeJSONArray) {
        return folderKey.objectType.decodeFromJSON(changeJSONArray);
    }

    /**
     * Each ByteString is one serialized object. The folder's object type turns them into
     * SyncObject instances.
     */
    public List<SyncObject> decodeObjectsProto(List<ByteString> itr) {
        return folderKey.objectType.decodeFromProto(itr);
    }

    public Map<String, SyncObject> getObjects() {
        // Callers get an empty map instead of null when no objects were added.
        return objects == null?Collections.emptyMap():objects;
    }

    @Override
    public void initWithProto(GeneratedMessage proto) {
        initWithProto((UMSCloudProto.UMSProtoSyncChangeSet)proto);
    }

    public void initWithProto(UMSCloudProto.UMSProtoSyncChangeSet changeSet){
        // The key must be parsed before decodeObjectsProto runs, because that call reads
        // folderKey.objectType.
        folderKey = SyncObjectKey.parse( changeSet.getFolderID() );
        List<UMSCloudProto.UMSProtoSyncChange> changesList = changeSet.getChangesList();

        List<SyncChange> changes = new ArrayList<>();
        for(UMSCloudProto.UMSProtoSyncChange itr : changesList) {
            changes.add(new SyncChange(itr));
        }
        this.changes = changes;

        addObjects( decodeObjectsProto(changeSet.getObjectsList() ));
    }

    @Override
    public BaseModel mock() {
        return fillMock();
    }

    /**
     * Builds a conversation folder under a new group ID holding one mock ADD_ITEM message change
     * and one mock message object.
     */
    public SyncChangeSet fillMock() {
        SyncObjectType syncObjectType = SyncObjectType.MESSAGE;
        SyncOperation op = SyncOperation.ADD_ITEM;
        String newObjectId = SyncObjectType.GROUP.newObjectID();
        SyncObjectKey key = SyncObjectKey.ofConversationId(newObjectId);

        this.changes = new ArrayList<>();

        SyncChange change = new SyncChange();
        change.fillMock(syncObjectType, op);
        this.changes.add(change);

        SyncObject syncObject = syncObjectType.mock();
        this.folderKey = key;
        this.objects = new HashMap<>();
        this.objects.put( syncObject.getObjectID(), syncObject);

        return this;
    }

    @Override
    public int hashCode() {
        // Only folderKey is hashed. Sets that are equal share a folderKey, so they hash alike.
        return folderKey.hashCode();
    }

    @Override
    public void initWithJSON(UMSJSONObject jsonObject) {
        folderKey = SyncObjectKey.parse( jsonObject.getValueAsString("folderID") );

        UMSJSONArray changesJSONArray = jsonObject.getJSONArray("changes");
        List<SyncChange> changes;
        if( changesJSONArray == null || changesJSONArray.isEmpty() ) {
            // With no changes the list is Collections.emptyList(), which is immutable, so adding
            // to this.changes afterwards throws.
            changes = Collections.emptyList();
        } else {
            changes = new ArrayList<>();
            for(int i = 0 ; i < changesJSONArray.size() ; ++ i) {
                changes.add(new SyncChange(changesJSONArray.getJSONObject(i)));
            }
        }
        this.changes = changes;

        addObjects( decodeObjectsJson( jsonObject.getJSONArray("objects") ));
    }

    @Override
    public UMSJSONObject toJSONObject() {
        UMSJSONObject jsonObject = new UMSJSONObject();
        jsonObject.append("folderID", folderKey.toString());
        // The change list is handed to append as it is; each change's own JSON form comes from
        // toJSONObject.
        jsonObject.append("changes", changes);
        if( objects != null ) {
            jsonObject.append("objects", objects.values());
        }
        return jsonObject;
    }

    @Override
    public GeneratedMessage toProto() {
        UMSCloudProto.UMSProtoSyncChangeSet.Builder builder = UMSCloudProto.UMSProtoSyncChangeSet.newBuilder();
        builder.setFolderID( folderKey.toString() );
        for (SyncChange itr : changes) {
            if( itr != null ) {
                builder.addChanges( itr.toProto() );
            }else {
                UMSLogger.warnWithTag("SyncChangeSet","Change Set changes contain null object.");
            }
        }
        if( objects != null ) {
            for (SyncObject itr : objects.values()) {
                builder.addObjects(itr.toProto().toByteString());
            }
        }
        return builder.build();
    }

    @Override
    public boolean valid() {
        // A set with a folder but zero changes counts as invalid.
        return folderKey!= null && changes != null && changes.size() > 0;
    }
}
