/* Part of the server stand-in (a replacement for the real server, which is not part of this project): the read state
 * of messages: message.readList and message.burnReadList (reads are recorded through SyncEngine.markRead). */
package standin;

import com.bean.core.json.UMSJSONArray;
import com.bean.core.json.UMSJSONObject;
import com.bean.core.message.UMSMessage;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.sync.SyncItem;

public class MessageCommands {
    public static void register(CommandRegistry registry) {
        registry.add("message.readList", MessageCommands::readList);
        registry.add("message.burnReadList", MessageCommands::burnReadList);
    }

    /** {folderId, startId, endId} -> [{messageId, read}] for the messages with startId < itemID < endId. */
    static Object readList(CommandRequest request) {
        Folder folder = SyncCommands.folder(request, "folderId");
        List<SyncItem> items;
        synchronized (request.server.sync) {
            items = folder == null ? Collections.<SyncItem>emptyList()
                    : folder.range(request.integer("startId"), request.integer("endId"), true);
        }
        UMSJSONArray result = new UMSJSONArray();
        for (SyncItem item : items) {
            if (item.object instanceof UMSMessage) {
                UMSMessage message = (UMSMessage) item.object;
                boolean read = false;
                for (String reader : request.server.sync.readers(message.objectID).keySet()) {
                    read |= !reader.equals(message.from);
                }
                result.add(new UMSJSONObject("messageId", message.objectID).append("read", read));
            }
        }
        return result;
    }

    /** {messageIds: "id,id,..."} -> {messageId: [{uid, readTime}]} of the readers other than the sender. */
    static Object burnReadList(CommandRequest request) {
        UMSJSONObject result = new UMSJSONObject();
        for (String id : request.string("messageIds").split(",")) {
            Object object = request.server.sync.object(id.trim());
            String sender = object instanceof UMSMessage ? ((UMSMessage) object).from : null;
            UMSJSONArray readers = new UMSJSONArray();
            for (Map.Entry<String, Long> reader : request.server.sync.readers(id.trim()).entrySet()) {
                if (!reader.getKey().equals(sender)) {
                    readers.add(new UMSJSONObject("uid", reader.getKey()).append("readTime", reader.getValue()));
                }
            }
            result.put(id.trim(), readers);
        }
        return result;
    }
}
