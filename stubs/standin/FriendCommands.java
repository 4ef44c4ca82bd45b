/* Part of the server stand-in (a replacement for the real server, which is not part of this project): friends and
 * tags. An account's friends are the items of its CONTACT folder ("<CONTACT>/<uid>/<USER>"): one per friend, the
 * friend's user as object, attributes "state" (FriendStateEnums number), "remark", "allowMomentSet" and
 * "friendMomentSet". A change there reaches the client as a SYNC_CHANGE of that folder, upon which it reads the list
 * again with pegasus_friend.list. A friend request is a FRIEND_REQ message from the robot "h34" in the target's
 * conversation with it (the friend-apply list reads it there); accepting makes both friends. */
package standin;

import com.bean.core.json.UMSJSONArray;
import com.bean.core.json.UMSJSONObject;
import com.bean.core.message.UMSConvType;
import com.bean.core.message.UMSMessage;
import com.bean.core.message.UMSMessageType;
import com.bean.core.sync.SyncFolderType;
import com.bean.core.sync.SyncObjectType;
import com.bean.core.sync.SyncOperation;
import com.bean.pagasus.core.FriendApplyStatusEnums;
import com.bean.pagasus.core.FriendStateEnums;
import com.bean.pagasus.core.TagTypeEnums;
import com.bean.pagasus.core.UserFindType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.attachment.ConversationLabel;
import app.friend.model.FriendApply;
import app.friend.model.FriendInfo;
import app.sync.SyncItem;
import app.sync.SyncObjectKey;

public class FriendCommands {
    /** The robot whose conversation with an account carries the friend requests to it. */
    public static final String APPLY_ROBOT = "h34";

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

    /** "from/to" -> pending request; message id -> request. */
    private final Map<String, Apply> pending = new HashMap<>();
    private final Map<String, Apply> byMessage = new HashMap<>();
    /** owner -> tags. */
    private final Map<String, List<Tag>> tags = new HashMap<>();
    private int tagIds;

