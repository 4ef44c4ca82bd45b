/*
 * Models one chat message as a sync object that can be converted to and from JSON and protobuf.
 * Core fields such as sender, recipient, timestamps, text and attachments are held directly.
 * Everything else lives in a lazily created attributes JSON object. Email details sit in a nested
 * object under "email" and diary details in a nested object under "diary". The list helpers append
 * into JSON arrays kept inside those objects. toJSONObject/initWithJSON and toProto/initWithProto
 * are the two serialization pairs, and in the protobuf form the attributes travel as UTF-8 JSON
 * text.
 */
package com.bean.core.message;

import com.bean.core.email.EmailDeliverStatus;
import com.bean.core.json.UMSJSONArray;
import com.bean.core.json.UMSJSONObject;
import com.bean.core.packages.DeviceInfo;
import com.bean.core.sync.SyncObjectType;
import com.bean.proto.UMSCloudProto;
import com.google.protobuf.ByteString;

import app.attachment.Attachment;
import app.attachment.ConversationLabel;
import app.sync.SyncObject;
import app.util.AppStringUtils;
import app.util.ObjectIdGenerator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.lang.math.NumberUtils;

public class UMSMessage extends SyncObject<UMSCloudProto.UMSProtoMessage> {
    /**
     * Keys into the attributes JSON object. EMAIL_ID is a top-level key, while from, to, cc,
     * subject, replyTo, errorInfo, success and deliverStatus are read and written inside the
     * nested object under EMAIL_ATTRIBUTE by the email item helpers.
     */
    public static final String EMAIL_ID_ATTRIBUTE = "emailID";
    public static final String EMAIL_FROM_ATTRIBUTE = "from";
    public static final String EMAIL_TO_ATTRIBUTE = "to";
    public static final String EMAIL_CC_ATTRIBUTE = "cc";
    public static final String EMAIL_SUBJECT_ATTRIBUTE = "subject";
    public static final String EMAIL_REPLY_TO_ATTRIBUTE = "replyTo";
    public static final String EMAIL_ERROR_INFO_ATTRIBUTE = "errorInfo";
    public static final String ORIGIN_MESSAGE_ID_ATTRIBUTE = "originMessageID";
    public static final String REPLY_EMAIL_TYPE_ATTRIBUTE = "reply_email_type";
    public static final String EMAIL_SEND_STATUS_ATTRIBUTE = "success";
    public static final String EMAIL_DELIVER_STATUS_ATTRIBUTE = "deliverStatus";
    public static final String EMAIL_ATTRIBUTE = "email";
    public static final String DETAIL_URL_ATTRIBUTE = "detailURL";
    public static final String DISPLAY_USERNAME_ATTRIBUTE = "displayUsername";
    public static final String DISPLAY_AVATAR_ATTRIBUTE = "displayAvatar";
    public static final String EDITED_BY_ATTRIBUTE = "editedBy";
    public static final String HASHTAGS_ATTRIBUTE = "hashtags";
    public static final String LINKS_ATTRIBUTE = "links";
    public static final String IS_DISCUSS_ATTRIBUTE = "isDiscuss";
    public static final String MENTIONS_ATTRIBUTE = "mentions";
    public static final String DELETE_ATTRIBUTE = "deleted";
    public static final String DEVICE_ATTRIBUTE = "device";
    public static final String REPLY_TOS_ATTRIBUTE = "replyTos";
    public static final String TEXT_TO_FILE = "text_to_file";
    public static final String ITEMID_ATTRIBUTE = "itemID";
    public static final String BOT_FORWARDED_MSG_ID = "botForwardedMsgID";
    public static final String BOT_FORWARD_ORIGIN_MSG_ID = "botForwardOriginMsgID";
    public static final String OUTUSER_PROFILE_PAGE = "outUserProfile";
    public static final String EVENT_ID_ATTRIBUTE = "eventID";
    public static final String EVENT_SOURCE_ID = "eventSourceID";

    @Deprecated
    public static final String REPLIED_ATTRIBUTE = "replied";

    @Deprecated
    public static final String SUBSCRIPTION_ID_ATTRIBUTE = "subscriptionID";

    /**
     *  diary相关字段 整个diary存在attributes的diary项中，作为json object
     */
    public static final String DIARY = "diary";
    /**
     * These diary keys, including CUSTOM_FIELDS, are not top-level attributes; they are read
     * through getDiary and written through setDiary inside the nested diary object.
     */
    public static final String DIARY_DATE = "diaryDate";
    public static final String DIARY_NEED_COORDINATE = "diaryNeedCoordinate";
    public static final String DIARY_DONE = "diaryDone";
    public static final String DIARY_UNDO = "diaryUndo";
    public static final String DIARY_MARK = "diaryMark";
    public static final String CUSTOM_FIELDS = "customFields";
    public static final String DIARY_TYPE="diaryType";
    public static final String DIARY_STATUS = "diaryStatus";
    public static final String DIARY_READ_AUDITORS = "diaryReadAuditors";

    /**
     * Stored in the attributes as its int value under REPLY_EMAIL_TYPE_ATTRIBUTE, and read back
     * through valueOf(int).
     */
    public enum ReplyEmailType {
        ALL(0),FROM(1);

