/* Part of the server stand-in (a replacement for the real server, which is not part of this project): groups,
 * pegasus_group.*. A group is a sync object (UMSGroup) in the group list folder of each member; its members are the
 * items of its GROUP_USERS folder (attributes role, joinTime, nickName) and the accounts of that folder and of the
 * group's conversation folder, so every change reaches them as SYNC_CHANGE; its QR code comes from QrCodeCommands.
 * Beside it: the join question, join applications (system messages in the group's conversation), files, albums and
 * the robot (welcome message and keyword replies, posted into the conversation). Roles: the creator outranks admins, admins outrank members; an
 * action on a member needs a higher rank, the roles and the ownership are the creator's. */
package standin;

import com.bean.core.json.UMSJSONArray;
import com.bean.core.json.UMSJSONObject;
import com.bean.core.message.UMSConvType;
import com.bean.core.message.UMSMessage;
import com.bean.core.message.UMSMessageType;
import com.bean.core.object.GroupUser;
import com.bean.core.object.GroupUser.Role;
import com.bean.core.object.UMSGroup;
import com.bean.core.object.UMSUser;
import com.bean.core.sync.SyncFolderType;
import com.bean.core.sync.SyncObjectType;
import com.bean.group.model.GroupAlbumUploadTypeEnums;
import com.bean.group.model.GroupFileUploadTypeEnums;
import com.bean.group.model.GroupFindTypeEnums;
import com.bean.group.model.GroupJoinTypeEnums;
import com.bean.pagasus.core.QrCodeType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.common.CommonUtils;
import app.friend.bean.CollectionItem;
import app.model.BatchResult;
import app.model.JsonMessage;
import app.model.group.AlbumInfo;
import app.model.group.AlbumPicture;
import app.model.group.GroupFile;
import app.model.group.GroupMessage;
import app.model.group.GroupQuestion;
import app.model.group.KeywordReply;
import app.sync.SyncObjectKey;

public class GroupCommands {
    /** A group's own state beside its sync object; lists are kept newest first. */
    static final class Group {
        final UMSGroup object;
        final Map<String, GroupUser> members = new LinkedHashMap<>();
        String question, answer, welcome;
        final List<KeywordReply> replies = new ArrayList<>();
        final List<GroupFile> files = new ArrayList<>();
        final List<AlbumInfo> albums = new ArrayList<>();
        final Map<String, List<AlbumPicture>> pictures = new LinkedHashMap<>();

        Group(UMSGroup object) {
            this.object = object;
        }

        String id() {
            return object.objectId;
        }

        int attribute(String key) {
            return object.attributes.getValueAsInt(key, 1);
        }
    }

    private final Map<String, Group> groups = new LinkedHashMap<>();
    private final StandInServer server;

    public GroupCommands(StandInServer server) {
        this.server = server;
    }

    public void register(CommandRegistry registry) {
        add(registry, "create", this::create);
        add(registry, "get", r -> group(r).object);
        add(registry, "user", r -> found(group(r).members.get(r.string("uid")), "not a member"));
        add(registry, "users", r -> json(members(group(r), r.account.id)));
        add(registry, "mine", this::mine);
        add(registry, "joined", this::mine);
        add(registry, "search", this::search);
        add(registry, "join", r -> join(group(r), r.account));
        add(registry, "invite", this::invite);
        add(registry, "delete_users", this::deleteUsers);
        add(registry, "update_roles", this::updateRoles);
        add(registry, "transfer", this::transfer);
        add(registry, "update_join_type", r -> setAttribute(admin(r), "join_type", r.integer("joinType")));
        add(registry, "update_find_type", r -> setAttribute(admin(r), "find_type", r.integer("findType")));
        add(registry, "update_file_upload", r -> setAttribute(creator(r), "file_upload", r.integer("fileUpload")));
        add(registry, "update_protect", this::updateProtect);
        add(registry, "update", this::update);
        add(registry, "update_nickname", this::updateNickname);
        add(registry, "question", this::question);
        add(registry, "set_question", this::setQuestion);
        add(registry, "answer", this::answer);
        add(registry, "review_apply", this::reviewApply);
        add(registry, "files", r -> json(page(visible(r).files, r)));
        add(registry, "upload_files", this::uploadFiles);
        add(registry, "delete_file", this::deleteFile);
        add(registry, "albums", r -> json(page(visible(r).albums, r)));
        add(registry, "create_album", this::createAlbum);
        add(registry, "update_album", this::updateAlbum);
        add(registry, "delete_album", this::deleteAlbum);
        add(registry, "album_pictures", this::albumPictures);
        add(registry, "upload_album_pictures", this::uploadPictures);
        add(registry, "delete_album_pictures", this::deletePictures);
        add(registry, "welcome", r -> welcome(visible(r)));
        add(registry, "set_welcome", this::setWelcome);
        add(registry, "replies", r -> json(page(visible(r).replies, r)));
        add(registry, "create_reply", this::createReply);
        add(registry, "update_reply", r -> reply(r, false));
        add(registry, "delete_reply", r -> reply(r, true));
    }

