/*
 * Identifies a sync folder by folder type, item key and object type, written as the string
 * "folderNumber/itemKey/objectNumber". Factory methods build the usual keys: group lists,
 * conversation lists and conversations. parse turns the string back into a key. Instances are
 * immutable, and equality covers all three parts.
 */
package app.sync;

import com.bean.core.message.UMSConvType;
import com.bean.core.sync.SyncFolderType;
import com.bean.core.sync.SyncObjectType;

import app.attachment.ConversationLabel;

import app.common.CommonUtils;

import org.apache.commons.lang.math.NumberUtils;

/**
 * @description SyncObject的ID，用于区分是哪一个文件夹的
 */
public class SyncObjectKey {
    public final SyncFolderType folderType;
    public final String itemKey;
    /**
     * Tells which kind of object the folder holds, and other code uses it to choose how those
     * objects are decoded.
     */
    public final SyncObjectType objectType;

    public SyncObjectKey(SyncFolderType folderType, String itemKey, SyncObjectType objectType) {
        this.folderType = folderType;
        this.itemKey = itemKey;
        this.objectType = objectType;
    }

    public static SyncObjectKey ofGroupList(String userID) {
        return new SyncObjectKey(SyncFolderType.GROUP_LIST, userID, SyncObjectType.GROUP);
    }

    public static SyncObjectKey ofConvList(String userID) {
        return new SyncObjectKey(SyncFolderType.CONV_LIST, userID, SyncObjectType.Folder);
    }

    /**
     * The conversation ID comes from CommonUtils for a direct conversation between the two users.
     */
    public static SyncObjectKey ofDirectConversation(String initiatorID, String peerID) {
        String conversationID = CommonUtils.buildConversationId(UMSConvType.DIRECT, initiatorID, peerID);
        return new SyncObjectKey(SyncFolderType.CONVERSATION, conversationID, SyncObjectType.MESSAGE);
    }

    public static SyncObjectKey ofConversation(ConversationLabel label) {
        return new SyncObjectKey(SyncFolderType.CONVERSATION, label.toString(), SyncObjectType.MESSAGE);
    }

    public static SyncObjectKey ofConversationId(String conversationID) {
        return new SyncObjectKey(SyncFolderType.CONVERSATION, conversationID, SyncObjectType.MESSAGE);
    }

    /**
     * One leading slash is dropped and the rest must split into exactly three parts, or null is
     * returned. For example, "/2/abc/3" gives folder type 2, item key "abc" and object type 3. A
     * part that is not a number is read as 0. An item key that contains "/" yields more than three
     * parts and so returns null. Java's split drops trailing empty strings, so "1/abc/" has only
     * two parts and also returns null.
     */
    public static SyncObjectKey parse(String objectString) {
        if( objectString.startsWith("/")) {
            objectString = objectString.substring(1);
        }
        String[] components = objectString.split("/");
        if( components.length != 3 ) {
            return null;
        }
        SyncFolderType folderType = SyncFolderType.valueOf( NumberUtils.toInt(components[0], 0) );
        SyncObjectType objectType = SyncObjectType.valueOf( NumberUtils.toInt(components[2], 0) );
        return new SyncObjectKey(folderType, components[1], objectType);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SyncObjectKey)) return false;

        SyncObjectKey that = (SyncObjectKey) o;

        if (folderType != that.folderType) return false;
        if (objectType != that.objectType) return false;
        return itemKey.equals(that.itemKey);
    }

    @Override
    public int hashCode() {
        int result = folderType.hashCode();
        result = 31 * result + itemKey.hashCode();
        result = 31 * result + objectType.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Types are written as their numbers, which is the form parse reads back.
        return String.format("%s/%s/%s", folderType.getNumber(), itemKey, objectType.getNumber());
    }
}
