/* Part of the server stand-in (a replacement for the real server, which is not part of this project): moments (text,
 * pictures or a video, already uploaded to the file host) with their likes and reviews. An author's moments are seen
 * by the author and by the friends the author lets see them (allowMomentSet) who have not chosen to stop seeing the
 * author's (friendMomentSet), both set with pegasus_friend.moment_set; a PERSONAL moment only by its author. */
package standin;

import com.bean.core.json.UMSJSONArray;
import com.bean.core.json.UMSJSONObject;
import com.bean.pagasus.core.AllowMomentEnums;
import com.bean.pagasus.core.FriendMomentEnums;
import com.bean.pagasus.core.MomentTypeEnums;
import com.bean.pagasus.core.MomentViewTypeEnums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.friend.bean.CollectionItem;
import app.model2.Moment;

public class MomentCommands {
    static final class Entry {
        final Moment moment = new Moment();
        UMSJSONArray tags;
        final Set<String> likes = new LinkedHashSet<>();
        /** reviewId -> {userId, content}, in review order. */
        final Map<String, String[]> reviews = new LinkedHashMap<>();
    }

    private final StandInServer server;
    /** id -> moment, in posting order. */
    private final Map<String, Entry> moments = new LinkedHashMap<>();
    private final Map<String, Entry> byReview = new HashMap<>();
    private long ids;

    public MomentCommands(StandInServer server) {
        this.server = server;
    }

    public void register(CommandRegistry registry) {
        registry.add("pegasus_moment.send", this::send);
        registry.add("pegasus_moment.list", this::list);
        registry.add("pegasus_moment.get", r -> detail(r.account.id, visible(r)));
        registry.add("pegasus_moment.delete", this::delete);
        registry.add("pegasus_moment.review", this::review);
        registry.add("pegasus_moment.delete_review", this::deleteReview);
        registry.add("pegasus_moment.like", this::like);
    }

    /** Whether viewer sees author's moments: the author does; a friend as both their moment settings allow. */
    private boolean sees(String viewer, String author) {
        if (viewer.equals(author)) {
            return true;
        }
        UMSJSONObject theirs = FriendCommands.relation(server, author, viewer);
        UMSJSONObject mine = FriendCommands.relation(server, viewer, author);
        return theirs != null && mine != null
                && theirs.getValueAsInt("allowMomentSet", 1) == AllowMomentEnums.ALLOW_VISIT_MOMENT.getNumber()
                && mine.getValueAsInt("friendMomentSet", 1) == FriendMomentEnums.SHOW_MOMENT.getNumber();
    }

    private boolean visible(String viewer, Entry entry) {
        return viewer.equals(entry.moment.userId) || entry.moment.viewType != MomentViewTypeEnums.PERSONAL.getType()
                && sees(viewer, entry.moment.userId);
    }

    /** The moment of param momentId; NOT_FOUND when there is none the caller sees. */
    private synchronized Entry visible(CommandRequest r) {
        Entry entry = moments.get(r.string("momentId"));
        if (entry == null || !visible(r.account.id, entry)) {
            throw new CommandException(CommandException.NOT_FOUND, "no such moment: " + r.string("momentId"));
        }
        return entry;
    }

    /** The viewer's remark for uid, null when none. */
    private String remark(String viewer, String uid) {
        UMSJSONObject relation = FriendCommands.relation(server, viewer, uid);
        String remark = relation == null ? null : relation.getValueAsString("remark");
        return remark == null || remark.isEmpty() ? null : remark;
    }

    /** {userId, nickName, remark} of a like or review, as the viewer sees it. */
    private UMSJSONObject user(String viewer, String uid) {
        Account account = server.accounts.byId(uid);
        return new UMSJSONObject("userId", uid).append("nickName", account == null ? null : account.profile.nickName)
                .append("remark", remark(viewer, uid));
    }

    /** MomentDetail {pegasusMoment, pegasusUserVo, likeVoList, reviewVoList, pegasusTags} as viewer sees it. */
    private synchronized UMSJSONObject detail(String viewer, Entry entry) {
        UMSJSONArray likes = new UMSJSONArray();
        for (String uid : entry.likes) {
            likes.add(user(viewer, uid));
        }
        UMSJSONArray reviews = new UMSJSONArray();
        for (Map.Entry<String, String[]> review : entry.reviews.entrySet()) {
            reviews.add(user(viewer, review.getValue()[0]).append("reviewId", review.getKey())
                    .append("content", review.getValue()[1]));
        }
        UMSJSONObject author = server.accounts.byId(entry.moment.userId).profile.toJSONObject();
        author.put("remark", remark(viewer, entry.moment.userId));
        return new UMSJSONObject("pegasusMoment", entry.moment.toJSONObject())
                .append("pegasusUserVo", author).append("likeVoList", likes)
                .append("reviewVoList", reviews).append("pegasusTags", entry.tags == null ? new UMSJSONArray() : entry.tags);
    }