    /** Registers pegasus_group.<action>; the commands run one at a time. */
    private void add(CommandRegistry registry, String action, Command command) {
        registry.add("pegasus_group." + action, request -> {
            synchronized (this) {
                return command.run(request);
            }
        });
    }

    /** {uids CSV} -> UMSGroup: the caller (creator) and the listed accounts; named after its first members. */
    private Object create(CommandRequest r) {
        List<String> uids = new ArrayList<>();
        for (String uid : csv(r.string("uids"))) {
            if (!uid.equals(r.account.id) && server.accounts.byId(uid) != null && !uids.contains(uid)) {
                uids.add(uid);
            }
        }
        if (uids.isEmpty()) {
            throw new CommandException(CommandException.BAD_PARAMS, "no members to make a group with");
        }
        UMSGroup object = new UMSGroup();
        object.objectId = SyncObjectType.GROUP.newObjectID();
        object.teamId = "";
        object.status = UMSGroup.GroupStatus.APPROVED;
        StringBuilder name = new StringBuilder(r.account.profile.nickName);
        for (String uid : uids.subList(0, Math.min(3, uids.size()))) {
            name.append(", ").append(server.accounts.byId(uid).profile.nickName);
        }
        object.name = name.toString();
        object.attributes.put("create_uid", r.account.id);
        object.attributes.put("groupId", String.valueOf(100001 + groups.size()));
        object.attributes.put("find_type", GroupFindTypeEnums.ALL.getType());
        object.attributes.put("join_type", GroupJoinTypeEnums.ALL.getType());
        object.attributes.put("file_upload", GroupFileUploadTypeEnums.ALL.getNumber());
        object.settings.put("protect", 1);
        object.attributes.put("qrCode", server.qrCodes.issue(QrCodeType.GROUP, object.objectId));
        Group group = new Group(object);
        groups.put(object.objectId, group);
        add(group, r.account.id, Role.CREATOR);
        for (String uid : uids) {
            add(group, uid, Role.MEMBER);
        }
        post(group, r.account.id, r.account.profile.nickName + " made the group " + object.name, null);
        Log.info("group %s (%s) made by %s with %s", object.objectId, object.name, r.account.id, uids);
        return object;
    }

    /**
     * {keyword, page, size} -> UMSGroup[]: groups found by anyone by name or number (find type ALL), by name only
     * (BY_NAME), or not at all (NONE).
     */
    private Object search(CommandRequest r) {
        String keyword = r.string("keyword").trim().toLowerCase();
        List<UMSGroup> found = new ArrayList<>();
        for (Group g : groups.values()) {
            int findType = g.attribute("find_type");
            if (findType != GroupFindTypeEnums.NONE.getType() && (g.object.name.toLowerCase().contains(keyword)
                    || findType == GroupFindTypeEnums.ALL.getType() && keyword.equals(g.object.attributes.getValueAsString("groupId")))) {
                found.add(g.object);
            }
        }
        return json(page(found, r.params.getValueAsInt("page", 1), r.params.getValueAsInt("size", 20)));
    }

