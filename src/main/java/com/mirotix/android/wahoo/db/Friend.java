/*
 * Maps a friend to a row of the talk_friend table keyed by a unique uid, where a conflicting
 * insert replaces the old row. Three saveOrUpdate overloads copy a profile into a new Friend and
 * save it. Each derives the star flag from the FOCUS state and the first letter from the remark or
 * nickname. Static queries read rows back: all friends or the ignored ones ordered by first
 * letter, a keyword match on names, a lookup by uid and the star-marked set.
 */
package com.mirotix.android.wahoo.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.bean.pagasus.core.FriendStateEnums;
import com.mirotix.android.wahoo.utils.PinyinUtils;

import app.common.CommonUtils;
import app.common.StringUtil;
import app.friend.model.FriendInfo;
import app.friend.model.UserProfile;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
@Table(name = "talk_friend")
public class Friend extends Model implements Serializable {

    @Column(name = "uid", unique = true, index = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public String uid;

    /**
     * Declared NOT NULL, so saving a profile with no nickname fails the insert.
     */
    @Column(name = "nickname", notNull = true)
    public String nickname;

    @Column(name = "account")
    public String account;

    @Column(name = "remark_name")
    public String remarkName;

    @Column(name = "first_letter")
    public String firstLetter;

    @Column(name = "status")
    public int status;

    @Column(name = "star_mark")
    public boolean starMarked;

    @Column(name = "avatar")
    public String avatar;

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(final String avatar) {
        this.avatar = avatar;
    }

    public boolean checked = false;

    public Friend setChecked(final boolean checked) {
        this.checked = checked;
        return this;
    }

    public String getAccount() {
        return account;
    }

    public static void delete(final String uid) {
        new Delete().from(Friend.class).where("uid=?", uid).execute();
    }

    public static List<Friend> getAllLocal() {
        // Ordering by upper(first_letter) makes it case-insensitive, so a and A sort together.
        return new Select().from(Friend.class).orderBy("upper(first_letter) asc").execute();
    }

    public String getDisplayName() {
        // Uses the remark unless it is empty, e.g. remark "" and nickname Lee displays Lee.
        return CommonUtils.isEmpty(this.remarkName) ? this.nickname : this.remarkName;
    }

    public String getFirstLetter() {
        return this.firstLetter;
    }

    public void setFirstLetter(final String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setNickname(final String nickname) {
        this.nickname = nickname;
    }

    public String getRemarkName() {
        return this.remarkName;
    }

    public void setRemarkName(final String remarkName) {
        this.remarkName = remarkName;
        // Recomputes the index letter from the remark, or from the nickname when the remark is
        // blank; a whitespace-only remark is thus shown by getDisplayName yet indexed by nickname.
        this.firstLetter = PinyinUtils.getSurnameFirstLetter(CommonUtils.isBlank(remarkName) ? this.nickname : remarkName);
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(final int status) {
        this.status = status;
    }

    public String getUid() {
        return this.uid;
    }

    public void setUid(final String uid) {
        this.uid = uid;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public boolean isStarMarked() {
        return this.starMarked;
    }

    public void setStarMarked(final boolean starMarked) {
        this.starMarked = starMarked;
    }

    public static boolean isExists(final String uid) {
        return new Select().from(Friend.class).where("uid=?", uid).exists();
    }

    /**
     * Builds a fresh row that replaces any row of the same uid.
     */
    public static boolean saveOrUpdate(final FriendInfo profile) {
        if (profile == null) {
            return false;
        }
        Friend friend = new Friend();
        friend.uid = profile.uid;
        friend.nickname = profile.nickName;
        friend.remarkName = profile.remark;
        friend.status = profile.state;
        friend.avatar = profile.avatar;
        friend.account = profile.account;
        // starMarked mirrors the FOCUS state, so it is rewritten from the state on every save.
        friend.starMarked = profile.state == FriendStateEnums.FOCUS.getState();
        // Falls back to the nickname only for a null remark, so an empty remark is passed as is.
        friend.firstLetter = PinyinUtils.getSurnameFirstLetter(null == profile.remark ? profile.nickName : profile.remark);
        // True when save returns a non-null id.
        return friend.save() != null;
    }

    public static boolean saveOrUpdate(UserProfile profile) {
        if (profile == null) {
            return false;
        }
        Friend friend = new Friend();
        friend.uid = profile.id;
        friend.nickname = profile.nickName;
        friend.remarkName = profile.remark;
        friend.status = profile.friendState;
        friend.avatar = profile.avatar;
        friend.account = profile.account;
        friend.starMarked = friend.status == FriendStateEnums.FOCUS.getState();
        // Same derivation as the FriendInfo overload, but the letter is upper-cased here.
        friend.firstLetter = PinyinUtils.getSurnameFirstLetter(null == profile.remark ? profile.nickName : profile.remark).toUpperCase();
        return friend.save() != null;
    }

    public static boolean saveOrUpdate(app.friend.bean.UserProfile profile) {
        if (profile == null) {
            return false;
        }
        Friend friend = new Friend();
        friend.uid = profile.id;
        friend.nickname = profile.nickName;
        friend.remarkName = profile.remark;
        friend.status = profile.friendState.getState();
        friend.avatar = profile.avatar;
        friend.account = profile.account;
        friend.starMarked = profile.friendState == FriendStateEnums.FOCUS;
        // Unlike the other two overloads, a blank remark here also falls back to the nickname, and
        // starMarked compares the enum directly.
        friend.firstLetter = PinyinUtils.getSurnameFirstLetter(CommonUtils.isBlank(profile.remark) ? profile.nickName : profile.remark);
        return friend.save() != null;
    }

    public static List<Friend> searchBlackList() {
        // Picks rows whose status equals the IGNORE state, in the same letter order as
        // getAllLocal.
        return new Select().from(Friend.class).where("status=?", FriendStateEnums.IGNORE.getState()).orderBy("upper(first_letter) asc").execute();
    }

    public static List<Friend> searchByKeyWords(final String name) {
        // Both columns are matched with %name%, so "li" finds Alice; % or _ inside name act as
        // wildcards.
        return new Select().from(Friend.class).where("nickname like ? or remark_name like ?", StringUtil.concat("%", name, "%"), StringUtil.concat("%", name, "%")).execute();
    }

    public static Friend searchOneById(final String id) {
        return new Select().from(Friend.class).where("uid=?", id).limit(1).executeSingle();
    }

    public static List<Friend> searchStarMarkedFriend() {
        return new Select().from(Friend.class).where("star_mark=?", true).execute();
    }

    public Friend setAccount(final String account) {
        this.account = account;
        return this;
    }

}
