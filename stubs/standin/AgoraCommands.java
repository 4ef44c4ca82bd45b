/* Part of the server stand-in (a replacement for the real server, which is not part of this project): calls. Each
 * channel handed out by pegasus_agora.create keeps its type, creator, group, the accounts in it (the creator, and
 * each one whose RTC uid was reported) and the invited ones not yet in it, until it ends. The other side hears of it
 * through messages: an invitation and a switch to voice come from the call robot "h37" in the invitee's conversation
 * with it ({type "agora", channelName, agoraType, channelType, creator; gid and groupMessageId for a group call;
 * state "switch"}); a 1:1 call cancelled or declined before it connected ends with a message from the caller in the
 * two accounts' conversation (state "cancel"/"reject"); a group call has one message in the group's conversation,
 * updated at each change with the accounts in it ("persons") and the invited ones ("invite"), state "cancel" when
 * the creator cancels it (or the last one leaves while others are still invited). */
package standin;

import com.bean.core.json.UMSJSONObject;
import com.bean.core.message.UMSConvType;
import com.bean.core.message.UMSMessage;
import com.bean.core.message.UMSMessageType;
import com.bean.core.sync.SyncObjectType;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import app.sync.SyncObjectKey;

public class AgoraCommands {
    /** The call robot's id: invitations and switches arrive in each account's conversation with it. */
    public static final String ROBOT = "h37";

    public static class Channel {
        public final String name;
        public final String creator;
        public final String gid;
        public final int channelType;
        public int agoraType;
        public final Set<String> joined = new LinkedHashSet<>();
        public final Set<String> invited = new LinkedHashSet<>();
        /** Account id -> the RTC uid it reported. */
        public final Map<String, String> rtcUids = new ConcurrentHashMap<>();
        public String groupMessageId;
        public boolean ended;

        Channel(String name, String creator, String gid, int channelType, int agoraType) {
            this.name = name;
            this.creator = creator;
            this.gid = gid;
            this.channelType = channelType;
            this.agoraType = agoraType;
        }

        boolean group() {
            return channelType == 2;
        }
    }

    private final StandInServer server;
    private final Map<String, Channel> channels = new ConcurrentHashMap<>();

    AgoraCommands(StandInServer server) {
        this.server = server;
    }

    void register(CommandRegistry registry) {
        registry.add("pegasus_agora.create", this::create);
        registry.add("pegasus_agora.join", this::join);
        registry.add("pegasus_agora.leave", r -> leave(r, r.account.id));
        registry.add("pegasus_agora.report_exit", r -> leave(r, r.string("uid")));
        registry.add("pegasus_agora.cancel", this::cancel);
        registry.add("pegasus_agora.reject", this::reject);
        registry.add("pegasus_agora.change_type", this::changeType);
        registry.add("pegasus_agora.check", r -> {
            Channel c = channels.get(r.string("channelName"));
            return c != null && !c.ended;
        });
        registry.add("pegasus_agora.invite", this::invite);
        registry.add("pegasus_agora.report_uid", this::reportUid);
    }

    /** The channel of that name, or null. */
    public Channel channel(String name) {
        return channels.get(name);
    }

