/* Part of the server stand-in (a replacement for the real server, which is not part of this project): one sync folder,
 * keyed like the client's SyncObjectKey ("<folderTypeNo>/<itemKey>/<objectTypeNo>"): items numbered per folder, a
 * change log with a version per change, and the accounts the folder belongs to. Every change is pushed to them. */
package standin;

import com.bean.core.json.UMSJSONObject;
import com.bean.core.sync.SyncObjectType;
import com.bean.core.sync.SyncOperation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import app.sync.SyncChange;
import app.sync.SyncItem;
import app.sync.SyncObject;
import app.sync.SyncObjectKey;

public class Folder {
    public final SyncObjectKey key;
    /** Accounts the folder belongs to: they may read it and get its changes pushed. */
    public final Set<String> members = ConcurrentHashMap.newKeySet();
    private final SyncEngine engine;
    private final TreeMap<Integer, SyncItem> items = new TreeMap<>();
    private final Map<String, SyncItem> byObject = new HashMap<>();
    private final List<SyncChange> changes = new ArrayList<>();
    private int version;

    Folder(SyncEngine engine, SyncObjectKey key) {
        this.engine = engine;
        this.key = key;
    }

    /** Adds an item for objectId (a new itemID; the first is 0, as the client counts) with its attributes and stores the object (when given): ADD_ITEM. */
    public SyncChange add(String objectId, UMSJSONObject attributes, SyncObject object) {
        return change(SyncOperation.ADD_ITEM, objectId, attributes, object);
    }

    /** Replaces the item's object: UPDATE. */
    public SyncChange update(String objectId, SyncObject object) {
        return change(SyncOperation.UPDATE, objectId, null, object);
    }

    /** Merges attributes into the item's attributes: UPDATE_ITEM. */
    public SyncChange updateItem(String objectId, UMSJSONObject attributes) {
        return change(SyncOperation.UPDATE_ITEM, objectId, attributes, null);
    }

    /** Marks the item deleted (attribute "deleted"): DELETE_ITEM. */
    public SyncChange delete(String objectId) {
        return change(SyncOperation.DELETE_ITEM, objectId, null, null);
    }

    /**
     * Applies one operation to the item of objectId, stores the object when given, logs the change under the next
     * version and pushes it to the members' online sessions. ADD_ITEM makes the item; the others need it.
     */
    public SyncChange change(SyncOperation operation, String objectId, UMSJSONObject arguments, SyncObject object) {
        synchronized (engine) {
            SyncItem item = byObject.get(objectId);
            if (operation == SyncOperation.ADD_ITEM) {
                item = new SyncItem(items.isEmpty() ? 0 : items.lastKey() + 1, objectId);
                item.setAttributes(null);
                items.put(item.itemId, item);
                byObject.put(objectId, item);
            } else if (item == null) {
                throw new IllegalArgumentException("no item for " + objectId + " in folder " + key);
            }
            if (operation == SyncOperation.DELETE || operation == SyncOperation.DELETE_ITEM) {
                arguments = new UMSJSONObject("deleted", true);
            } else if (operation == SyncOperation.UN_DELETE_ITEM) {
                arguments = new UMSJSONObject("deleted", false);
            } else if (operation == SyncOperation.ADD_ITEM) {
                // Every new item carries its create time (the client's message expiry reads it) unless given.
                UMSJSONObject given = arguments;
                arguments = new UMSJSONObject("createTime", System.currentTimeMillis());
                if (given != null) {
                    arguments.putAll(given);
                }
            }
            item.setAttributes(arguments);
            if (object != null) {
                engine.putObject(object);
            }
            SyncChange change = new SyncChange(operation, item.itemId, objectId);
            change.version = ++version;
            change.arguments = arguments == null ? null : new UMSJSONObject(arguments);
            changes.add(change);
            while (changes.size() > Math.max(1, engine.changeLimit)) {
                changes.remove(0);
            }
            engine.published(this, change);
            return change;
        }
    }

    public int version() {
        synchronized (engine) {
            return version;
        }
    }

    /** The latest item of objectId, or null. */
    public SyncItem item(String objectId) {
        synchronized (engine) {
            SyncItem item = byObject.get(objectId);
            return item == null ? null : copy(item, false);
        }
    }

    /** The last change, or a version-0 change while the folder has none. */
    SyncChange latestChange() {
        return changes.isEmpty() ? noChange() : changes.get(changes.size() - 1);
    }

    /** The latest change of a folder without changes: version 0. */
    static SyncChange noChange() {
        SyncChange none = new SyncChange(SyncOperation.UNKNOWN_OP, 0, "");
        none.createTime = 0;
        return none;
    }

    /** The last limit items (all when limit <= 0), oldest first. */
    List<SyncItem> tail(int limit, boolean withObject) {
        List<SyncItem> result = new ArrayList<>();
        for (SyncItem item : limit > 0 ? items.descendingMap().values() : items.values()) {
            if (limit > 0 && result.size() >= limit) {
                break;
            }
            result.add(copy(item, withObject));
        }
        if (limit > 0) {
            java.util.Collections.reverse(result);
        }
        return result;
    }

    /** Items with startId < itemID < endId. */
    List<SyncItem> range(int startId, int endId, boolean withObject) {
        List<SyncItem> result = new ArrayList<>();
        if (startId + 1 < endId) {
            for (SyncItem item : items.subMap(startId + 1, endId).values()) {
                result.add(copy(item, withObject));
            }
        }
        return result;
    }

    List<SyncItem> byIds(Collection<Integer> itemIds, boolean withObject) {
        List<SyncItem> result = new ArrayList<>();
        for (Integer id : itemIds) {
            SyncItem item = items.get(id);
            if (item != null) {
                result.add(copy(item, withObject));
            }
        }
        return result;
    }

    /**
     * Changes with startVersion < version (< endVersion when endVersion > 0); SYNC_RESTART when startVersion is
     * newer than the folder or older than the log still holds.
     */
    List<SyncChange> changesAfter(int startVersion, int endVersion) {
        int oldest = changes.isEmpty() ? version + 1 : changes.get(0).version;
        if (startVersion > version || startVersion + 1 < oldest && startVersion < version) {
            throw new CommandException(CommandException.SYNC_RESTART, "start version " + startVersion
                    + " not available, folder " + key + " keeps " + oldest + ".." + version);
        }
        List<SyncChange> result = new ArrayList<>();
        for (SyncChange change : changes) {
            if (change.version > startVersion && (endVersion <= 0 || change.version < endVersion)) {
                result.add(change);
            }
        }
        return result;
    }

    private SyncItem copy(SyncItem item, boolean withObject) {
        SyncItem copy = new SyncItem(item.itemId, item.objectId);
        copy.attributes = item.attributes == null ? null : new UMSJSONObject(item.attributes);
        SyncObject object = withObject ? engine.object(item.objectId) : null;
        // Only an object the client can decode from the item: it takes the object type from the id, so a
        // conversation list item (its id a folder key) comes without one and the client fetches it by type.
        if (object != null && SyncObjectType.getObjectTypeByID(item.objectId) == object.getObjectType()) {
            copy.object = object;
        }
        return copy;
    }
}
