/* Part of the server stand-in (a replacement for the real server, which is not part of this project): friends and
 * tags. A friend request is a FRIEND_REQ message from the robot "h34" in the target's conversation with it (the
 * friend-apply list reads it there); accepting makes both friends. Each account's friends are also its CONTACT sync
 * folder (items: the friends' user objects), so its devices refetch pegasus_friend.list on a change. */
package standin;

import com.bean.core.json.UMSJSONArray;
import com.bean.core.json.UMSJSONObject;
import com.bean.core.message.UMSConvType;
import com.bean.core.message.UMSMessage;
import com.bean.core.message.UMSMessageType;
import com.bean.core.sync.SyncFolderType;
import com.bean.core.sync.SyncObjectType;
import com.bean.pagasus.core.FriendApplyStatusEnums;
import com.bean.pagasus.core.FriendStateEnums;
import com.bean.pagasus.core.TagTypeEnums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.attachment.ConversationLabel;
import app.friend.model.FriendApply;
import app.sync.SyncObjectKey;

public class FriendCommands {
    /** The robot whose conversation with an account carries the friend requests to it. */
    public static final String APPLY_ROBOT = "h34";

    /** One side of a friendship: what the owner set for the friend. */
    public static class Relation {
        public FriendStateEnums state = FriendStateEnums.NORMAL;
        public String remark;
        public int allowMomentSet = 1;
        public int friendMomentSet = 1;
    }

    /** A friend request from one account to another with its messages, in the target's robot conversation. */
    static class Apply {
        final FriendApply request = new FriendApply();
        final List<UMSMessage> messages = new ArrayList<>();
    }

    static class Tag {
        String id;
        String content;
        int type;
        final Set<String> targets = new LinkedHashSet<>();
    }

    /** owner -> friend -> relation. */
    private final Map<String, Map<String, Relation>> friends = new HashMap<>();
    /** "from/to" -> pending request; message id -> request. */
    private final Map<String, Apply> pending = new HashMap<>();
    private final Map<String, Apply> byMessage = new HashMap<>();
    /** owner -> tags. */
    private final Map<String, List<Tag>> tags = new HashMap<>();
    private int tagIds;

    public void register(CommandRegistry registry) {
        registry.add("pegasus_friend.list", this::list);
        registry.add("pegasus_user.search", this::search);
        registry.add("pegasus_user.get", this::get);
        registry.add("pegasus_friend.apply", this::apply);
        registry.add("pegasus_friend.agree", this::agree);
        registry.add("pegasus_friend.remove", this::remove);
        registry.add("pegasus_friend.state", this::state);
        registry.add("pegasus_friend.remark", this::remark);
        registry.add("pegasus_friend.moment_set", this::momentSet);
        registry.add("pegasus_friend.match_contacts", this::matchContacts);
        registry.add("pegasus_tag.add", this::addTags);
        registry.add("pegasus_tag.history", this::historyTags);
        registry.add("pegasus_tag.list", this::listTags);
        registry.add("pegasus_tag.update", this::updateTag);
    }

    /** What owner set for friend, or null when friend is not owner's friend. */
    public synchronized Relation relation(String owner, String friend) {
        return friends.getOrDefault(owner, new HashMap<>()).get(friend);
    }

    /** Makes a and b friends of each other (as accepting a request does) and pushes it to their contact folders. */
    public synchronized void befriend(StandInServer server, String a, String b) {
        for (String[] pair : new String[][]{{a, b}, {b, a}}) {
            if (friends.computeIfAbsent(pair[0], k -> new LinkedHashMap<>()).putIfAbsent(pair[1], new Relation()) == null) {
                contacts(server, pair[0]).add(pair[1], null, null);
            }
        }
        Log.info("%s and %s are friends", a, b);
    }

    private static Folder contacts(StandInServer server, String owner) {
        return server.sync.folder(new SyncObjectKey(SyncFolderType.CONTACT, owner, SyncObjectType.USER));
    }

    private static Account account(CommandRequest request, String key) {
        Account account = request.server.accounts.byId(request.string(key));
        if (account == null) {
            throw new CommandException(CommandException.NOT_FOUND, "no such user: " + request.string(key));
        }
        return account;
    }