    /**
     * {channelType 1/2, agoraType 1/2, targetIds CSV, gid (group)} -> {channelName, agoraToken, channelType,
     * agoraType, creator; gid, groupMessageId for a group}. A group call invites only the group's members.
     */
    Object create(CommandRequest request) {
        String me = request.account.id;
        int channelType = request.integer("channelType");
        Channel c = new Channel(UUID.randomUUID().toString().replace("-", ""), me,
                channelType == 2 ? request.string("gid") : null, channelType, request.integer("agoraType"));
        Set<String> targets = new LinkedHashSet<>(Arrays.asList(request.string("targetIds").split(",")));
        targets.remove(me);
        if (c.group()) {
            Folder group = server.sync.find(groupConversation(c.gid));
            if (group == null || !group.members.contains(me)) {
                throw new CommandException(CommandException.FORBIDDEN, "not a member of group " + c.gid);
            }
            targets.retainAll(group.members);
        }
        if (targets.isEmpty()) {
            throw new CommandException(CommandException.BAD_PARAMS, "no one to call");
        }
        synchronized (c) {
            c.joined.add(me);
            c.invited.addAll(targets);
            channels.put(c.name, c);
            UMSJSONObject result = attributes(c).append("agoraToken", token());
            if (c.group()) {
                c.groupMessageId = SyncObjectType.MESSAGE.newObjectID();
                UMSMessage message = new UMSMessage(c.groupMessageId, me, c.gid, UMSConvType.GROUP, UMSMessageType.NORMAL);
                message.text = "voice call";
                message.attributes = groupState(c);
                MessageCommands.store(server, server.sync.folder(groupConversation(c.gid)), message);
                result.append("groupMessageId", c.groupMessageId);
            }
            for (String target : targets) {
                robotMessage(target, attributes(c));
            }
            Log.info("call %s by %s to %s", c.name, me, targets);
            return result;
        }
    }

    /** {channelName, messageId} -> a token for the RTC channel, for an account invited or in it. */
    Object join(CommandRequest request) {
        Channel c = live(request);
        synchronized (c) {
            if (!c.invited.contains(request.account.id) && !c.joined.contains(request.account.id)) {
                throw new CommandException(CommandException.FORBIDDEN, "not invited to " + c.name);
            }
            return token();
        }
    }

    /** {channelName, agoraUid} -> true: the caller is in the channel. */
    Object reportUid(CommandRequest request) {
        Channel c = live(request);
        synchronized (c) {
            c.rtcUids.put(request.account.id, request.string("agoraUid"));
            if (c.joined.add(request.account.id) | c.invited.remove(request.account.id)) {
                updateGroupMessage(c, null);
            }
            return true;
        }
    }

    /**
     * pegasus_agora.leave {channelName, messageId} (the caller) and report_exit {uid, channelName, gid} (an account
     * the caller saw leave the RTC channel) -> whether the channel was live. A 1:1 call ends with it, a group call
     * when no one is left in it.
     */
    Object leave(CommandRequest request, String uid) {
        Channel c = channels.get(request.string("channelName"));
        if (c == null) {
            return false;
        }
        synchronized (c) {
            if (c.ended) {
                return false;
            }
            boolean left = c.joined.remove(uid);
            c.ended = !c.group() || c.joined.isEmpty();
            if (left && c.group()) {
                // Those still ringing when the last one leaves hear "cancel".
                updateGroupMessage(c, c.ended && !c.invited.isEmpty() ? "cancel" : null);
            }
            return true;
        }
    }

    /** {channelName, targetIds} -> whether the creator's call was live; it ends, and the invited hear "cancel". */
    Object cancel(CommandRequest request) {
        Channel c = channels.get(request.string("channelName"));
        if (c == null || !c.creator.equals(request.account.id)) {
            throw new CommandException(CommandException.FORBIDDEN, "not the caller of " + request.string("channelName"));
        }
        return end(c, "cancel", c.invited);
    }

    /** {channelName, creatorId, messageId} -> whether the invitation was open: declined. A 1:1 call ends. */
    Object reject(CommandRequest request) {
        Channel c = channels.get(request.string("channelName"));
        if (c == null || !c.group()) {
            return c != null && c.invited.contains(request.account.id)
                    && end(c, "reject", java.util.Collections.singleton(request.account.id));
        }
        synchronized (c) {
            boolean open = !c.ended && c.invited.remove(request.account.id);
            if (open) {
                updateGroupMessage(c, null);
            }
            return open;
        }
    }

    /** {channelName, targetIds} -> true: the call goes on as voice; the others hear "switch" from the robot. */
    Object changeType(CommandRequest request) {
        Channel c = live(request);
        synchronized (c) {
            c.agoraType = 1;
            Set<String> others = new LinkedHashSet<>(c.joined);
            others.addAll(c.invited);
            others.remove(request.account.id);
            for (String other : others) {
                robotMessage(other, new UMSJSONObject("type", "agora").append("channelName", c.name)
                        .append("state", "switch").append("agoraType", c.agoraType));
            }
            return true;
        }
    }