    /**
     * Joins by the group's join type: ALL joins at once, BY_REVIEW posts an application for the admins (true: the
     * caller waits), BY_ANSWER goes through the question, the others take no requests.
     */
    private Object join(Group group, Account account) {
        int joinType = group.attribute("join_type");
        if (group.members.containsKey(account.id) || joinType == GroupJoinTypeEnums.ALL.getType()) {
            if (!group.members.containsKey(account.id)) {
                add(group, account.id, Role.MEMBER);
            }
            return true;
        }
        if (joinType == GroupJoinTypeEnums.BY_REVIEW.getType()) {
            post(group, account.id, account.profile.nickName + " asks to join the group",
                    new UMSJSONObject("type", "apply_join").append("applyer", account.id));
            return true;
        }
        throw new CommandException(CommandException.FORBIDDEN, joinType == GroupJoinTypeEnums.BY_ANSWER.getType()
                ? "answer the group's question to join" : "the group takes no join requests");
    }

    /** {messageId, allow} -> true: an admin lets the applicant of the apply_join message in, or not; the message says so. */
    private Object reviewApply(CommandRequest r) {
        Object found = server.sync.object(r.string("messageId"));
        UMSMessage message = found instanceof UMSMessage ? (UMSMessage) found : null;
        if (message == null || !"apply_join".equals(message.getAttributes().getValueAsString("type"))) {
            throw new CommandException(CommandException.NOT_FOUND, "no such join application");
        }
        Group group = found(groups.get(message.to), "no such group");
        admin(group, r.account.id);
        boolean allow = r.params.getValueAsBoolean("allow", true);
        String applicant = message.getAttributes().getValueAsString("applyer");
        if (allow && !group.members.containsKey(applicant)) {
            add(group, applicant, Role.MEMBER);
        }
        message.getAttributes().put(allow ? "isAllowed" : "refused", true);
        message.updateTime = System.currentTimeMillis();
        conversation(group).update(message.objectID, message);
        return true;
    }

    /** {gid, uids CSV, needApprove} -> BatchResult: a member adds accounts that are not in the group yet. */
    private Object invite(CommandRequest r) {
        Group group = group(r);
        member(group, r.account.id);
        BatchResult result = new BatchResult();
        result.successIds = new ArrayList<>();
        result.failIds = new ArrayList<>();
        for (String uid : csv(r.string("uids"))) {
            boolean ok = server.accounts.byId(uid) != null && !group.members.containsKey(uid);
            if (ok) {
                add(group, uid, Role.MEMBER);
            }
            (ok ? result.successIds : result.failIds).add(uid);
        }
        return result;
    }

    /** {gid, uid | uids CSV} -> GroupUser[] removed: the caller leaves (not the creator) or removes lower ranks. */
    private Object deleteUsers(CommandRequest r) {
        Group group = group(r);
        String me = r.account.id;
        String uids = r.params.getValueAsString("uid") != null ? r.string("uid") : r.string("uids");
        List<GroupUser> removed = new ArrayList<>();
        for (String uid : csv(uids)) {
            GroupUser target = found(group.members.get(uid), "not a member: " + uid);
            if (uid.equals(me) ? target.role == Role.CREATOR
                    : rank(group, me) < Role.ADMIN.getNumber() || rank(group, me) <= target.role.getNumber()) {
                throw new CommandException(CommandException.FORBIDDEN, uid.equals(me)
                        ? "the creator hands the group over before leaving" : "no right to remove " + uid);
            }
        }
        for (String uid : csv(uids)) {
            removed.add(group.members.get(uid));
            remove(group, uid);
        }
        return json(removed);
    }

