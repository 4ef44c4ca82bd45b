/*
 * Persists one serialized sync change per SyncObjectKey, using the key's string form as a unique
 * folder_id so a later save replaces the earlier row. saveOrUpdate writes the change's protobuf
 * bytes, and get parses them back into a SyncChange.
 */
package com.mirotix.android.wahoo.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.bean.proto.UMSCloudProto;
import com.google.protobuf.InvalidProtocolBufferException;
import com.im.android.sdk.Logger;

import app.sync.SyncObjectKey;
import app.sync.SyncChange;

import java.util.List;

@Table(name = "grouk_sync_change")
public class SyncChangeDB extends Model {

    @Column(index = true, name = "folder_id", notNull = true, unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public String folderID;

    @Column(name = "change")
    public byte[] change;

    public static SyncChange get(final SyncObjectKey slug) {
        List<SyncChangeDB> result = new Select().from(SyncChangeDB.class).where("folder_id=?", slug.toString()).execute();
        // The unique folder_id leaves at most one row, so the first result is the only one.
        if (result != null && result.size() > 0) {
            SyncChangeDB sync = result.get(0);
            if (sync != null) {
                SyncChange change = new SyncChange();
                try {
                    UMSCloudProto.UMSProtoSyncChange proto = UMSCloudProto.UMSProtoSyncChange.parseFrom(sync.change);
                    if (proto != null) {
                        change.initWithProto(proto);
                    }
                } catch (InvalidProtocolBufferException e) {
                    // A parse failure is only printed, and the caller still gets an empty
                    // SyncChange rather than null; null means no row.
                    e.printStackTrace();
                }
                return change;
            }
        }
        return null;
    }

    public static boolean saveOrUpdate(SyncObjectKey key, SyncChange change) {
        Logger.debug("saveOrUpdate start");
        SyncChangeDB sync = new SyncChangeDB();
        sync.folderID = key.toString();
        sync.change = change.toProto().toByteArray();
        return sync.save() != null;
    }


}