        /**
         * Scans the constants for a matching value and falls back to ALL when none matches, so a
         * stored 1 gives FROM while 5 or -1 gives ALL.
         */
        public static ReplyEmailType valueOf(int value) {
            for (ReplyEmailType type : values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }

            return ALL;
        }

        public int value;

        ReplyEmailType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Status is kept only in memory: toJSONObject and toProto never write it, though equals
     * compares it.
     */
    public enum Status {
        /**
         * 草稿
         */
        MSG_STATUS_DRAFT,
        /**
         * 正在发送
         */
        MSG_STATUS_SENDING,
        /**
         * 发送成功
         */
        MSG_STATUS_SUCCESS,
        /**
         * 发送失败
         */
        MSG_STATUS_FAILED,
        /**
         * 新创建的不需要save的乐观锁
         */
        MSG_STATUS_NEW_CREATE
    }

    /**
     * A single shared zero-length array of messages.
     */
    public static UMSMessage[] EMPTY_ARRAY = new UMSMessage[0];

    public String objectID;
    public String from;
    public String to;
    /**
     * Defaults apply to every constructor, including the JSON one, unless the constructor
     * overwrites them.
     */
    public UMSConvType convType = UMSConvType.DIRECT;
    public UMSMessageType messageType = UMSMessageType.NORMAL;
    public long createTime;
    public long updateTime;
    public boolean isUnRead;
    /**
     * -1 marks the item ID as not yet known; getItemID then tries the attributes before giving up.
     */
    public int itemID = -1;
    /**
     * convId is not serialized by either format and is not compared in equals.
     */
    public ConversationLabel convId;
    public String text;
    //附件
    public List<Attachment> attachments;
    /**
     * May be null; getAttributes and setAttribute create it on demand, while getAttribute does
     * not.
     */
    public UMSJSONObject attributes;
    public Status status = Status.MSG_STATUS_SUCCESS;
    public String replyID;
    public String teamID;

    /**
     * Both timestamps come from separate clock reads, so they can differ by a millisecond;
     * isUnRead stays false here.
     */
    public UMSMessage() {
        createTime = System.currentTimeMillis();
        updateTime = System.currentTimeMillis();
    }

    /**
     * Unlike the no-argument constructor, this one marks the new message as unread.
     */
    public UMSMessage(String objectID, String from, String to, UMSConvType convType, UMSMessageType messageType) {
        this.objectID = objectID;
        this.from = from;
        this.to = to;
        this.convType = convType;
        this.messageType = messageType;

        createTime = System.currentTimeMillis();
        updateTime = System.currentTimeMillis();

        setUnRead(true);
    }


    /**
     * Copies attributes and each attachment into new objects, so edits to the copy do not reach
     * the source; convId is copied as the same reference.
     */
    public UMSMessage(UMSMessage msg) {
        objectID = msg.getObjectID();
        from = msg.getFrom();
        to = msg.getTo();
        convType = msg.getConvType();
        messageType = msg.getMessageType();
        createTime = msg.getCreateTime();
        updateTime = msg.getUpdateTime();
        isUnRead = msg.isUnRead;
        itemID = msg.itemID;
        convId = msg.convId;
        text = msg.getText();
        status = msg.getStatus();
        replyID = msg.getReplyID();
        teamID = msg.getTeamID();

        attributes = msg.getAttributes() == null ? null : new UMSJSONObject(msg.getAttributes());

        if (msg.getAttachments() != null) {
            attachments = new ArrayList<Attachment>(msg.getAttachments().size());

            for (Attachment attachment : msg.getAttachments()) {
                attachments.add(new Attachment(attachment));
            }
        }
    }

    /**
     * Field initializers run first, so status, itemID, convType and messageType keep their
     * defaults unless initWithJSON sets them; the timestamps come from the JSON, not the clock.
     */
    public UMSMessage(UMSJSONObject data) {
        initWithJSON(data);
    }

    /**
     * Overwrites this object's fields in place, copying attributes and attachments into new
     * objects the same way the copy constructor does; convId is not touched.
     */
    public void copyFrom(UMSMessage msg) {
        objectID = msg.getObjectID();
        from = msg.getFrom();
        to = msg.getTo();
        convType = msg.getConvType();
        messageType = msg.getMessageType();
        createTime = msg.getCreateTime();
        updateTime = msg.getUpdateTime();
        isUnRead = msg.isUnRead;
        itemID = msg.itemID;
        text = msg.getText();
        status = msg.getStatus();
        replyID = msg.getReplyID();
        teamID = msg.getTeamID();

        attributes = msg.getAttributes() == null ? null : new UMSJSONObject(msg.getAttributes());

        if (msg.getAttachments() != null) {
            attachments = new ArrayList<Attachment>(msg.getAttachments().size());

            for (Attachment attachment : msg.getAttachments()) {
                attachments.add(new Attachment(attachment));
            }
        }
    }

    /**
     * Returns null both when no email object exists and when the key is missing from it. Going
     * through getEmail also creates an empty attributes object if none existed.
     */
    public String getEmailItem(String key) {
        UMSJSONObject emailAttributes = getEmail();
        if (emailAttributes == null) return null;
        return emailAttributes.getValueAsString(key);
    }

    public boolean hasEmailSendStatus() {
        return getEmailItem(EMAIL_SEND_STATUS_ATTRIBUTE) != null;
    }