    /** {gid, uids CSV, role "ADMIN"|"MEMBER"} -> GroupUser[]: the creator names or revokes admins. */
    private Object updateRoles(CommandRequest r) {
        Group group = creator(r);
        Role role = Role.valueOf(r.string("role"));
        if (role != Role.ADMIN && role != Role.MEMBER) {
            throw new CommandException(CommandException.BAD_PARAMS, "role must be ADMIN or MEMBER");
        }
        List<GroupUser> changed = new ArrayList<>();
        for (String uid : csv(r.string("uids"))) {
            GroupUser user = found(group.members.get(uid), "not a member: " + uid);
            if (user.role != Role.CREATOR) {
                setRole(group, user, role);
                changed.add(user);
            }
        }
        return json(changed);
    }

    /** {gid, uid} -> true: the creator hands the group to another member and becomes a member. */
    private Object transfer(CommandRequest r) {
        Group group = creator(r);
        GroupUser target = found(group.members.get(r.string("uid")), "not a member");
        if (target.role != Role.CREATOR) {
            setRole(group, group.members.get(r.account.id), Role.MEMBER);
            setRole(group, target, Role.CREATOR);
            group.object.attributes.put("create_uid", target.userId);
            changed(group, null);
        }
        return true;
    }

    /** {} -> UMSGroup[] the caller belongs to (pegasus_group.mine and .joined; create_uid tells the own ones). */
    private Object mine(CommandRequest r) {
        List<UMSGroup> mine = new ArrayList<>();
        for (Group group : groups.values()) {
            if (group.members.containsKey(r.account.id)) {
                mine.add(group.object);
            }
        }
        return json(mine);
    }

    /** {gid, name?, description?} -> UMSGroup: an admin renames the group or sets its notice. */
    private Object update(CommandRequest r) {
        Group group = admin(r);
        if (r.params.getValueAsString("name") != null) {
            group.object.name = r.string("name").trim();
        }
        if (r.params.getValueAsString("description") != null) {
            group.object.description = r.params.getValueAsString("description");
        }
        return changed(group, null);
    }

    /** {gid, protect: 0 on | 1 off} -> UMSGroup: the creator hides members' profiles from each other. */
    private Object updateProtect(CommandRequest r) {
        Group group = creator(r);
        group.object.settings.put("protect", r.integer("protect"));
        return changed(group, null);
    }

    /** Sets an attribute of the group object and pushes the group. */
    private UMSGroup setAttribute(Group group, String key, int value) {
        group.object.attributes.put(key, value);
        return changed(group, null);
    }

    /** {gid, nickname} -> true: the caller's nickname in the group (member item attribute nickName). */
    private Object updateNickname(CommandRequest r) {
        Group group = group(r);
        String nickname = r.params.getValueAsString("nickname");
        member(group, r.account.id).groupNickname = nickname;
        users(group).updateItem(r.account.id, new UMSJSONObject("nickName", nickname));
        return true;
    }

    /** {gid} -> GroupQuestion {gid, question, answer}; the answer only for admins. */
    private Object question(CommandRequest r) {
        Group group = group(r);
        GroupQuestion question = new GroupQuestion();
        question.gid = group.id();
        question.question = group.question;
        question.answer = rank(group, r.account.id) >= Role.ADMIN.getNumber() ? group.answer : null;
        return question;
    }

    /** {gid, question, answer} -> true: an admin sets the question of the join type BY_ANSWER. */
    private Object setQuestion(CommandRequest r) {
        Group group = admin(r);
        group.question = r.string("question");
        group.answer = r.string("answer");
        return true;
    }

    /** {gid, answer} -> true when the group asks the question and the answer is right: the caller joins. */
    private Object answer(CommandRequest r) {
        Group group = group(r);
        if (group.members.containsKey(r.account.id)) {
            return true;
        }
        if (group.attribute("join_type") != GroupJoinTypeEnums.BY_ANSWER.getType() || group.answer == null
                || !group.answer.trim().equalsIgnoreCase(r.string("answer").trim())) {
            return false;
        }
        add(group, r.account.id, Role.MEMBER);
        return true;
    }

    /** {gid, fileId} -> true: the uploader or an admin deletes a group file. */
    private Object deleteFile(CommandRequest r) {
        Group group = group(r);
        GroupFile file = found(find(group.files, r.string("fileId")), "no such file");
        owned(group, r.account.id, file.uid).files.remove(file);
        return true;
    }

