/*
 * Ties each sync object kind to a fixed number, its SyncObject model class and its proto class.
 * From these it looks types up by number or by object ID, creates IDs and mock objects, and
 * decodes single objects or whole lists from JSON or proto bytes. The list decoders call the
 * single-object ones and drop nulls, so a list may come back shorter than its input.
 */
package com.bean.core.sync;

import com.bean.core.json.UMSJSONArray;
import com.bean.core.json.UMSJSONObject;
import com.bean.core.message.UMSMessage;
import com.bean.core.object.UMSGroup;
import com.bean.core.object.UMSUser;
import com.bean.proto.UMSCloudProto;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;

import java.util.ArrayList;
import java.util.List;

import app.codec.ProtoParser;
import app.sync.SyncFolderObject;
import app.sync.SyncObject;
import app.sync.model.Community;
import app.sync.model.FileObject;
import app.sync.model.TeamObject;
import app.util.ClassUtils;
import app.util.ObjectIdGenerator;

/**
 * Kinds of sync objects, each with its model class and protobuf message. The number is packed in 4
 * bits of every object ID (see ObjectIdGenerator), so an ID tells its type.
 */
public enum SyncObjectType {
    UNKNOWN(0, null, null),
    MESSAGE(1, UMSMessage.class, UMSCloudProto.UMSProtoMessage.class),
    USER(2, UMSUser.class, UMSCloudProto.UMSProtoUserObject.class),
    GROUP(3, UMSGroup.class, UMSCloudProto.UMSProtoGroupObject.class),
    TEAM(4, TeamObject.class, UMSCloudProto.UMSProtoTeamObject.class),
    COMMUNITY(5, Community.class, UMSCloudProto.UMSProtoCommunityObject.class),
    FILE(6, FileObject.class, UMSCloudProto.UMSProtoFileInfo.class),
    Folder(7, SyncFolderObject.class, UMSCloudProto.UMSProtoFolderObject.class);

    /**
     * A fixed number from 0 to 7, set here rather than taken from a proto enum as the other types'
     * numbers are.
     */
    private final int number;
    private final Class<? extends SyncObject> objectClass;
    private final Class<? extends GeneratedMessage> protoClass;

    SyncObjectType(int number, Class<? extends SyncObject> objectClass, Class<? extends GeneratedMessage> protoClass) {
        this.number = number;
        this.objectClass = objectClass;
        this.protoClass = protoClass;
    }

    public int getNumber() {
        return number;
    }

    /**
     * Unknown numbers give UNKNOWN.
     */
    public static SyncObjectType valueOf(int number) {
        // A linear scan; any number outside 0 to 7, e.g. 9, gives UNKNOWN rather than null.
        for (SyncObjectType type : values()) {
            if (type.number == number) {
                return type;
            }
        }
        return UNKNOWN;
    }

    public static SyncObjectType getObjectTypeByID(String objectID) {
        // Both directions go through ObjectIdGenerator: this reads the type from an ID, and
        // newObjectID below writes it into one.
        return ObjectIdGenerator.objectTypeOf(objectID);
    }

    public String newObjectID() {
        return ObjectIdGenerator.newObjectId(this);
    }

    public SyncObject mock() {
        // Only meaningful for types with a model class; builds a fresh instance and returns
        // whatever its mockObject gives.
        return ((SyncObject) ClassUtils.newInstanceOf(objectClass)).mockObject();
    }

    /**
     * Null for UNKNOWN, whose objects cannot be read.
     */
    public SyncObject decodeFromJSON(UMSJSONObject json) {
        if (objectClass == null || json == null) {
            return null;
        }
        SyncObject object = (SyncObject) ClassUtils.newInstanceOf(objectClass);
        object.initWithJSON(json);
        return object;
    }

    public SyncObject decodeFromProto(ByteString data) {
        // A null ByteString gives null here instead of being dereferenced, unlike UMSPackageType.
        if (objectClass == null || data == null) {
            return null;
        }
        return ProtoParser.parse(objectClass, protoClass, data.toByteArray());
    }

    /**
     * A null array gives an empty list; entries that do not decode are left out.
     */
    public List<SyncObject> decodeFromJSON(UMSJSONArray array) {
        List<SyncObject> result = new ArrayList<>();
        if (array != null) {
            // Under UNKNOWN every entry decodes to null, so the result is empty whatever the array
            // holds.
            for (int i = 0; i < array.size(); i++) {
                SyncObject object = decodeFromJSON(array.getJSONObject(i));
                if (object != null) {
                    result.add(object);
                }
            }
        }
        return result;
    }

    public List<SyncObject> decodeFromProto(List<ByteString> list) {
        List<SyncObject> result = new ArrayList<>();
        if (list != null) {
            // Follows the same rules as the JSON list: a null list or null elements add nothing,
            // and the input order is kept.
            for (ByteString data : list) {
                SyncObject object = decodeFromProto(data);
                if (object != null) {
                    result.add(object);
                }
            }
        }
        return result;
    }
}