    /** The caller's relation to the uid param; NOT_FOUND unless they are friends. */
    private Relation friend(CommandRequest request) {
        Relation relation = relation(request.account.id, request.string("uid"));
        if (relation == null) {
            throw new CommandException(CommandException.NOT_FOUND, "not a friend: " + request.string("uid"));
        }
        return relation;
    }

    /** {} -> FriendInfo[] {uid, nickName, avatar, state, remark, account} of the caller's friends. */
    synchronized Object list(CommandRequest request) {
        UMSJSONArray result = new UMSJSONArray();
        for (Map.Entry<String, Relation> e : friends.getOrDefault(request.account.id, new HashMap<>()).entrySet()) {
            Account friend = request.server.accounts.byId(e.getKey());
            result.add(new UMSJSONObject("uid", friend.id).append("nickName", friend.profile.nickName)
                    .append("avatar", friend.profile.avatar).append("state", e.getValue().state.getState())
                    .append("remark", e.getValue().remark).append("account", friend.profile.account));
        }
        return result;
    }

    /** The profile of account as the caller sees it: with friendState and remark (app.friend.model.UserProfile). */
    private UMSJSONObject profile(CommandRequest request, Account account) {
        Relation relation = relation(request.account.id, account.id);
        UMSJSONObject json = account.profile.toJSONObject();
        json.put("friendState", relation == null ? FriendStateEnums.UNKNOWN.getState() : relation.state.getState());
        json.put("remark", relation == null ? null : relation.remark);
        return json;
    }

    /** {keyword, page, size} -> UserProfile[] of the accounts whose phone or account is the keyword. */
    synchronized Object search(CommandRequest request) {
        String keyword = request.string("keyword").trim();
        List<UMSJSONObject> found = new ArrayList<>();
        for (Account account : request.server.accounts.all()) {
            if (keyword.equals(account.phone) || keyword.equals(account.profile.account)) {
                found.add(profile(request, account));
            }
        }
        int size = Math.max(1, request.params.getValueAsInt("size", 20));
        int from = (Math.max(1, request.params.getValueAsInt("page", 1)) - 1) * size;
        return new UMSJSONArray(found.subList(Math.min(from, found.size()), Math.min(from + size, found.size())));
    }

    /**
     * {uid?} -> app.friend.bean.UserProfile of uid (the caller when absent): the profile with the caller's
     * friendState, remark, tags (pegasusTags, pegasusNewTags) and moment settings for it.
     */
    synchronized Object get(CommandRequest request) {
        Account account = request.params.getValueAsString("uid") == null ? request.account : account(request, "uid");
        Relation relation = relation(request.account.id, account.id);
        UMSJSONObject json = profile(request, account);
        UMSJSONArray names = new UMSJSONArray();
        for (Tag tag : tags.getOrDefault(request.account.id, new ArrayList<>())) {
            if (tag.type == TagTypeEnums.FRIEND.getNumber() && tag.targets.contains(account.id)) {
                names.add(tag.content);
            }
        }
        json.put("pegasusTags", names);
        json.put("pegasusNewTags", names);
        json.put("allowMomentSet", relation == null ? 1 : relation.allowMomentSet);
        json.put("friendMomentSet", relation == null ? 1 : relation.friendMomentSet);
        return json;
    }

    /**
     * {uid, message} -> {applyStatus}: AGREE when already friends, else WAITING and a FRIEND_REQ message to the
     * target; a repeated request adds its message to the earlier ones.
     */
    synchronized Object apply(CommandRequest request) {
        Account from = request.account;
        Account to = account(request, "uid");
        if (to.id.equals(from.id)) {
            throw new CommandException(CommandException.BAD_PARAMS, "can't befriend oneself");
        }
        if (relation(from.id, to.id) != null) {
            return new UMSJSONObject("applyStatus", FriendApplyStatusEnums.AGREE.getNumber());
        }
        Apply apply = pending.computeIfAbsent(from.id + "/" + to.id, k -> new Apply());
        FriendApply r = apply.request;
        r.fromUid = from.id;
        r.fromName = from.profile.nickName;
        r.fromAvatar = from.profile.avatar;
        r.toUid = to.id;
        r.toName = to.profile.nickName;
        r.status = FriendApplyStatusEnums.WAITING;
        if (r.additionalMessage == null) {
            r.additionalMessage = new UMSJSONArray();
        }
        String text = request.params.getValueAsString("message");
        if (text != null && !text.isEmpty()) {
            r.additionalMessage.add(text);
        }
        UMSMessage message = new UMSMessage(SyncObjectType.MESSAGE.newObjectID(), APPLY_ROBOT, to.id, UMSConvType.DIRECT,
                UMSMessageType.FRIEND_REQ);
        message.convId = new ConversationLabel(UMSConvType.DIRECT, APPLY_ROBOT, to.id);
        message.text = text;
        message.attributes = new UMSJSONObject("friendRequest", r.toJSONObject());
        apply.messages.add(message);
        byMessage.put(message.objectID, apply);
        Folder folder = request.server.sync.folder(SyncObjectKey.ofDirectConversation(APPLY_ROBOT, to.id));
        folder.members.add(to.id);
        folder.add(message.objectID, null, message);
        Log.info("friend request %s from %s to %s", message.objectID, from.id, to.id);
        return new UMSJSONObject("applyStatus", FriendApplyStatusEnums.WAITING.getNumber());
    }