    /** {gid, albumId, name?, cover?, album_description?, type?} -> true: its maker or an admin changes an album. */
    private Object updateAlbum(CommandRequest r) {
        Group group = group(r);
        AlbumInfo album = album(group, r);
        owned(group, r.account.id, album.creator);
        String name = r.params.getValueAsString("name");
        album.name = name == null || name.trim().isEmpty() ? album.name : name;
        album.cover = r.params.getValueAsString("cover") != null ? r.params.getValueAsString("cover") : album.cover;
        String description = r.params.getValueAsString("album_description");
        album.albumDescription = description != null ? description : album.albumDescription;
        album.uploadType = r.params.getValueAsInt("type", 0) > 0 ? r.integer("type") : album.uploadType;
        return true;
    }

    /** {gid, albumId} -> true: its maker or an admin deletes an album with its pictures. */
    private Object deleteAlbum(CommandRequest r) {
        Group group = group(r);
        AlbumInfo album = album(group, r);
        owned(group, r.account.id, album.creator).albums.remove(album);
        group.pictures.remove(album.id);
        return true;
    }

    /** {gid, albumId, page, count} -> AlbumInfo with "pictures": a page of them, newest first. */
    private Object albumPictures(CommandRequest r) {
        Group group = visible(r);
        AlbumInfo album = album(group, r);
        UMSJSONObject result = album.toJSONObject();
        result.put("pictures", json(page(group.pictures.get(album.id), r)));
        return result;
    }

    /** {gid, albumId, pictureIds CSV} -> true: each picture's uploader or an admin deletes pictures. */
    private Object deletePictures(CommandRequest r) {
        Group group = group(r);
        AlbumInfo album = album(group, r);
        List<AlbumPicture> pictures = group.pictures.get(album.id);
        List<AlbumPicture> gone = new ArrayList<>();
        for (String id : csv(r.string("pictureIds"))) {
            AlbumPicture picture = found(find(pictures, id), "no such picture: " + id);
            owned(group, r.account.id, picture.uid);
            gone.add(picture);
        }
        pictures.removeAll(gone);
        album.counts = pictures.size();
        return true;
    }

    /** {gid, message} -> GroupMessage: an admin sets the robot's welcome for new members (blank: none). */
    private Object setWelcome(CommandRequest r) {
        Group group = admin(r);
        group.welcome = r.params.getValueAsString("message");
        return welcome(group);
    }

    private static GroupMessage welcome(Group group) {
        GroupMessage welcome = new GroupMessage();
        welcome.gid = group.id();
        welcome.message = group.welcome;
        return welcome;
    }

    /** {gid, keyword, reply} -> KeywordReply: an admin teaches the robot a reply. */
    private Object createReply(CommandRequest r) {
        Group group = admin(r);
        KeywordReply reply = new KeywordReply();
        reply.id = SyncObjectType.FILE.newObjectID();
        reply.gid = group.id();
        reply.creatorId = r.account.id;
        reply.keyword = r.string("keyword").trim();
        reply.reply = r.string("reply");
        group.replies.add(0, reply);
        return reply;
    }

    /** {id, keyword, reply} -> KeywordReply changed, or {id, gid} -> true deleted, by an admin of its group. */
    private Object reply(CommandRequest r, boolean delete) {
        for (Group group : groups.values()) {
            KeywordReply reply = find(group.replies, r.string("id"));
            if (reply != null) {
                admin(group, r.account.id);
                if (delete) {
                    return group.replies.remove(reply);
                }
                reply.keyword = r.string("keyword").trim();
                reply.reply = r.string("reply");
                return reply;
            }
        }
        throw new CommandException(CommandException.NOT_FOUND, "no such reply");
    }

