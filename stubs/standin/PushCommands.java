/* Part of the server stand-in (a replacement for the real server, which is not part of this project): push.
 * pegasus_push.register keeps each account's provider type and token; a message stored in a conversation goes, for
 * each member other than the sender with no online socket session, out as a push through that provider's stand-in
 * channel in this JVM (HMS, MiPush, HeyTap; Firebase has no message channel here): {alert "sender:text", badge (the
 * account's unread messages), attributes {href (the conversation's grouk-action link), icon (sender's avatar)}}. A
 * conversation whose conversation-list item has "push" false is skipped; turning notifications off unregisters. */
package standin;

import com.bean.core.json.UMSJSONObject;
import com.bean.core.message.UMSMessage;
import com.bean.core.util.GroukAction;
import com.heytap.msp.push.HeytapPushManager;
import com.huawei.hms.push.HmsMessaging;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.sync.SyncItem;
import app.sync.SyncObjectKey;

public class PushCommands {
    private final StandInServer server;
    /** Account id -> {provider type, token}. */
    private final Map<String, String[]> registrations = new ConcurrentHashMap<>();

    PushCommands(StandInServer server) {
        this.server = server;
    }

    void register(CommandRegistry registry) {
        registry.add("pegasus_push.register", this::register);
    }

    /** {type: FCM/HUAWEI_WA_HOO/XIAOMI/OPPO, token, udid} -> true. */
    Object register(CommandRequest request) {
        registrations.put(request.account.id, new String[]{request.string("type"), request.string("token")});
        Log.info("push registered for %s: %s %s", request.account.id, request.string("type"), request.string("token"));
        return true;
    }

    /** {provider type, token} of the account, or null. */
    public String[] registration(String accountId) {
        return registrations.get(accountId);
    }

    public void unregister(String accountId) {
        if (registrations.remove(accountId) != null) {
            Log.info("push unregistered for %s", accountId);
        }
    }

    /** Called by SyncEngine when a message is added to a conversation folder. */
    void messageStored(Folder conversation, UMSMessage message) {
        for (String member : conversation.members) {
            String[] registration = registrations.get(member);
            if (member.equals(message.from) || registration == null || !server.gateway.sessions(member).isEmpty()) {
                continue;
            }
            SyncItem item = server.sync.folder(SyncObjectKey.ofConvList(member)).item(conversation.key.toString());
            if (item != null && item.attributes != null && !item.attributes.getValueAsBoolean("push", true)) {
                continue;
            }
            Account sender = server.accounts.byId(message.from);
            UMSJSONObject attributes = new UMSJSONObject("href", GroukAction.NEW_MESSAGE.combineActionUrl(
                    new UMSJSONObject("conv_id", conversation.key.itemKey)));
            if (sender != null && sender.profile.avatar != null) {
                attributes.put("icon", sender.profile.avatar);
            }
            String alert = (sender == null ? message.from : sender.profile.nickName) + ":"
                    + (message.text != null ? message.text : "[" + message.messageType + "]");
            String payload = new UMSJSONObject("alert", alert).append("badge", unread(member))
                    .append("attributes", attributes).toString();
            boolean sent = deliver(registration[0], registration[1], payload);
            Log.info("push to %s through %s: %s %s", member, registration[0], payload, sent ? "delivered" : "not taken");
        }
    }

    private static boolean deliver(String type, String token, String payload) {
        switch (type) {
            case "HUAWEI_WA_HOO": return HmsMessaging.deliver(token, payload);
            case "XIAOMI": return MiPushClient.deliver(token, payload);
            case "OPPO": return HeytapPushManager.deliver(token, payload);
            default: return false;
        }
    }

    /** Messages from others after the read item of each conversation in the account's conversation list. */
    private int unread(String accountId) {
        int count = 0;
        for (SyncItem item : server.sync.folder(SyncObjectKey.ofConvList(accountId)).tail(0, false)) {
            Folder conversation = server.sync.find(SyncObjectKey.parse(item.objectId));
            int read = item.attributes == null ? 0 : item.attributes.getValueAsInt("read", 0);
            for (SyncItem message : conversation == null ? java.util.Collections.<SyncItem>emptyList()
                    : conversation.range(read, Integer.MAX_VALUE, true)) {
                count += message.object instanceof UMSMessage && !accountId.equals(((UMSMessage) message.object).from) ? 1 : 0;
            }
        }
        return count;
    }
}