    /** The MomentDetail JSON (its pegasusMoment and pegasusTags) -> the new moment's id. */
    synchronized Object send(CommandRequest r) {
        UMSJSONObject json = r.params.getJSONObject("pegasusMoment");
        if (json == null) {
            throw new CommandException(CommandException.BAD_PARAMS, "missing param: pegasusMoment");
        }
        Entry entry = new Entry();
        Moment moment = entry.moment;
        moment.id = "moment" + ++ids;
        moment.userId = r.account.id;
        moment.content = json.getValueAsString("content");
        moment.momentType = MomentTypeEnums.valueOf(json.getValueAsInt("momentType", 0)).getType();
        moment.images = moment.momentType == MomentTypeEnums.IMG.getType() ? json.getJSONArray("images") : null;
        moment.video = moment.momentType == MomentTypeEnums.VIDEO.getType() ? json.getJSONObject("video") : null;
        if ((moment.content == null || moment.content.trim().isEmpty()) && (moment.images == null || moment.images.isEmpty())
                && (moment.video == null || moment.video.getValueAsString("video") == null)) {
            throw new CommandException(CommandException.BAD_PARAMS, "empty moment");
        }
        moment.location = json.getJSONObject("location");
        moment.viewType = MomentViewTypeEnums.valueOf(json.getValueAsInt("viewType", 2)).getType();
        moment.createTime = moment.updateTime = System.currentTimeMillis();
        entry.tags = r.params.getJSONArray("pegasusTags");
        moments.put(moment.id, entry);
        return moment.id;
    }

    /** {uid, page, size} -> MomentDetail[]: a page of uid's moments the caller sees, newest first. */
    synchronized Object list(CommandRequest r) {
        String uid = r.string("uid");
        List<Entry> seen = new ArrayList<>();
        for (Entry entry : moments.values()) {
            if (entry.moment.userId.equals(uid) && visible(r.account.id, entry)) {
                seen.add(0, entry);
            }
        }
        int size = Math.max(1, r.params.getValueAsInt("size", 20));
        int from = (Math.max(1, r.params.getValueAsInt("page", 1)) - 1) * size;
        UMSJSONArray result = new UMSJSONArray();
        for (Entry entry : seen.subList(Math.min(from, seen.size()), Math.min(from + size, seen.size()))) {
            result.add(detail(r.account.id, entry));
        }
        return result;
    }

    /** {momentId} -> true: the author deletes a moment with its likes and reviews. */
    synchronized Object delete(CommandRequest r) {
        Entry entry = visible(r);
        if (!entry.moment.userId.equals(r.account.id)) {
            throw new CommandException(CommandException.FORBIDDEN, "not your moment");
        }
        moments.remove(entry.moment.id);
        byReview.keySet().removeAll(entry.reviews.keySet());
        return true;
    }

    /** {momentId, content} -> the new review's id. */
    synchronized Object review(CommandRequest r) {
        Entry entry = visible(r);
        String id = "review" + ++ids;
        entry.reviews.put(id, new String[]{r.account.id, r.string("content")});
        byReview.put(id, entry);
        return id;
    }

    /** {reviewId} -> true: the review's writer or the moment's author deletes it. */
    synchronized Object deleteReview(CommandRequest r) {
        Entry entry = byReview.get(r.string("reviewId"));
        String[] review = entry == null ? null : entry.reviews.get(r.string("reviewId"));
        if (review == null) {
            throw new CommandException(CommandException.NOT_FOUND, "no such review: " + r.string("reviewId"));
        }
        if (!review[0].equals(r.account.id) && !entry.moment.userId.equals(r.account.id)) {
            throw new CommandException(CommandException.FORBIDDEN, "not your review");
        }
        entry.reviews.remove(r.string("reviewId"));
        byReview.remove(r.string("reviewId"));
        return true;
    }

    /** {momentId, like: false to take it back} -> MomentDetail afterwards. */
    synchronized Object like(CommandRequest r) {
        Entry entry = visible(r);
        if (r.params.getValueAsBoolean("like", true)) {
            entry.likes.add(r.account.id);
        } else {
            entry.likes.remove(r.account.id);
        }
        return detail(r.account.id, entry);
    }

    /** pegasus_collection.add of a moment the collector sees: its Moment JSON, from its author. */
    synchronized CollectionItem collectable(Account collector, String momentId) {
        Entry entry = moments.get(momentId);
        if (entry == null || !visible(collector.id, entry)) {
            return null;
        }
        return CollectionCommands.item(entry.moment.userId, server.accounts.byId(entry.moment.userId).profile.nickName,
                entry.moment.toJSONObject());
    }
}