    /**
     * The file host's group avatar upload (form field gid): the creator's picture becomes the group's avatar.
     * Throws CommandException when the account may not.
     */
    public synchronized void avatar(Account account, String gid, String url) {
        Group group = found(groups.get(gid), "no such group");
        need(group, account.id, Role.CREATOR);
        group.object.avatar = url;
        changed(group, null);
    }

    /*
     * For pegasus_qrcode.refresh, which runs under QrCodeCommands' lock (create takes that one under this one's), so
     * they do not take this one. Groups made elsewhere are left alone.
     */

    /** A group's QR code is refreshed by its creator only. */
    public void mayRefreshQrCode(Account account, String gid) {
        if (groups.containsKey(gid)) {
            need(groups.get(gid), account.id, Role.CREATOR);
        }
    }

    /** Pushes the group (with its new QR code) to its members. */
    public void changed(String gid) {
        if (groups.containsKey(gid)) {
            changed(groups.get(gid), null);
        }
    }

    /** {gid, names CSV, urls CSV, sizes CSV} -> GroupFile[]: files uploaded to the file host join the group's list. */
    private Object uploadFiles(CommandRequest r) {
        Group group = group(r);
        GroupUser me = member(group, r.account.id);
        if (group.attribute("file_upload") != GroupFileUploadTypeEnums.ALL.getNumber() && me.role == Role.MEMBER) {
            throw new CommandException(CommandException.FORBIDDEN, "only admins upload files to this group");
        }
        List<String> urls = csv(r.string("urls"));
        List<String> names = csv(r.params.getValueAsString("names"));
        List<String> sizes = csv(r.params.getValueAsString("sizes"));
        List<GroupFile> added = new ArrayList<>();
        for (int i = 0; i < urls.size(); i++) {
            GroupFile file = new GroupFile();
            file.id = SyncObjectType.FILE.newObjectID();
            file.gid = group.id();
            file.fileUrl = urls.get(i);
            String name = i < names.size() ? names.get(i) : "null";
            file.fileName = name.equals("null") ? file.fileUrl.substring(file.fileUrl.lastIndexOf('/') + 1) : name;
            file.fileSize = i < sizes.size() ? Long.parseLong(sizes.get(i)) : 0L;
            file.uid = r.account.id;
            file.nickName = r.account.profile.nickName;
            file.status = "normal";
            group.files.add(0, file);
            added.add(file);
        }
        return json(added);
    }

    /** For pegasus_collection.add: the file (or album picture) id in a group account is a member of, in the shape the
     *  collection screens read (GroupFile.initWithFileJSON, AlbumPicture.initWithAlbumJSON); null when there is none. */
    public synchronized CollectionItem collectable(Account account, String id, boolean picture) {
        for (Group group : groups.values()) {
            if (rank(group, account.id) < Role.MEMBER.getNumber()) {
                continue;
            }
            if (!picture) {
                GroupFile file = find(group.files, id);
                if (file != null) {
                    return CollectionCommands.item(file.uid, file.nickName, new UMSJSONObject("id", file.id)
                            .append("gid", file.gid).append("fileName", file.fileName).append("fileUrl", file.fileUrl)
                            .append("fileSize", file.fileSize).append("uid", file.uid).append("nickName", file.nickName)
                            .append("create_time", file.createTime));
                }
                continue;
            }
            for (List<AlbumPicture> pictures : group.pictures.values()) {
                AlbumPicture found = find(pictures, id);
                if (found != null) {
                    return CollectionCommands.item(found.uid, found.nickName, new UMSJSONObject("albumId", found.id)
                            .append("aid", found.aid).append("uid", found.uid).append("nickName", found.nickName)
                            .append("picUrl", found.picUrl).append("create_time", found.createTime));
                }
            }
        }
        return null;
    }

    /** {gid, cover, name, album_description} -> AlbumInfo: a member makes an album all members may upload to. */
    private Object createAlbum(CommandRequest r) {
        Group group = group(r);
        member(group, r.account.id);
        AlbumInfo album = new AlbumInfo();
        album.id = SyncObjectType.FILE.newObjectID();
        album.gid = group.id();
        album.name = r.string("name");
        album.cover = r.params.getValueAsString("cover");
        album.albumDescription = r.params.getValueAsString("album_description");
        album.creator = r.account.id;
        album.nickName = r.account.profile.nickName;
        album.status = "normal";
        album.uploadType = GroupAlbumUploadTypeEnums.ALL.getType();
        album.counts = 0;
        group.albums.add(0, album);
        group.pictures.put(album.id, new ArrayList<>());
        return album;
    }

