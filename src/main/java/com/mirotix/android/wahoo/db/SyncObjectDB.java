/*
 * Stores sync objects as raw encoded bytes, one row per object ID, along with their type and how
 * the bytes are encoded, and rebuilds typed objects from those rows. saveOrUpdate accepts only
 * DelegateSyncObject instances and copies their raw bytes and decode type into a new row. The
 * REPLACE rule on object_id makes a later save of the same ID overwrite the earlier row. Every
 * reader passes rows through parseResult, which picks UMSUser, UMSMessage or UMSGroup by object
 * type and decodes the bytes as protobuf or as JSON text.
 */
package com.mirotix.android.wahoo.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.bean.core.json.UMSJSONObject;
import com.bean.core.message.UMSMessage;
import com.bean.core.object.UMSGroup;
import com.bean.core.object.UMSUser;
import com.bean.core.sync.DelegateSyncObject;
import com.bean.proto.UMSCloudProto;
import com.im.android.sdk.Logger;

import app.log.UMSLogger;
import app.sync.SyncObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Table(name = "grouk_sync_objects")
public class SyncObjectDB extends Model {

    /**
     * Any other SyncObject is only logged and reported as false, because it carries no raw bytes
     * to store. A null object or object ID also gives false.
     */
    public static boolean saveOrUpdate(SyncObject syncObject) {
        if (syncObject == null || syncObject.getObjectID() == null) return false;
        if (syncObject instanceof DelegateSyncObject) {
            SyncObjectDB obj = new SyncObjectDB();
            obj.objectID = syncObject.getObjectID();
            obj.objectType = syncObject.getObjectType();
            DelegateSyncObject dsc = (DelegateSyncObject) syncObject;
            obj.object = dsc.rawBytes;
            obj.decodeType = dsc.decodeType;
            return obj.save() != null;
        }else {
            UMSLogger.warn("------------------- save object to db not with raw sync object -------------------");
        }
        return false;
    }

    /**
     * Returns null when no row matches or when the row cannot be decoded.
     */
    public static SyncObject get(com.bean.core.sync.SyncObjectType type, String objectID) {
        return parseResult(
                new Select().from(SyncObjectDB.class).where("object_type=?",type).where("object_id=?", objectID).executeSingle()
        );
    }

    /**
     * Entries are added even when parseResult returns null, so the list can hold nulls next to
     * decoded objects.
     */
    public static List<SyncObject> get(com.bean.core.sync.SyncObjectType type) {
        List<SyncObjectDB> result    = new Select()
                .from(SyncObjectDB.class)
                .where("object_type=?", type)
                .execute();
        if (result == null) return null;
        List<SyncObject> objects = new ArrayList<SyncObject>();
        for (int i = 0; i < result.size(); i++) {
            objects.add(parseResult(result.get(i)));
        }
        return objects;
    }

    /**
     * Queries the IDs in chunks of at most 999 placeholders so that each statement stays within
     * SQLite's usual limit on bound parameters. For example, 2,500 IDs run three queries over the
     * index ranges [0,999), [999,1998) and [1998,2500). The map is keyed by each decoded object's
     * own ID, and IDs with no row are simply absent.
     */
    public static Map<String,SyncObject> batchGet(Set<String> objectIDSet) {
        // A null set is treated as an empty one.
        List<String> ids = objectIDSet == null ? new ArrayList<String>() : new ArrayList<String>(objectIDSet);
        List<SyncObjectDB> result = new ArrayList<SyncObjectDB>();
        int start = 0;
        do {
            int end = Math.min(start + 999, ids.size());
            StringBuilder clause = new StringBuilder().append("object_id IN (");
            for (int i = start; i < end; i++) {
                if (i > start) clause.append(",");
                clause.append("?");
            }
            clause.append(")");
            List<SyncObjectDB> part = new Select().from(SyncObjectDB.class)
                    .where(clause.toString(), ids.subList(start, end).toArray())
                    .execute();
            if (part != null) result.addAll(part);
            // Moving start to end steps to the next chunk, and the loop stops once every ID has
            // been covered.
            start = end;
        } while (start < ids.size());
        Map<String,SyncObject> r = new HashMap<String,SyncObject>();
        if (result != null) {
            for (SyncObjectDB sodb : result) {
                // parseResult can return null for an unknown type or unreadable bytes, and
                // such rows are skipped.
                SyncObject so = parseResult(sodb);
                if (so == null) continue;
                r.put(so.getObjectID(),so);
            }
        };
        return r;
    }

    /**
     * Returns true whether or not a row was deleted.
     */
    public static boolean delete(com.bean.core.sync.SyncObjectType type, String objectID) {
        new Delete().from(SyncObjectDB.class).where("object_type=?",type).where("object_id=?", objectID).execute();
        return true;
    }

    /**
     * Gives null for a row missing its type or bytes, and for a type other than the three handled
     * here. Decoding errors are caught and logged and also give null; this includes a null decode
     * type, because switching on a null enum throws.
     */
    public static SyncObject parseResult(SyncObjectDB result) {
        if (result != null && result.objectType != null && result.object != null) {
            try {
                switch (result.objectType){
                    case USER:
                        UMSUser o = new UMSUser();
                        switch (result.decodeType){
                            case PROTO_BUF:
                                o.initWithProto(UMSCloudProto.UMSProtoUserObject.parseFrom(result.object));
                                break;
                            case JSON_OBJECT:
                                // JSON rows hold the object's JSON text as bytes, which are turned
                                // back into a string with the platform's default charset.
                                o.initWithJSON(UMSJSONObject.fromString(new String(result.object)));
                                break;
                        }
                        return o;
                    case MESSAGE:
                        UMSMessage  m = new UMSMessage();
                        switch (result.decodeType){
                            case PROTO_BUF:
                                m.initWithProto(UMSCloudProto.UMSProtoMessage.parseFrom(result.object));
                                break;
                            case JSON_OBJECT:
                                m.initWithJSON(UMSJSONObject.fromString(new String(result.object)));
                                break;
                        }
                        return m;
                    case GROUP:
                        UMSGroup g = new UMSGroup();
                        switch (result.decodeType){
                            case PROTO_BUF:
                                g.initWithProto(UMSCloudProto.UMSProtoGroupObject.parseFrom(result.object));
                                break;
                            case JSON_OBJECT:
                                g.initWithJSON(UMSJSONObject.fromString(new String(result.object)));
                                break;
                        }
                        return g;
                    default:
                        break;
                }
            } catch (Exception e) {
                Logger.error("parse object from db error:",e);
            }
        }
        return null;
    }

    /**
     * Unique with REPLACE, so saving a row for an existing object ID replaces the old row.
     */
    @Column(name = "object_id",index = true,unique = true,onUniqueConflict = Column.ConflictAction.REPLACE,notNull = true)
    public String objectID;
    @Column(name = "object_type",index = true,notNull = true)
    public com.bean.core.sync.SyncObjectType objectType;

    /**
     * Holds the encoded object exactly as taken from the DelegateSyncObject's rawBytes, and
     * decode_type records whether it is protobuf or JSON.
     */
    @Column(name = "object")
    public byte[] object;

    @Column(name = "decode_type")
    public DelegateSyncObject.DecodeType decodeType;
}
