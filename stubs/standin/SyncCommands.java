/* Part of the server stand-in (a replacement for the real server, which is not part of this project): the sync
 * commands the client's ClientSyncDelegate sends: sync.checkout, sync.fetch, sync.fetch_by_ids, sync.fetch_object,
 * sync.changes (4001 when the start version can't be served). */
package standin;

import com.bean.core.json.UMSJSONArray;
import com.bean.core.json.UMSJSONObject;
import com.bean.core.sync.SyncObjectType;
import com.bean.core.sync.SyncOperation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.sync.SyncChange;
import app.sync.SyncItem;
import app.sync.SyncObject;
import app.sync.SyncObjectKey;

public class SyncCommands {
    public static void register(CommandRegistry registry) {
        registry.add("sync.checkout", SyncCommands::checkout);
        registry.add("sync.fetch", SyncCommands::fetch);
        registry.add("sync.fetch_by_ids", SyncCommands::fetchByIds);
        registry.add("sync.fetch_object", SyncCommands::fetchObject);
        registry.add("sync.changes", SyncCommands::changes);
    }

    /**
     * The folder named by the param, null when it was never made (it reads as empty); FORBIDDEN unless the caller
     * is one of its accounts.
     */
    static Folder folder(CommandRequest request, String param) {
        SyncObjectKey key = SyncObjectKey.parse(request.string(param));
        if (key == null) {
            throw new CommandException(CommandException.BAD_PARAMS, "bad folder key: " + request.string(param));
        }
        Folder folder = request.server.sync.find(key);
        if (folder != null ? !folder.members.contains(request.account.id)
                : SyncEngine.ownedByUser(key.folderType) && !key.itemKey.equals(request.account.id)) {
            throw new CommandException(CommandException.FORBIDDEN, "no access to folder " + key);
        }
        return folder;
    }

    /** The items left after dropping those the caller cleared from its view (conversation.clear). */
    static List<SyncItem> visible(CommandRequest request, Folder folder, List<SyncItem> items) {
        Folder list = request.server.sync.find(SyncObjectKey.ofConvList(request.account.id));
        SyncItem entry = list == null ? null : list.item(folder.key.toString());
        int cleared = entry == null || entry.attributes == null ? -1 : entry.attributes.getValueAsInt("clear", -1);
        items.removeIf(item -> item.itemId <= cleared);
        return items;
    }

    /** {folderID, limit} -> {latestChange, items[] with objects}: the last limit items (all when limit <= 0). */
    static Object checkout(CommandRequest request) {
        Folder folder = folder(request, "folderID");
        synchronized (request.server.sync) {
            UMSJSONObject result = new UMSJSONObject();
            result.put("latestChange", (folder == null ? Folder.noChange() : folder.latestChange()).toJSONObject());
            result.put("items", json(folder == null ? Collections.<SyncItem>emptyList()
                    : visible(request, folder, folder.tail(request.params.getValueAsInt("limit", -1), true))));
            return result;
        }
    }

    /**
     * {folderID, startID, endID, withObject} -> items[] with startID < itemID < endID. Objects always come along: the
     * client unwraps item.object of every fetched item.
     */
    static Object fetch(CommandRequest request) {
        Folder folder = folder(request, "folderID");
        synchronized (request.server.sync) {
            return json(folder == null ? Collections.<SyncItem>emptyList()
                    : visible(request, folder, folder.range(request.integer("startID"), request.integer("endID"), true)));
        }
    }

    /** {folderID, itemIDs[], withObject} -> those items. */
    static Object fetchByIds(CommandRequest request) {
        Folder folder = folder(request, "folderID");
        UMSJSONArray ids = request.params.getJSONArray("itemIDs");
        List<Integer> itemIds = new ArrayList<>();
        for (int i = 0; ids != null && i < ids.size(); i++) {
            itemIds.add(ids.getValueAsInt(i, -1));
        }
        synchronized (request.server.sync) {
            return json(folder == null ? Collections.<SyncItem>emptyList()
                    : visible(request, folder, folder.byIds(itemIds, request.params.getValueAsBoolean("withObject", false))));
        }
    }

    /** {type, objectIDs[]} -> the known objects of that type. */
    static Object fetchObject(CommandRequest request) {
        SyncObjectType type = SyncObjectType.valueOf(request.integer("type"));
        UMSJSONArray ids = request.params.getJSONArray("objectIDs");
        UMSJSONArray result = new UMSJSONArray();
        for (int i = 0; ids != null && i < ids.size(); i++) {
            SyncObject object = request.server.sync.object(ids.getValueAsString(i));
            if (object != null && object.getObjectType() == type) {
                result.add(object.toJSONObject());
            }
        }
        return result;
    }

    /**
     * {folderID, startVersion, endVersion?, withObject} -> {folderID, changes[], objects[]} with the changes after
     * startVersion (and before endVersion). SYNC_RESTART (4001) when the folder can't serve startVersion.
     */
    static Object changes(CommandRequest request) {
        Folder folder = folder(request, "folderID");
        int startVersion = request.integer("startVersion");
        if (folder == null && startVersion > 0) {
            throw new CommandException(CommandException.SYNC_RESTART, "unknown folder " + request.string("folderID"));
        }
        synchronized (request.server.sync) {
            List<SyncChange> changes = folder == null ? Collections.<SyncChange>emptyList()
                    : folder.changesAfter(startVersion, request.params.getValueAsInt("endVersion", 0));
            Map<String, UMSJSONObject> objects = new LinkedHashMap<>();
            UMSJSONArray changesJson = new UMSJSONArray();
            for (SyncChange change : changes) {
                changesJson.add(change.toJSONObject());
                SyncObject object = request.server.sync.object(change.objectId);
                if (request.params.getValueAsBoolean("withObject", false) && object != null
                        && change.operation != SyncOperation.DELETE_ITEM) {
                    objects.put(change.objectId, object.toJSONObject());
                }
            }
            UMSJSONObject result = new UMSJSONObject();
            result.put("folderID", request.string("folderID"));
            result.put("changes", changesJson);
            result.put("objects", new UMSJSONArray(objects.values()));
            return result;
        }
    }

    private static UMSJSONArray json(List<SyncItem> items) {
        UMSJSONArray array = new UMSJSONArray();
        for (SyncItem item : items) {
            array.add(item.toJSONObject());
        }
        return array;
    }
}