    /** {applyMessageId} -> true: the caller, the request's target, accepts; both become friends. */
    synchronized Object agree(CommandRequest request) {
        Apply apply = byMessage.get(request.string("applyMessageId"));
        if (apply == null || !apply.request.toUid.equals(request.account.id)) {
            throw new CommandException(CommandException.NOT_FOUND, "no friend request " + request.string("applyMessageId"));
        }
        if (apply.request.status == FriendApplyStatusEnums.WAITING) {
            apply.request.status = FriendApplyStatusEnums.AGREE;
            pending.remove(apply.request.fromUid + "/" + apply.request.toUid);
            Folder folder = request.server.sync.folder(SyncObjectKey.ofDirectConversation(APPLY_ROBOT, apply.request.toUid));
            for (UMSMessage message : apply.messages) {
                message.attributes = new UMSJSONObject("friendRequest", apply.request.toJSONObject());
                folder.update(message.objectID, message);
            }
            befriend(request.server, apply.request.fromUid, apply.request.toUid);
        }
        return true;
    }

    /** {uid} -> true: the friendship ends on both sides, with the caller's tags of uid. */
    synchronized Object remove(CommandRequest request) {
        String uid = request.string("uid");
        friend(request);
        for (String[] pair : new String[][]{{request.account.id, uid}, {uid, request.account.id}}) {
            if (friends.getOrDefault(pair[0], new HashMap<>()).remove(pair[1]) != null) {
                contacts(request.server, pair[0]).delete(pair[1]);
            }
            for (Tag tag : tags.getOrDefault(pair[0], new ArrayList<>())) {
                tag.targets.remove(pair[1]);
            }
        }
        Log.info("%s removed friend %s", request.account.id, uid);
        return true;
    }

    /** {uid, state} -> true: NORMAL, FOCUS (star) or IGNORE (blacklist). */
    synchronized Object state(CommandRequest request) {
        Relation relation = friend(request);
        FriendStateEnums state = FriendStateEnums.valueOf(request.integer("state"));
        if (state == FriendStateEnums.UNKNOWN) {
            throw new CommandException(CommandException.BAD_PARAMS, "bad state: " + request.integer("state"));
        }
        relation.state = state;
        contacts(request.server, request.account.id).updateItem(request.string("uid"), new UMSJSONObject("state", state.getState()));
        return true;
    }

    /** {uid, remark} -> true; an empty remark clears it. */
    synchronized Object remark(CommandRequest request) {
        Relation relation = friend(request);
        String remark = request.params.getValueAsString("remark");
        relation.remark = remark == null || remark.trim().isEmpty() ? null : remark.trim();
        contacts(request.server, request.account.id).updateItem(request.string("uid"), new UMSJSONObject("remark", relation.remark));
        return true;
    }

    /** {uid, allowMomentSet, friendMomentSet} -> true: whether uid sees the caller's moments, and the caller uid's. */
    synchronized Object momentSet(CommandRequest request) {
        Relation relation = friend(request);
        relation.allowMomentSet = request.integer("allowMomentSet");
        relation.friendMomentSet = request.integer("friendMomentSet");
        return true;
    }

