/*
 * Keeps outgoing messages per conversation as JSON text with a separate status column, one row per
 * local_id, and a new row replaces an existing one of the same id. create stores a message, failed
 * flips its status and delete removes it. getMessages rebuilds the UMSMessages of a conversation.
 */
package com.mirotix.android.wahoo.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.bean.core.json.UMSJSONObject;
import com.bean.core.message.UMSMessage;

import app.attachment.ConversationLabel;

import java.util.ArrayList;
import java.util.List;

@Table(name = "grouk_outbox")
public class Outboxs extends Model {

    @Column(index = true, name = "conv_id")
    public String convID;

    @Column(index = true, name = "local_id", notNull = true, onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    public String localId;

    @Column(name = "message")
    public String message;

    @Column(name = "status")
    public UMSMessage.Status status;

    public static void create(ConversationLabel conv, String id, UMSMessage.Status status, UMSMessage message) {
        Outboxs outbox = new Outboxs();
        // The conversation's toString is the lookup key, so getMessages must be given a label that
        // prints the same string.
        outbox.convID = conv.toString();
        outbox.localId = id;
        outbox.status = status;
        outbox.message = message.toJSONString();
        outbox.save();
    }
    public static void delete(String id) {
        new Delete().from(Outboxs.class).where("local_id=?", id).execute();
    }

    public static void failed(String id) {
        new Update(Outboxs.class).set("status=?", UMSMessage.Status.MSG_STATUS_FAILED).where("local_id=?", id).execute();
    }

    public static List<UMSMessage> getMessages(ConversationLabel conv) {
        List<Outboxs> outboxs = new Select().from(Outboxs.class).where("conv_id=?", conv.toString()).execute();
        // Returns null when the conversation has no rows, but an empty list when rows exist and
        // none hold a JSON object.
        if (outboxs != null && outboxs.size() > 0) {
            List<UMSMessage> messages = new ArrayList<>();
            for (Outboxs outbox : outboxs) {
                if (outbox.message != null && UMSJSONObject.isJSONObject(outbox.message)) {
                    UMSMessage message = new UMSMessage();
                    message.initWithJSON(UMSJSONObject.fromString(outbox.message));
                    // The stored status column wins over any status inside the JSON, so a row
                    // marked by failed comes back as failed.
                    message.setStatus(outbox.status);
                    messages.add(message);
                }
            }
            return messages;
        } else {
            return null;
        }
    }


}