    /**
     * returns false if hasEmailSendStatus returns false
     */
    public boolean getEmailSendStatus() {
        // Boolean.valueOf(String) is true only for "true" in any letter case, so a missing item or
        // any other text gives false.
        return Boolean.valueOf(getEmailItem(EMAIL_SEND_STATUS_ATTRIBUTE));
    }

    public void setEmailSendStatus(boolean sendStatus) {
        setEmailItem(EMAIL_SEND_STATUS_ATTRIBUTE, sendStatus);
    }

    public EmailDeliverStatus getEmailDeliverStatus() {
        String item = getEmailItem(EMAIL_DELIVER_STATUS_ATTRIBUTE);
        //默认为成功
        int value = NumberUtils.toInt(item, EmailDeliverStatus.success.getNumber());
        // NumberUtils.toInt returns the default for null and for text that is not an integer, so
        // both a missing item and "abc" map to the success status.
        return EmailDeliverStatus.valueOf(value);
    }

    public void setEmailDeliverStatus(EmailDeliverStatus deliverStatus) {
        // Stores the numeric code, which getEmailDeliverStatus parses back.
        setEmailItem(EMAIL_DELIVER_STATUS_ATTRIBUTE, deliverStatus.getNumber());
    }

    public String getEmailErrorInfo() {
        return getEmailItem(EMAIL_ERROR_INFO_ATTRIBUTE);
    }

    public void setEmailErrorInfo(String errorInfo) {
        setEmailItem(EMAIL_ERROR_INFO_ATTRIBUTE, errorInfo);
    }

    public void removeEmailErrorInfo() {
        // This guard also covers the case where there is no email object at all: getEmailItem then
        // returns null, and getEmail() below would otherwise be null.
        if (getEmailErrorInfo() == null) return;

        getEmail().remove(EMAIL_ERROR_INFO_ATTRIBUTE);
    }

    public ReplyEmailType getReplyEmailType() {
        // This goes through getAttributes, so a message that never had attributes reads the
        // default reply type.
        return ReplyEmailType.valueOf(getAttributes().getValueAsInt(REPLY_EMAIL_TYPE_ATTRIBUTE, 0));
    }

    public void setReplyEmailType(ReplyEmailType type) {
        // Stored as the int value, for example 1 for FROM.
        setAttribute(REPLY_EMAIL_TYPE_ATTRIBUTE, type.getValue());
    }

    public void setEmail(UMSJSONObject uJSON) {
        setAttribute(EMAIL_ATTRIBUTE, uJSON);
    }

    public UMSJSONObject getEmail() {
        // Null when no email object has been stored yet.
        return getAttributes().getJSONObject(EMAIL_ATTRIBUTE);
    }

    public String getEmailID() {
        return getAttribute(EMAIL_ID_ATTRIBUTE);
    }

    public void setEmailID(String id) {
        setAttribute(EMAIL_ID_ATTRIBUTE, id);
    }

    public String getEmailTo() {
        return getEmailItem(EMAIL_TO_ATTRIBUTE);
    }

    public void setEmailTo(String to) {
        setEmailItem(EMAIL_TO_ATTRIBUTE, to);
    }

    public String getEmailFrom() {
        return getEmailItem(EMAIL_FROM_ATTRIBUTE);
    }

    public void setEmailFrom(String from) {
        setEmailItem(EMAIL_FROM_ATTRIBUTE, from);
    }

    public String getEmailCc() {
        return getEmailItem(EMAIL_CC_ATTRIBUTE);
    }

    public void setEmailCc(String emailCc) {
        setEmailItem(EMAIL_CC_ATTRIBUTE, emailCc);
    }

    public String getEmailSubject() {
        return getEmailItem(EMAIL_SUBJECT_ATTRIBUTE);
    }

    public void setEmailSubject(String subject) {
        setEmailItem(EMAIL_SUBJECT_ATTRIBUTE, subject);
    }

    public String getEmailReplyTo() {
        return getEmailItem(EMAIL_REPLY_TO_ATTRIBUTE);
    }

    public void setEmailReplyTo(String replyTo) {
        setEmailItem(EMAIL_REPLY_TO_ATTRIBUTE, replyTo);
    }