    /** {gid, albumId, urls CSV} -> AlbumPicture[]: pictures uploaded to the file host join the album. */
    private Object uploadPictures(CommandRequest r) {
        Group group = group(r);
        GroupUser me = member(group, r.account.id);
        AlbumInfo album = album(group, r);
        if (album.uploadType != null && album.uploadType != GroupAlbumUploadTypeEnums.ALL.getType() && me.role == Role.MEMBER) {
            throw new CommandException(CommandException.FORBIDDEN, "only admins upload to this album");
        }
        List<AlbumPicture> added = new ArrayList<>();
        for (String url : csv(r.string("urls"))) {
            AlbumPicture picture = new AlbumPicture();
            picture.id = SyncObjectType.FILE.newObjectID();
            picture.aid = album.id;
            picture.uid = me.userId;
            picture.nickName = r.account.profile.nickName;
            picture.picUrl = url;
            picture.status = "normal";
            group.pictures.get(album.id).add(0, picture);
            added.add(picture);
        }
        album.counts = group.pictures.get(album.id).size();
        album.cover = album.cover == null && !added.isEmpty() ? added.get(0).picUrl : album.cover;
        return json(added);
    }

    /**
     * Called for each message stored in a conversation: a member's text in a group that holds a reply's keyword gets
     * that reply from the group's robot.
     */
    public synchronized void onMessage(UMSMessage message) {
        Group group = message.convType == UMSConvType.GROUP && message.text != null ? groups.get(message.to) : null;
        if (group != null && group.members.containsKey(message.from)) {
            for (KeywordReply reply : group.replies) {
                if (message.text.contains(reply.keyword)) {
                    post(group, group.id(), reply.reply, null);
                    return;
                }
            }
        }
    }

    // ---- membership, pushed through the folders

    private static SyncObjectKey usersKey(String gid) {
        return new SyncObjectKey(SyncFolderType.GROUP_USERS, gid, SyncObjectType.USER);
    }

    private Folder users(Group group) {
        return server.sync.folder(usersKey(group.id()));
    }

    private Folder conversation(Group group) {
        return server.sync.folder(SyncObjectKey.ofConversationId(CommonUtils.buildConversationId(UMSConvType.GROUP, null, group.id())));
    }

    /** Adds the account: its member item, the group in its group list, the others' group updated; the robot greets it. */
    private void add(Group group, String uid, Role role) {
        GroupUser user = new GroupUser(group.id(), uid, role);
        group.members.put(uid, user);
        users(group).members.add(uid);
        conversation(group).members.add(uid);
        users(group).add(uid, new UMSJSONObject("role", role.getNumber()).append("joinTime", user.joinTime), null);
        changed(group, uid);
        server.sync.folder(SyncObjectKey.ofGroupList(uid)).add(group.id(), null, group.object);
        if (group.welcome != null && !group.welcome.trim().isEmpty() && role != Role.CREATOR) {
            post(group, group.id(), group.welcome, null);
        }
        Log.info("group %s: %s joined as %s", group.id(), uid, role);
    }

    private void remove(Group group, String uid) {
        group.members.remove(uid);
        users(group).delete(uid);
        users(group).members.remove(uid);
        conversation(group).members.remove(uid);
        server.sync.folder(SyncObjectKey.ofGroupList(uid)).delete(group.id());
        changed(group, null);
        Log.info("group %s: %s left", group.id(), uid);
    }

    private void setRole(Group group, GroupUser user, Role role) {
        user.role = role;
        users(group).updateItem(user.userId, new UMSJSONObject("role", role.getNumber()));
    }

