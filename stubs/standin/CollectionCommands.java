/* Part of the server stand-in (a replacement for the real server, which is not part of this project): the caller's
 * collections (favourites), kept on the account: a copy of a message, moment, group file or group picture the caller
 * can see (for a message, the message as the caller can read it). Each type has a source that finds the object for
 * the collector (group files and pictures through GroupCommands). */
package standin;

import com.bean.core.json.UMSJSONArray;
import com.bean.core.json.UMSJSONObject;
import com.bean.core.message.UMSMessage;
import com.bean.pagasus.core.CollectionTypeEnums;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import app.friend.bean.CollectionItem;

public class CollectionCommands {
    /** Finds an object for pegasus_collection.add: an item with fromId, fromName and content, or null when the caller can't see it. */
    public interface Source {
        CollectionItem find(CommandRequest request, String objectId);
    }

    public final Map<CollectionTypeEnums, Source> sources = new EnumMap<>(CollectionTypeEnums.class);
    private final StandInServer server;
    private long ids;

    public CollectionCommands(StandInServer server) {
        this.server = server;
        sources.put(CollectionTypeEnums.MESSAGE, this::message);
        sources.put(CollectionTypeEnums.MOMENT, (request, id) -> server.moments.collectable(request.account, id));
        sources.put(CollectionTypeEnums.GROUP_FILE, (request, id) -> server.groups.collectable(request.account, id, false));
        sources.put(CollectionTypeEnums.GROUP_PICTURE, (request, id) -> server.groups.collectable(request.account, id, true));
    }

    public void register(CommandRegistry registry) {
        registry.add("pegasus_collection.add", this::add);
        registry.add("pegasus_collection.list", this::list);
        registry.add("pegasus_collection.delete", r -> {
            synchronized (this) {
                return mine(r).remove(find(r));
            }
        });
        registry.add("pegasus_collection.update", this::update);
    }

    /** A new item from the user fromId named fromName with the content. */
    public static CollectionItem item(String fromId, String fromName, UMSJSONObject content) {
        CollectionItem item = new CollectionItem();
        item.fromId = fromId;
        item.fromName = fromName;
        item.collectionContent = content;
        return item;
    }

    /** A message of one of the caller's conversations. */
    private CollectionItem message(CommandRequest request, String messageId) {
        MessageCommands.folderOf(request, messageId);
        UMSMessage message = (UMSMessage) server.sync.object(messageId);
        Account from = server.accounts.byId(message.from);
        return item(message.from, from == null ? message.getDisplayUsername() : from.profile.nickName, message.toJSONObject());
    }

    /** The caller's collections, oldest first. */
    private static List<CollectionItem> mine(CommandRequest r) {
        return r.account.collections;
    }

    /** The caller's collection of param collectionId; NOT_FOUND when there is none. */
    private synchronized CollectionItem find(CommandRequest r) {
        for (CollectionItem item : mine(r)) {
            if (item.id.equals(r.string("collectionId"))) {
                return item;
            }
        }
        throw new CommandException(CommandException.NOT_FOUND, "no such collection: " + r.string("collectionId"));
    }

    /** {type, objectId} -> true: the object is collected (once; collecting it again changes nothing). */
    synchronized Object add(CommandRequest r) {
        CollectionTypeEnums type = CollectionTypeEnums.valueOf(r.integer("type"));
        Source source = type == null ? null : sources.get(type);
        if (source == null) {
            throw new CommandException(CommandException.BAD_PARAMS, "can't collect type " + r.integer("type"));
        }
        String objectId = r.string("objectId");
        for (CollectionItem item : mine(r)) {
            if (item.collectionType == type && item.collectionId.equals(objectId)) {
                return true;
            }
        }
        CollectionItem item = source.find(r, objectId);
        if (item == null) {
            throw new CommandException(CommandException.NOT_FOUND, "nothing to collect: " + objectId);
        }
        item.id = "collection" + ++ids;
        item.userId = r.account.id;
        item.collectionId = objectId;
        item.collectionType = type;
        item.createTime = item.updateTime = System.currentTimeMillis();
        mine(r).add(item);
        return true;
    }

    /** {type (absent: all), page, count} -> CollectionItem[]. */
    synchronized Object list(CommandRequest r) {
        CollectionTypeEnums type = CollectionTypeEnums.valueOf(r.params.getValueAsInt("type", 0));
        List<CollectionItem> found = new ArrayList<>();
        for (CollectionItem item : mine(r)) {
            if (type == null || item.collectionType == type) {
                found.add(0, item);
            }
        }
        int count = Math.max(1, r.params.getValueAsInt("count", 20));
        int from = (Math.max(1, r.params.getValueAsInt("page", 1)) - 1) * count;
        UMSJSONArray result = new UMSJSONArray();
        for (CollectionItem item : found.subList(Math.min(from, found.size()), Math.min(from + count, found.size()))) {
            result.add(item.toJSONObject());
        }
        return result;
    }

    /** {collectionId, content} -> true: an edited copy of a collected message replaces the stored one. */
    synchronized Object update(CommandRequest r) {
        CollectionItem item = find(r);
        UMSJSONObject content = r.params.getJSONObject("content");
        if (item.collectionType != CollectionTypeEnums.MESSAGE || content == null) {
            throw new CommandException(CommandException.BAD_PARAMS, "only a message's content is edited");
        }
        item.collectionContent = content;
        item.updateTime = System.currentTimeMillis();
        return true;
    }
}