    /**
     * On first use an empty email object is created and stored under EMAIL_ATTRIBUTE before the
     * key is put into it.
     */
    public void setEmailItem(String key, Object value) {
        UMSJSONObject emailAttributes = getEmail();

        if (emailAttributes == null) {
            emailAttributes = UMSJSONObject.newObject();
            setEmail(emailAttributes);
        }

        emailAttributes.put(key, value);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDisplayUsername() {
        return getAttribute(DISPLAY_USERNAME_ATTRIBUTE);
    }

    public void setDisplayUsername(String username) {
        setAttribute(DISPLAY_USERNAME_ATTRIBUTE, username);
    }

    public String getDisplayAvatar() {
        return getAttribute(DISPLAY_AVATAR_ATTRIBUTE);
    }

    public void setDisplayAvatar(String avatar) {
        setAttribute(DISPLAY_AVATAR_ATTRIBUTE, avatar);
    }

    public DeviceInfo.DeviceType getDevice() {
        // Null when the attribute is absent; otherwise the stored name is turned back into a type
        // by DeviceType.parse.
        String value = getAttributes().getString(DEVICE_ATTRIBUTE);
        if (value == null) {
            return null;
        }

        return DeviceInfo.DeviceType.parse(value);
    }

    public void setDevice(DeviceInfo.DeviceType deviceType) {
        // Stores the enum name, which getDevice parses back; deviceType must be non-null because
        // name() is called on it.
        getAttributes().append(DEVICE_ATTRIBUTE, deviceType.name());
    }

    public UMSJSONArray getLinks() {
        return getAttributes().getJSONArray(LINKS_ATTRIBUTE);
    }

    public void setLinks(Set<String> links) {
        // A null or empty set does nothing. Values are appended to any existing array rather than
        // replacing it, in the set's iteration order, and are not checked for duplicates.
        if (links == null || links.size() == 0) return;

        UMSJSONArray jsonArray = getAttributes().getJSONArray(LINKS_ATTRIBUTE);
        if (jsonArray == null) {
            jsonArray = UMSJSONArray.newArray();
            setAttribute(LINKS_ATTRIBUTE, jsonArray);
        }

        jsonArray.addAll(links);
    }

    /**
     * Creates the array on first use and appends without a duplicate check, unlike addMention.
     */
    public void addLink(String link) {
        UMSJSONArray jsonArray = getAttributes().getJSONArray(LINKS_ATTRIBUTE);
        if (jsonArray == null) {
            jsonArray = UMSJSONArray.newArray();
            setAttribute(LINKS_ATTRIBUTE,jsonArray);
        }

        jsonArray.add(link);
    }

    public String getDetailURL() {
        return getAttribute(DETAIL_URL_ATTRIBUTE);
    }

    public void setDetailURL(String url) {
        setAttribute(DETAIL_URL_ATTRIBUTE, url);
    }

    public UMSJSONArray getMentions() {
        return getAttributes().getJSONArray(MENTIONS_ATTRIBUTE);
    }

    public void setMentions(Set<String> mentions) {
        if (mentions == null || mentions.size() == 0) return;

        UMSJSONArray jsonArray = getAttributes().getJSONArray(MENTIONS_ATTRIBUTE);

        if (jsonArray == null) {
            jsonArray = UMSJSONArray.newArray();
            setAttribute(MENTIONS_ATTRIBUTE, jsonArray);
        }

        jsonArray.addAll(mentions);
    }

    /**
     * Adds the mention only if it is not already present, so adding "u1" twice leaves a single
     * "u1".
     */
    public void addMention(String mention) {
        UMSJSONArray jsonArray = getAttributes().getJSONArray(MENTIONS_ATTRIBUTE);
        if (jsonArray == null) {
            jsonArray = UMSJSONArray.newArray();
            setAttribute(MENTIONS_ATTRIBUTE, jsonArray);
        }

        if (!getMentions().contains(mention)) {
            jsonArray.add(mention);
        }
    }

    /**
     * Does nothing when no mentions array exists.
     */
    public void removeMention(String mention) {
        UMSJSONArray jsonArray = getAttributes().getJSONArray(MENTIONS_ATTRIBUTE);
        if (jsonArray == null) {
            return;
        }

        jsonArray.remove(mention);
    }

    public UMSJSONArray getHashtags() {
        return getAttributes().getJSONArray(HASHTAGS_ATTRIBUTE);
    }

    public void setHashtags(Set<String> hashtags) {
        // Same append rules as setLinks; values are stored as given, without the lowercasing that
        // addHashtag applies.
        if (hashtags == null || hashtags.size() == 0) return;

        UMSJSONArray jsonArray = getAttributes().getJSONArray(HASHTAGS_ATTRIBUTE);

        if (jsonArray == null) {
            jsonArray = UMSJSONArray.newArray();
            setAttribute(HASHTAGS_ATTRIBUTE, jsonArray);
        }

        jsonArray.addAll(hashtags);
    }

    public void addHashtag(String hashtag) {
        // Blank tags are ignored, and the tag is stored in lower case.
        if (AppStringUtils.isBlank(hashtag)) return;

        UMSJSONArray jsonArray = getAttributes().getJSONArray(HASHTAGS_ATTRIBUTE);
        if (jsonArray == null) {
            jsonArray = UMSJSONArray.newArray();
            setAttribute(HASHTAGS_ATTRIBUTE, jsonArray);
        }

        if (!jsonArray.contains(hashtag)) {
            jsonArray.add(hashtag.toLowerCase());
        }
    }

    public void removeHashtag(String hashtag) {
        UMSJSONArray jsonArray = getAttributes().getJSONArray(HASHTAGS_ATTRIBUTE);
        if (jsonArray == null) {
            return;
        }
        //attribute本身是个map的对象，里面如果list因为某种原因变成了重复值。所以不能用指定值移除
        if (jsonArray.contains(hashtag)) {
            // A single remove takes out one occurrence; the check that follows detects leftover
            // copies.
            jsonArray.remove(hashtag);
            if (jsonArray.contains(hashtag)) {
                // The array is rebuilt from a HashSet of its current contents, which collapses
                // every duplicate to one entry; the resulting order follows HashSet iteration.
                HashSet<String> hashtagSet = new HashSet<String>((List) jsonArray);
                setAttribute(HASHTAGS_ATTRIBUTE, UMSJSONArray.newArray());
                setHashtags(hashtagSet) ;
            }
        }
    }

    public boolean isDiscuss() {
        // Read from the attributes through getAttributes, so a message without attributes gets one
        // created before the lookup.
        return getAttributes().getValueAsBoolean(IS_DISCUSS_ATTRIBUTE);
    }

    public void setDiscuss(boolean isDiscuss) {
        setAttribute(IS_DISCUSS_ATTRIBUTE, isDiscuss);
    }

    @Deprecated
    public void addReplied(String replied) {
        setAttribute(REPLIED_ATTRIBUTE, replied);
    }

    public String getOriginMessageID() {
        return getAttribute(ORIGIN_MESSAGE_ID_ATTRIBUTE);
    }

    public void setOriginMessageID(String id) {
        setAttribute(ORIGIN_MESSAGE_ID_ATTRIBUTE, id);
    }

    @Deprecated
    public String getSubscriptionID() {
        return getAttribute(SUBSCRIPTION_ID_ATTRIBUTE);
    }

    @Deprecated
    public void setSubscriptionID(String subscriptionID) {
        setAttribute(SUBSCRIPTION_ID_ATTRIBUTE, subscriptionID);
    }

    public int getItemID() {
        // Lazily loads the ID. With itemID at -1 and an attribute itemID of 7, the first call
        // stores and returns 7. If the attribute is missing it stays -1 and is looked up again on
        // every call.
        if (itemID < 0) {
            itemID = getAttributes() != null ? getAttributes().getValueAsInt(ITEMID_ATTRIBUTE,-1) : -1;
        }
        return itemID;
    }

    public void setItemID(int itemID) {
        this.itemID = itemID;
    }

    public String getLocalId() {
        // Uses the literal key "localID", which has no constant, and does not create attributes
        // when there are none.
        return getAttributes() != null ? getAttributes().getValueAsString("localID") : null;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public boolean isUnRead() {
        return isUnRead;
    }

    public void setUnRead(boolean isUnRead) {
        this.isUnRead = isUnRead;
    }

    public UMSJSONArray getReplyTos() {
        return getAttributes().getJSONArray(REPLY_TOS_ATTRIBUTE);
    }

    public void setReplyTos(UMSJSONArray jsonArray) {
        setAttribute(REPLY_TOS_ATTRIBUTE, jsonArray);
    }

    public void appendReplyTo(String replyTo) {
        // Creates the reply-to array on first use and appends without a duplicate check.
        UMSJSONArray jsonArray = getAttributes().getJSONArray(REPLY_TOS_ATTRIBUTE);
        if (jsonArray == null) {
            jsonArray = UMSJSONArray.newArray();
            setAttribute(REPLY_TOS_ATTRIBUTE, jsonArray);
        }

        jsonArray.add(replyTo);
    }

    public void appendReplyTos(UMSJSONArray replyTos) {
        // A null array does nothing; otherwise all of its elements are appended after any existing
        // entries.
        if (replyTos == null) return;
        UMSJSONArray jsonArray = getAttributes().getJSONArray(REPLY_TOS_ATTRIBUTE);
        if (jsonArray == null) {
            jsonArray = UMSJSONArray.newArray();
            setAttribute(REPLY_TOS_ATTRIBUTE, jsonArray);
        }

        jsonArray.addAll(replyTos);
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public UMSConvType getConvType() {
        return convType;
    }

    public void setConvType(UMSConvType convType) {
        this.convType = convType;
    }

    @Override
    public SyncObjectType getObjectType() {
        // Every message reports the MESSAGE sync type.
        return SyncObjectType.MESSAGE;
    }

    @Override
    public String getObjectID() {
        return objectID;
    }

    public void setObjectID(String objectID) {
        this.objectID = objectID;
    }

    public String getReplyID() {
        return replyID;
    }

    public void setReplyID(String replyID) {
        this.replyID = replyID;
    }

    public String getTeamID() {
        return teamID;
    }

    public void setTeamID(String teamID) {
        this.teamID = teamID;
    }

    public UMSMessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(UMSMessageType messageType) {
        this.messageType = messageType;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public boolean isDelete() {
        // Deletion is read from the "deleted" attribute rather than from a field.
        return getAttributes().getValueAsBoolean(DELETE_ATTRIBUTE);
    }

    public UMSJSONObject getAttributes() {
        // Getters that go through here create an empty attributes object as a side effect. Both
        // serializers skip empty attributes, so such an object is never written out.
        if (attributes == null) {
            attributes = new UMSJSONObject();
        }

        return attributes;
    }

    public void setAttributes(UMSJSONObject attributes) {
        this.attributes = attributes;
    }

    /**
     * A shallow merge: each top-level key overwrites the existing one whole. For example,
     * {email:{to:a}, x:1} merged with {email:{cc:b}} gives {email:{cc:b}, x:1}, so the nested "to"
     * is lost.
     */
    public void appendAttributes(UMSJSONObject newAttributes) {
        if (newAttributes == null) {
            return;
        }

        if (attributes == null) {
            attributes = new UMSJSONObject();
        }

        for (String key : newAttributes.keySet()) {
            attributes.put(key, newAttributes.get(key));
        }
    }

    public void setAttribute(String key, Object value) {
        if (attributes == null) {
            attributes = new UMSJSONObject();
        }

        attributes.put(key, value);
    }

    public String getAttribute(String key) {
        if (attributes == null) {
            return null;
        }

        // Null when there are no attributes or the key is absent.
        return attributes.getValueAsString(key);
    }

    public String getEventID() {
        return getAttribute(EVENT_ID_ATTRIBUTE);
    }

    public void setEventID(String eventID) {
        setAttribute(EVENT_ID_ATTRIBUTE, eventID);
    }

    public String getEventSourceID() {
        return getAttribute(EVENT_SOURCE_ID);
    }

    public void setEventSourceID(String eventSourceID) {
        setAttribute(EVENT_SOURCE_ID, eventSourceID);
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Attachment> attachments) {
        // Copies the caller's list into a new ArrayList, so later changes to that list do not
        // affect this message; the Attachment objects themselves are shared.
        if (attachments == null) {
            this.attachments = null;
        } else {
            this.attachments = new ArrayList<Attachment>(attachments);
        }
    }

    public void addAttachment(Attachment attachment) {
        // The list is created on first add, so getAttachments stays null until something is added
        // or set.
        if (attachments == null) {
            attachments = new ArrayList<Attachment>();
        }

        attachments.add(attachment);
    }

    public ConversationLabel getConvId() {
        return convId;
    }

    public void setConvId(ConversationLabel convId) {
        this.convId = convId;
    }

    public UMSJSONObject getDiary() {
        // When no diary exists, this returns a new object that is not stored in the attributes.
        // Writes to it are lost, which is why all writers go through setDiary.
        UMSJSONObject ret = getAttributes().getJSONObject(DIARY);
        if (ret == null) {
            ret = UMSJSONObject.newObject();
        }
        return ret;
    }

    public long getDiaryDate() {
        // 0 when no diary date has been stored.
        return getDiary().getValueAsLong(DIARY_DATE, 0L);
    }

    public void setDiary(String key, Object value) {
        // Creates and stores the diary object on first write, then puts the key into it.
        UMSJSONObject diary = getAttributes().getJSONObject(DIARY);
        if (diary == null) {
            diary = UMSJSONObject.newObject();
            setAttribute(DIARY, diary);
        }
        diary.put(key,value);
    }

    public void setDiaryDate(long diaryDate) {
        setDiary(DIARY_DATE, diaryDate);
    }

    public String getDiaryNeedCoordinate() {
        return getDiary().getValueAsString(DIARY_NEED_COORDINATE);
    }

    public void setDiaryNeedCoordinate(String diaryNeedCoordinate) {
        setDiary(DIARY_NEED_COORDINATE, diaryNeedCoordinate);
    }

    public String getDiaryDone() {
        return getDiary().getValueAsString(DIARY_DONE);
    }

    public void setDiaryDone(String diaryDone) {
        setDiary(DIARY_DONE, diaryDone);
    }

    public String getDiaryUndo() {
        return getDiary().getValueAsString(DIARY_UNDO);
    }

    public void setDiaryUndo(String diaryUndo) {
        setDiary(DIARY_UNDO, diaryUndo);
    }

    public String getDiaryMark() {
        return getDiary().getValueAsString(DIARY_MARK);
    }

    public void setDiaryMark(String diaryMark) {
        setDiary(DIARY_MARK, diaryMark);
    }

    public void addDiaryCustomField(String key, Object value) {
        // Each call appends a one-key object: adding ("a",1) and then ("b",2) gives [{a:1},{b:2}].
        // When the diary did not exist yet, setDiary creates it and stores the array before the
        // append.
        UMSJSONArray customFields = getDiary().getJSONArray(CUSTOM_FIELDS);
        if (customFields == null) {
            customFields = UMSJSONArray.newArray();
            setDiary(CUSTOM_FIELDS, customFields);
        }

        UMSJSONObject newCustomField = UMSJSONObject.newObject();
        newCustomField.put(key, value);
        customFields.append(newCustomField);
    }

    public UMSJSONArray getDiaryCustomFields(){
        return getDiary().getJSONArray(CUSTOM_FIELDS);
    }

    public void setDiaryType(UMSDiaryType umsDiaryType){
        // Stored as the number, which getDiaryType reads back with 0 as the default when missing.
        setDiary(DIARY_TYPE, umsDiaryType.getNumber());
    }

    public UMSDiaryType getDiaryType(){
        return UMSDiaryType.valueOf(getDiary().getValueAsInt(DIARY_TYPE, 0));
    }

    public void setDiaryStatus(DiaryStatus diaryStatus){
        // Stores the enum constant itself; getDiaryStatus reads its string form and matches it by
        // name.
        setDiary(DIARY_STATUS, diaryStatus);
    }

    public DiaryStatus getDiaryStatus(){
        return DiaryStatus.parseFrom(getDiary().getValueAsString(DIARY_STATUS));
    }

    public void setDiaryReadAuditors(Set<String> diaryReadAuditorsSet){
        // A null or empty set does nothing; otherwise the auditors are appended to the stored
        // array without a duplicate check.
        if(diaryReadAuditorsSet==null||diaryReadAuditorsSet.isEmpty()) return;
        UMSJSONArray diaryReadAuditors = getDiaryReadAuditors();
        if (diaryReadAuditors == null) {
            diaryReadAuditors = new UMSJSONArray();
            setDiary(DIARY_READ_AUDITORS, diaryReadAuditors);
        }
        diaryReadAuditors.addAll(diaryReadAuditorsSet);
    }

    public void addDiaryReadAuditor(String diaryReadAuditor){
        // Blank names are ignored; others are appended even if already present.
        if(AppStringUtils.isBlank(diaryReadAuditor)) return;
        UMSJSONArray diaryReadAuditors = getDiaryReadAuditors();
        if (diaryReadAuditors == null) {
            diaryReadAuditors = new UMSJSONArray();
            setDiary(DIARY_READ_AUDITORS, diaryReadAuditors);
        }
        diaryReadAuditors.add(diaryReadAuditor);
    }

    public UMSJSONArray getDiaryReadAuditors(){
        return getDiary().getJSONArray(DIARY_READ_AUDITORS);
    }

    @Override
    public UMSJSONObject toJSONObject() {
        // Writes the core fields, with convType and messageType as their numbers. isUnRead,
        // status, itemID and convId are not included, so a JSON round trip resets them to
        // defaults.
        UMSJSONObject jsonObject = new UMSJSONObject();
        jsonObject.append("objectID", objectID);
        jsonObject.append("from", from);
        jsonObject.append("to", to);
        jsonObject.append("createTime", createTime);
        jsonObject.append("updateTime", updateTime);
        jsonObject.append("convType", convType.getNumber());
        jsonObject.append("messageType", messageType.getNumber());
        jsonObject.append("text", text);

        // Null or empty attributes are left out, so initWithJSON will read them back as null.
        if (attributes != null && !attributes.isEmpty()) {
            jsonObject.append("attributes", attributes);
        }

        jsonObject.append("replyID", replyID);
        jsonObject.append("teamID", teamID);

        // An empty attachment list is still written, as an empty array.
        if (attachments != null) {
            UMSJSONArray jsonArray = UMSJSONArray.newArray();

            for (Attachment attachment : attachments) {
                jsonArray.add(attachment.toJSONObject());
            }

            jsonObject.append("attachments", jsonArray);
        }

        return jsonObject;
    }

    @Override
    public void initWithJSON(UMSJSONObject jsonObject) {
        objectID = jsonObject.getString("objectID");
        from = jsonObject.getString("from");
        to = jsonObject.getString("to");
        createTime = jsonObject.getLong("createTime");
        updateTime = jsonObject.getLong("updateTime");
        // Missing type numbers default to 0 before the lookup through valueOf.
        convType = UMSConvType.valueOf(jsonObject.getValueAsInt("convType", 0));
        messageType = UMSMessageType.valueOf(jsonObject.getValueAsInt("messageType", 0));
        text = jsonObject.getString("text");
        attributes = jsonObject.getJSONObject("attributes");
        replyID = jsonObject.getString("replyID");
        teamID = jsonObject.getValueAsString("teamID");


        UMSJSONArray attachmentsArray = jsonObject.getJSONArray("attachments");
        // A missing or empty attachments array leaves the attachments field as it was, null for a
        // newly built message.
        if (attachmentsArray != null && !attachmentsArray.isEmpty()) {
            attachments = new ArrayList<Attachment>();

            for (int i = 0; i < attachmentsArray.length(); i++) {
                UMSJSONObject attachmentJSON = attachmentsArray.getJSONObject(i);
                Attachment attachment = new Attachment(attachmentJSON);
                attachments.add(attachment);
            }
        }
    }

    @Override
    public void initWithProto(UMSCloudProto.UMSProtoMessage proto) {
        objectID = proto.getObjectID();
        from = proto.getFrom();
        to = proto.getTo();
        createTime = proto.getCreateTime();
        updateTime = proto.getUpdateTime();

        convType = UMSConvType.valueOf(proto.getConvType());
        messageType = UMSMessageType.valueOf(proto.getMessageType());

        if (proto.hasText()) {
            text = proto.getText();
        }

        if (proto.getAttachmentsCount() > 0) {
            List<UMSCloudProto.UMSProtoAttachment> protoAttachments = proto.getAttachmentsList();
            attachments = new ArrayList<Attachment>();

            for (int i = 0; i < protoAttachments.size(); i++) {
                attachments.add(new Attachment(protoAttachments.get(i)));
            }
        }

        if (proto.hasAttributes()) {
            // The bytes are decoded as UTF-8 JSON text, matching how toProto encodes them.
            attributes = new UMSJSONObject(proto.getAttributes().toStringUtf8());
        }

        if (proto.hasReplyID()) {
            replyID = proto.getReplyID();
        }

        if (proto.hasTeamID()) {
            teamID = proto.getTeamID();
        }
    }

    @Override
    public UMSCloudProto.UMSProtoMessage toProto() {
        UMSCloudProto.UMSProtoMessage.Builder builder = UMSCloudProto.UMSProtoMessage.newBuilder();
        builder.setObjectID(objectID);
        builder.setFrom(from);
        builder.setTo(to);

        builder.setUpdateTime(updateTime);
        builder.setCreateTime(createTime);

        builder.setConvType(convType.toProtoValue());
        builder.setMessageType(messageType.toProtoValue());

        if (text != null) {
            builder.setText(text);
        }

        // Empty attributes are not sent, so on the receiving side attributes stay null.
        if (attributes != null && !attributes.isEmpty()) {
            builder.setAttributes(ByteString.copyFromUtf8(attributes.toJSONString()));
        }

        if (replyID != null) {
            builder.setReplyID(replyID);
        }

        // Attachments are added in list order; a null or empty list adds none.
        if (attachments != null) {
            for (Attachment attachment : attachments) {
                builder.addAttachments(attachment.toProto());
            }
        }

        if (teamID != null) {
            builder.setTeamID(teamID);
        }

        return builder.build();
    }

    @Override
    public SyncObject mockObject() {
        return mock();
    }

    @Override
    public UMSMessage mock() {
        // Overwrites this object in place with random data and returns it.
        objectID = ObjectIdGenerator.newMessageId();
        from = RandomStringUtils.randomAlphabetic(5);
        to = RandomStringUtils.randomAlphabetic(5);

        convType = UMSConvType.DIRECT;
        messageType = UMSMessageType.NORMAL;
        updateTime = System.currentTimeMillis();
        createTime = System.currentTimeMillis();

        attachments = new ArrayList<Attachment>();
        // Adds one mock attachment for each attachment type except NULL.
        for (AttachmentType type : AttachmentType.values()) {
            if (type != AttachmentType.NULL) {
                Attachment attachment = new Attachment();
                attachment.fillMock(type);
                attachments.add(attachment);
            }
        }

        text = RandomStringUtils.randomAlphabetic(10);

        // Attributes are replaced before the helper calls below, so the device, links, hashtags,
        // mentions and email entries are added into the mock attributes.
        attributes = UMSJSONObject.mock();

        replyID = SyncObjectType.MESSAGE.newObjectID();

        setDevice(DeviceInfo.DeviceType.mock);

        HashSet<String> linkSet = new HashSet<>(4);
        Collections.addAll(linkSet, "http://site-one.example", "http://site-two.example");
        setLinks(linkSet);
        HashSet<String> hashtagSet = new HashSet<>(4);
        Collections.addAll(hashtagSet, "todo", "warn");
        setHashtags(hashtagSet);
        setDiscuss(true);
        setDisplayUsername("mock");
        setDisplayAvatar("/avatar/u/mock");
        HashSet<String> mentionSet = new HashSet<>(4);
        Collections.addAll(mentionSet, SyncObjectType.USER.newObjectID(), SyncObjectType.USER.newObjectID());
        setMentions(mentionSet);

        setEmailTo("someone@example.com");

        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UMSMessage)) return false;

        UMSMessage that = (UMSMessage) o;

        // Besides the hashed fields, this also compares isUnRead, itemID and status; convId is not
        // compared.
        if (createTime != that.createTime) return false;
        if (updateTime != that.updateTime) return false;
        if (isUnRead != that.isUnRead) return false;
        if (itemID != that.itemID) return false;
        if (objectID != null ? !objectID.equals(that.objectID) : that.objectID != null)
            return false;
        if (from != null ? !from.equals(that.from) : that.from != null) return false;
        if (to != null ? !to.equals(that.to) : that.to != null) return false;
        if (convType != that.convType) return false;
        if (messageType != that.messageType) return false;
        if (text != null ? !text.equals(that.text) : that.text != null) return false;
        if (attachments != null ? !attachments.equals(that.attachments) : that.attachments != null)
            return false;
        if (attributes != null ? !attributes.equals(that.attributes) : that.attributes != null)
            return false;
        if (replyID != null ? !replyID.equals(that.replyID) : that.replyID != null) return false;
        if (teamID != null ? !teamID.equals(that.teamID) : that.teamID != null) return false;
        return status == that.status;

    }

    @Override
    public int hashCode() {
        // objectID, from and to are dereferenced with no null check, so they must be set before
        // hashing. The fields hashed are a subset of those compared in equals.
        int result = objectID.hashCode();
        result = 31 * result + from.hashCode();
        result = 31 * result + to.hashCode();
        result = 31 * result + convType.hashCode();
        result = 31 * result + messageType.hashCode();
        // The standard fold of a long into an int: the high 32 bits are XORed into the low 32
        // bits.
        result = 31 * result + (int) (createTime ^ (createTime >>> 32));
        result = 31 * result + (int) (updateTime ^ (updateTime >>> 32));
        result = 31 * result + (text != null ? text.hashCode() : 0);
        result = 31 * result + (attachments != null ? attachments.hashCode() : 0);
        result = 31 * result + (attributes != null ? attributes.hashCode() : 0);
        result = 31 * result + (replyID != null ? replyID.hashCode() : 0);
        result = 31 * result + (teamID != null ? teamID.hashCode() : 0);
        return result;
    }

    /**
     * Stored in the diary by setDiaryStatus and recovered by name through parseFrom.
     */
    public enum DiaryStatus{
        APPROVED,NEEDAPPROVE;

        /**
         * Matches the exact, case-sensitive constant name. Null, "approved" or any other unknown
         * text gives NEEDAPPROVE.
         */
        public static DiaryStatus parseFrom(String text){
            for (DiaryStatus status : DiaryStatus.values()) {
                if (status.name().equals(text)) return status;
            }

            return NEEDAPPROVE;
        }
    }
}