    /** Pushes the changed group object to the group lists of its members (but except) and returns it. */
    private UMSGroup changed(Group group, String except) {
        group.object.memberCount = group.members.size();
        group.object.updateTime = System.currentTimeMillis();
        for (String uid : group.members.keySet()) {
            if (!uid.equals(except)) {
                server.sync.folder(SyncObjectKey.ofGroupList(uid)).update(group.id(), group.object);
            }
        }
        return group.object;
    }

    /** A system message in the group's conversation, from the account or the group (its robot). */
    private void post(Group group, String from, String text, UMSJSONObject attributes) {
        UMSMessage message = new UMSMessage(SyncObjectType.MESSAGE.newObjectID(), from, group.id(), UMSConvType.GROUP,
                UMSMessageType.SYSTEM);
        message.text = text;
        message.attributes = attributes;
        MessageCommands.store(server, conversation(group), message);
    }

    // ---- lookups and rights

    private Group group(CommandRequest r) {
        return found(groups.get(r.string("gid")), "no such group");
    }

    /** The group of the gid param when the caller is a member. */
    private Group visible(CommandRequest r) {
        Group group = group(r);
        member(group, r.account.id);
        return group;
    }

    /** The members, each with its current user object, for a member of the group. */
    private Collection<GroupUser> members(Group group, String uid) {
        member(group, uid);
        for (GroupUser user : group.members.values()) {
            user.user = (UMSUser) server.sync.object(user.userId);
        }
        return group.members.values();
    }

    private static <T> T found(T value, String message) {
        if (value == null) {
            throw new CommandException(CommandException.NOT_FOUND, message);
        }
        return value;
    }

    private static int rank(Group group, String uid) {
        GroupUser user = group.members.get(uid);
        return user == null ? Role.NONMEMBER.getNumber() : user.role.getNumber();
    }

    private static GroupUser member(Group group, String uid) {
        return need(group, uid, Role.MEMBER);
    }

    private static GroupUser admin(Group group, String uid) {
        return need(group, uid, Role.ADMIN);
    }

    private static GroupUser need(Group group, String uid, Role role) {
        if (rank(group, uid) < role.getNumber()) {
            throw new CommandException(CommandException.FORBIDDEN, "not the group's " + role.name().toLowerCase());
        }
        return group.members.get(uid);
    }

    private Group admin(CommandRequest r) {
        Group group = group(r);
        admin(group, r.account.id);
        return group;
    }

    private Group creator(CommandRequest r) {
        Group group = group(r);
        need(group, r.account.id, Role.CREATOR);
        return group;
    }

    /** The group when uid is an admin or the owner of the thing; FORBIDDEN otherwise. */
    private static Group owned(Group group, String uid, String owner) {
        if (!uid.equals(owner)) {
            admin(group, uid);
        }
        member(group, uid);
        return group;
    }

    private static AlbumInfo album(Group group, CommandRequest r) {
        return found(find(group.albums, r.string("albumId")), "no such album");
    }

    private static <T extends JsonMessage> T find(List<T> items, String id) {
        for (T item : items) {
            if (id.equals(item.toJSONObject().getValueAsString("id"))) {
                return item;
            }
        }
        return null;
    }

    private static List<String> csv(String value) {
        List<String> items = new ArrayList<>();
        for (String item : value == null ? new String[0] : value.split(",")) {
            if (!item.trim().isEmpty()) {
                items.add(item.trim());
            }
        }
        return items;
    }

    private static <T> List<T> page(List<T> all, CommandRequest r) {
        return page(all, r.params.getValueAsInt("page", 1), r.params.getValueAsInt("count", 20));
    }

    /** Items of the 1-based page of size items. */
    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.min(all.size(), Math.max(0, page - 1) * Math.max(1, size));
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + Math.max(1, size))));
    }

    private static UMSJSONArray json(Collection<? extends JsonMessage> items) {
        UMSJSONArray array = new UMSJSONArray();
        for (JsonMessage item : items) {
            array.add(item.toJSONObject());
        }
        return array;
    }
}