    /** {channelName, messageId, uids CSV, gid} -> true: more of the group's members are invited to the group call. */
    Object invite(CommandRequest request) {
        Channel c = live(request);
        synchronized (c) {
            if (!c.group() || !c.joined.contains(request.account.id)) {
                throw new CommandException(CommandException.FORBIDDEN, "not in group call " + c.name);
            }
            Set<String> uids = new LinkedHashSet<>(Arrays.asList(request.string("uids").split(",")));
            uids.retainAll(server.sync.folder(groupConversation(c.gid)).members);
            uids.removeAll(c.joined);
            uids.removeAll(c.invited);
            c.invited.addAll(uids);
            for (String uid : uids) {
                robotMessage(uid, attributes(c).append("groupMessageId", c.groupMessageId));
            }
            updateGroupMessage(c, null);
            return true;
        }
    }

    /** Ends a live call with the state: on the group's message, or from the caller to each of the accounts. */
    private boolean end(Channel c, String state, Set<String> to) {
        synchronized (c) {
            if (c.ended) {
                return false;
            }
            c.ended = true;
            if (c.group()) {
                updateGroupMessage(c, state);
                return true;
            }
            for (String uid : to) {
                UMSMessage message = new UMSMessage(SyncObjectType.MESSAGE.newObjectID(), c.creator, uid,
                        UMSConvType.DIRECT, UMSMessageType.NORMAL);
                message.text = state;
                message.attributes = new UMSJSONObject("type", "agora").append("channelName", c.name).append("state", state);
                MessageCommands.store(server, direct(c.creator, uid), message);
            }
            return true;
        }
    }

    private Channel live(CommandRequest request) {
        Channel c = channels.get(request.string("channelName"));
        if (c == null || c.ended) {
            throw new CommandException(CommandException.NOT_FOUND, "no call " + request.string("channelName"));
        }
        return c;
    }

    private static UMSJSONObject attributes(Channel c) {
        UMSJSONObject attributes = new UMSJSONObject("type", "agora").append("channelName", c.name)
                .append("agoraType", c.agoraType).append("channelType", c.channelType).append("creator", c.creator);
        if (c.group()) {
            attributes.append("gid", c.gid).append("groupMessageId", c.groupMessageId);
        }
        return attributes;
    }

    private static UMSJSONObject groupState(Channel c) {
        return attributes(c).append("persons", c.joined).append("invite", c.invited);
    }

    private void updateGroupMessage(Channel c, String state) {
        if (!c.group()) {
            return;
        }
        UMSMessage message = new UMSMessage((UMSMessage) server.sync.object(c.groupMessageId));
        message.attributes = groupState(c);
        if (state != null) {
            message.attributes.put("state", state);
        }
        message.updateTime = System.currentTimeMillis();
        server.sync.folder(groupConversation(c.gid)).update(message.objectID, message);
    }

    private void robotMessage(String uid, UMSJSONObject attributes) {
        UMSMessage message = new UMSMessage(SyncObjectType.MESSAGE.newObjectID(), ROBOT, uid, UMSConvType.DIRECT,
                UMSMessageType.NORMAL);
        message.text = "call";
        message.attributes = attributes;
        Folder folder = server.sync.folder(SyncObjectKey.ofConversationId(MessageCommands.directLabel(uid, ROBOT)));
        folder.members.add(uid);
        MessageCommands.store(server, folder, message);
    }

    private Folder direct(String a, String b) {
        Folder folder = server.sync.folder(SyncObjectKey.ofConversationId(MessageCommands.directLabel(a, b)));
        folder.members.add(a);
        folder.members.add(b);
        return folder;
    }

    static SyncObjectKey groupConversation(String gid) {
        return SyncObjectKey.ofConversationId(UMSConvType.GROUP.getNumber() + "_" + gid);
    }

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