    /**
     * {contacts: [{name, phone}]} -> ContactUserResult[] for the entries whose phone (with or without "+area code")
     * is an account's other than the caller's.
     */
    synchronized Object matchContacts(CommandRequest request) {
        UMSJSONArray contacts = request.params.getJSONArray("contacts");
        UMSJSONArray result = new UMSJSONArray();
        for (int i = 0; contacts != null && i < contacts.size(); i++) {
            UMSJSONObject entry = contacts.getJSONObject(i);
            String phone = entry.getValueAsString("phone");
            for (Account account : request.server.accounts.all()) {
                if (!account.id.equals(request.account.id)
                        && (account.phone.equals(phone) || ("+" + account.areaCode + account.phone).equals(phone))) {
                    Relation relation = relation(request.account.id, account.id);
                    result.add(new UMSJSONObject("uid", account.id).append("name", entry.getValueAsString("name"))
                            .append("alias", relation == null ? null : relation.remark)
                            .append("nickName", account.profile.nickName).append("avatar", account.profile.avatar)
                            .append("phone", account.phone).append("added", relation != null));
                }
            }
        }
        return result;
    }

    private static String[] csv(CommandRequest request, String key) {
        String value = request.params.getValueAsString(key);
        return value == null ? new String[0] : value.split(",");
    }

    private Tag tag(String owner, int type, String content) {
        List<Tag> own = tags.computeIfAbsent(owner, k -> new ArrayList<>());
        for (Tag tag : own) {
            if (tag.type == type && tag.content.equals(content)) {
                return tag;
            }
        }
        Tag tag = new Tag();
        tag.id = String.valueOf(++tagIds);
        tag.type = type;
        tag.content = content;
        own.add(tag);
        return tag;
    }

    /** {targetId, tags CSV, type} -> true: the target's tags of that type become the listed ones. */
    synchronized Object addTags(CommandRequest request) {
        String target = request.string("targetId");
        int type = request.integer("type");
        for (Tag tag : tags.getOrDefault(request.account.id, new ArrayList<>())) {
            if (tag.type == type) {
                tag.targets.remove(target);
            }
        }
        for (String name : csv(request, "tags")) {
            if (!name.trim().isEmpty()) {
                tag(request.account.id, type, name.trim()).targets.add(target);
            }
        }
        return true;
    }

    /** {type} -> String[] of every tag of that type the caller made. */
    synchronized Object historyTags(CommandRequest request) {
        int type = request.integer("type");
        UMSJSONArray result = new UMSJSONArray();
        for (Tag tag : tags.getOrDefault(request.account.id, new ArrayList<>())) {
            if (tag.type == type) {
                result.add(tag.content);
            }
        }
        return result;
    }

    private UMSJSONObject tagInfo(CommandRequest request, Tag tag) {
        UMSJSONArray users = new UMSJSONArray();
        for (String uid : tag.targets) {
            Account account = request.server.accounts.byId(uid);
            Relation relation = relation(request.account.id, uid);
            users.add(new UMSJSONObject("userId", uid).append("username",
                    relation != null && relation.remark != null ? relation.remark : account.profile.nickName));
        }
        return new UMSJSONObject("tagId", tag.id).append("tagContent", tag.content).append("users", users);
    }

    /** {} -> TagInfo[] {tagId, tagContent, users: [{userId, username}]} of the caller's friend tags. */
    synchronized Object listTags(CommandRequest request) {
        UMSJSONArray result = new UMSJSONArray();
        for (Tag tag : tags.getOrDefault(request.account.id, new ArrayList<>())) {
            if (tag.type == TagTypeEnums.FRIEND.getNumber()) {
                result.add(tagInfo(request, tag));
            }
        }
        return result;
    }

    /** {tagId?, tagContent, uids CSV} -> TagInfo: the friend tag (made when tagId is absent) named and with those members. */
    synchronized Object updateTag(CommandRequest request) {
        String content = request.string("tagContent").trim();
        String id = request.params.getValueAsString("tagId");
        Tag tag = id == null ? tag(request.account.id, TagTypeEnums.FRIEND.getNumber(), content) : null;
        for (Tag own : tags.getOrDefault(request.account.id, new ArrayList<>())) {
            tag = own.id.equals(id) ? own : tag;
        }
        if (tag == null) {
            throw new CommandException(CommandException.NOT_FOUND, "no tag " + id);
        }
        tag.content = content;
        tag.targets.clear();
        for (String uid : csv(request, "uids")) {
            if (relation(request.account.id, uid.trim()) != null) {
                tag.targets.add(uid.trim());
            }
        }
        return tagInfo(request, tag);
    }
}