    public void register(CommandRegistry registry) {
        registry.add("pegasus_friend.list", FriendCommands::list);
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

    /** The CONTACT folder of the account: its friends. */
    public static SyncObjectKey contacts(String uid) {
        return new SyncObjectKey(SyncFolderType.CONTACT, uid, SyncObjectType.USER);
    }

    /** Makes the two accounts friends of each other (state NORMAL, no remark); nothing changes for a friend already. */
    public static void makeFriends(StandInServer server, Account a, Account b) {
        addFriend(server, a, b);
        addFriend(server, b, a);
        Log.info("%s and %s are friends", a.id, b.id);
    }

    private static void addFriend(StandInServer server, Account owner, Account friend) {
        Folder folder = server.sync.folder(contacts(owner.id));
        SyncItem item = folder.item(friend.id);
        UMSJSONObject attributes = new UMSJSONObject("state", FriendStateEnums.NORMAL.getState()).append("remark", "")
                .append("allowMomentSet", 1).append("friendMomentSet", 1);
        if (item == null) {
            folder.add(friend.id, attributes, server.sync.object(friend.id));
        } else if (item.isDelete()) {
            folder.change(SyncOperation.UN_DELETE_ITEM, friend.id, null, null);
            folder.updateItem(friend.id, attributes);
        }
    }

    /** What owner set for friend (its contact item's attributes), or null when friend is not owner's friend. */
    public static UMSJSONObject relation(StandInServer server, String owner, String friend) {
        Folder folder = server.sync.find(contacts(owner));
        SyncItem item = folder == null ? null : folder.item(friend);
        return item == null || item.isDelete() ? null : item.attributes;
    }

    private static String remark(UMSJSONObject relation) {
        String remark = relation == null ? null : relation.getValueAsString("remark");
        return remark == null || remark.isEmpty() ? null : remark;
    }

    private static Account account(CommandRequest request, String key) {
        Account account = request.server.accounts.byId(request.string(key));
        if (account == null) {
            throw new CommandException(CommandException.NOT_FOUND, "no such user: " + request.string(key));
        }
        return account;
    }

    /** The caller's relation to the uid param; NOT_FOUND unless they are friends. */
    private static UMSJSONObject friend(CommandRequest request) {
        UMSJSONObject relation = relation(request.server, request.account.id, request.string("uid"));
        if (relation == null) {
            throw new CommandException(CommandException.NOT_FOUND, "not a friend: " + request.string("uid"));
        }
        return relation;
    }

    /** {} -> FriendInfo[] {uid, nickName, avatar, account, state, remark} of the caller's friends. */
    static Object list(CommandRequest request) {
        Folder folder = request.server.sync.find(contacts(request.account.id));
        UMSJSONArray result = new UMSJSONArray();
        if (folder == null) {
            return result;
        }
        synchronized (request.server.sync) {
            for (SyncItem item : folder.tail(-1, false)) {
                Account friend = request.server.accounts.byId(item.objectId);
                if (item.isDelete() || friend == null) {
                    continue;
                }
                FriendInfo info = new FriendInfo();
                info.uid = friend.id;
                info.nickName = friend.profile.nickName;
                info.avatar = friend.profile.avatar;
                info.account = friend.profile.account;
                info.state = item.attributes.getValueAsInt("state", FriendStateEnums.NORMAL.getState());
                info.remark = remark(item.attributes);
                result.add(info.toJSONObject());
            }
        }
        return result;
    }

    /** The profile of account as the caller sees it: with friendState and remark (app.friend.model.UserProfile). */
    private UMSJSONObject profile(CommandRequest request, Account account) {
        UMSJSONObject relation = relation(request.server, request.account.id, account.id);
        UMSJSONObject json = account.profile.toJSONObject();
        json.put("friendState", relation == null ? FriendStateEnums.UNKNOWN.getState() : relation.getValueAsInt("state", 0));
        json.put("remark", remark(relation));
        return json;
    }

    /**
     * {keyword, page, size} -> UserProfile[] of the accounts whose phone or account is the keyword, as their findType
     * lets them be found: FIND_BY_NAME by account only, FIND_BY_ALL by account or phone, FIND_BY_NONE never.
     */
    synchronized Object search(CommandRequest request) {
        String keyword = request.string("keyword").trim();
        List<UMSJSONObject> found = new ArrayList<>();
        for (Account account : request.server.accounts.all()) {
            int findType = account.profile.findType;
            if (findType != UserFindType.FIND_BY_NONE.getType() && (keyword.equals(account.profile.account)
                    || findType == UserFindType.FIND_BY_ALL.getType() && keyword.equals(account.phone))) {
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
        UMSJSONObject relation = relation(request.server, request.account.id, account.id);
        UMSJSONObject json = profile(request, account);
        UMSJSONArray names = new UMSJSONArray();
        for (Tag tag : tags.getOrDefault(request.account.id, new ArrayList<>())) {
            if (tag.type == TagTypeEnums.FRIEND.getNumber() && tag.targets.contains(account.id)) {
                names.add(tag.content);
            }
        }
        json.put("pegasusTags", names);
        json.put("pegasusNewTags", names);
        json.put("allowMomentSet", relation == null ? 1 : relation.getValueAsInt("allowMomentSet", 1));
        json.put("friendMomentSet", relation == null ? 1 : relation.getValueAsInt("friendMomentSet", 1));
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
        if (relation(request.server, from.id, to.id) != null) {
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
            makeFriends(request.server, request.server.accounts.byId(apply.request.fromUid), request.account);
        }
        return true;
    }

    /** {uid} -> true: the friendship ends on both sides, with the caller's tags of uid. */
    synchronized Object remove(CommandRequest request) {
        String uid = request.string("uid");
        friend(request);
        for (String[] pair : new String[][]{{request.account.id, uid}, {uid, request.account.id}}) {
            if (relation(request.server, pair[0], pair[1]) != null) {
                request.server.sync.folder(contacts(pair[0])).delete(pair[1]);
            }
            for (Tag tag : tags.getOrDefault(pair[0], new ArrayList<>())) {
                tag.targets.remove(pair[1]);
            }
        }
        Log.info("%s removed friend %s", request.account.id, uid);
        return true;
    }

    /** Merges the attributes into the caller's contact item of the uid param. */
    private static Object update(CommandRequest request, UMSJSONObject attributes) {
        request.server.sync.folder(contacts(request.account.id)).updateItem(request.string("uid"), attributes);
        return true;
    }

    /** {uid, state} -> true: NORMAL, FOCUS (star) or IGNORE (blacklist). */
    synchronized Object state(CommandRequest request) {
        friend(request);
        FriendStateEnums state = FriendStateEnums.valueOf(request.integer("state"));
        if (state == FriendStateEnums.UNKNOWN) {
            throw new CommandException(CommandException.BAD_PARAMS, "bad state: " + request.integer("state"));
        }
        return update(request, new UMSJSONObject("state", state.getState()));
    }

    /** {uid, remark} -> true; an empty remark clears it. */
    synchronized Object remark(CommandRequest request) {
        friend(request);
        String remark = request.params.getValueAsString("remark");
        return update(request, new UMSJSONObject("remark", remark == null ? "" : remark.trim()));
    }

    /** {uid, allowMomentSet, friendMomentSet} -> true: whether uid sees the caller's moments, and the caller uid's. */
    synchronized Object momentSet(CommandRequest request) {
        friend(request);
        return update(request, new UMSJSONObject("allowMomentSet", request.integer("allowMomentSet"))
                .append("friendMomentSet", request.integer("friendMomentSet")));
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
                    UMSJSONObject relation = relation(request.server, request.account.id, account.id);
                    result.add(new UMSJSONObject("uid", account.id).append("name", entry.getValueAsString("name"))
                            .append("alias", remark(relation))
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
            String remark = remark(relation(request.server, request.account.id, uid));
            users.add(new UMSJSONObject("userId", uid).append("username", remark != null ? remark : account.profile.nickName));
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
            if (relation(request.server, request.account.id, uid.trim()) != null) {
                tag.targets.add(uid.trim());
            }
        }
        return tagInfo(request, tag);
    }
}
