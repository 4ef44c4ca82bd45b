/*
 * Turns SDK UMSMessage objects into app-side IMessage wrappers, builds outgoing messages and
 * attachments, and derives preview text, reference text, link strings and reply colors from stored
 * messages. Outgoing messages follow a fixed path: the label-based generateSendingMessage fills in
 * sender, target, text, attachments and burn time, then the single-argument overload stamps the
 * new-create status, a local ID and the sender's display data. Burn checks read the "burnTime" and
 * "readPersons" attributes that those builders and the server put on a message.
 * checkIfShowInConVList inspects the newest message of robot conversations for call invites. It
 * shares latestAgoroInvite with the main-looper MyHandler, which receives delayed AGORA_MESSAGE
 * posts and opens the call screens.
 */
package com.mirotix.android.wahoo.utils;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.bean.core.json.UMSJSONArray;
import com.bean.core.json.UMSJSONObject;
import com.bean.core.message.AttachmentType;
import com.bean.core.message.UMSConvType;
import com.bean.core.message.UMSMessage;
import com.bean.core.message.UMSMessageType;
import com.bean.pagasus.core.StatusEnums;
import com.blankj.utilcode.util.ThreadUtils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.account.AccountManager;
import com.mirotix.android.wahoo.bean.AudioMessage;
import com.mirotix.android.wahoo.bean.BounsMessage;
import com.mirotix.android.wahoo.bean.FileMessage;
import com.mirotix.android.wahoo.bean.ImageMessage;
import com.mirotix.android.wahoo.bean.SystemMessage;
import com.mirotix.android.wahoo.bean.TextMessage;
import com.mirotix.android.wahoo.bean.TransferMessage;
import com.mirotix.android.wahoo.bean.UserCardMessage;
import com.mirotix.android.wahoo.bean.VideoMessage;
import com.mirotix.android.wahoo.bean.its.IMessage;
import com.mirotix.android.wahoo.bean.its.LocationMessage;
import com.mirotix.android.wahoo.conversation.Conversation;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.db.Friend;
import com.mirotix.android.wahoo.event.AgoraStateChangeEvent;
import com.mirotix.android.wahoo.event.UnReadCountChangeEvent;
import com.mirotix.android.wahoo.file.FileInfo;
import com.mirotix.android.wahoo.file.fileloader.FileLoader;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.ui.conversation.agora.AgoraCallAvtivity;
import com.mirotix.android.wahoo.ui.conversation.agora.AgoraGroupManager;
import com.mirotix.android.wahoo.ui.conversation.agora.AgoraGroupTalkActivity;
import com.mirotix.android.wahoo.ui.conversation.agora.AgoraManager;
import com.mirotix.android.wahoo.ui.conversation.location.LocationViewActivity;
import com.mirotix.android.wahoo.ui.conversation.location.Poi;
import com.mirotix.android.wahoo.ui.conversation.reference.TextReferenceReviewActivity;
import com.mirotix.android.wahoo.ui.conversation.sender.FileSender;
import com.mirotix.android.wahoo.ui.image.MNImageBrowser;
import com.mirotix.android.wahoo.ui.video.VideoPlayerActivity;
import com.mirotix.android.wahoo.utils.format.AwesomeFontSpan;
import com.mirotix.android.wahoo.utils.format.TextFormatUtil;

import app.friend.model.UserProfile;
import app.promise.DoneCallback;
import app.promise.Promise;
import app.attachment.Attachment;
import app.attachment.AudioBody;
import app.attachment.ConversationLabel;
import app.attachment.FileBody;
import app.attachment.LinkBody;
import app.attachment.LocationBody;
import app.attachment.TaskAttachment;
import app.util.AppStringUtils;
import app.ums.core.util.RobotList;
import app.ContentType;
import app.common.StringUtil;
import com.blankj.utilcode.util.ToastUtils;
import app.common.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.greenrobot.eventbus.EventBus;

public class MessageUtils {

    /**
     * Message.what code shared by MyHandler and checkIfShowInConVList; the handler ignores any
     * other code.
     */
    public final static int AGORA_MESSAGE=1001;

    public static Object syncObj =new Object();
    /**
     * Item ID of the newest call invite already handled; it starts at -1 so any non-negative item
     * ID counts as newer. checkIfShowInConVList reads and raises it, and MyHandler passes it to
     * updateReadIndex.
     */
    public static int  latestAgoroInvite=-1;

    /**
     * Runs on the main looper, so handleMessage and any removeMessages/hasMessages calls from
     * checkIfShowInConVList act on one queue. For AGORA_MESSAGE it unpacks the bundle built in
     * checkIfShowInConVList, marks the invite read, asks the SDK whether the channel still exists,
     * and opens the call screen only when it does.
     */
    public final static Handler MyHandler =new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==AGORA_MESSAGE){
                Bundle bundle =msg.getData();
                // Bundle keys match those written in checkIfShowInConVList; a missing agoraType or
                // channelType falls back to 1, which routes to the one-to-one call screen. groupId
                // is only written for channelType 2, so it is null otherwise.
                final int agoraType =bundle.getInt("agoraType",1);
                final int channelType=bundle.getInt("channelType", 1);
                final String channelName= bundle.getString("channelName");
                final String messageId=bundle.getString("messageId");
                final String creator=bundle.getString("creator");
                final String groupId=bundle.getString("groupId");

                // Marks everything up to latestAgoroInvite as read in the DIRECT "h37"
                // conversation of the current user before the channel check resolves, so the read
                // index moves even when the channel turns out to be closed.
                GroukSdk.getInstance().updateReadIndex(new ConversationLabel(UMSConvType.DIRECT,GroukSdk.getInstance().currentUid(),"h37"),latestAgoroInvite);

                ((Promise) GroukSdk.getInstance().checkChannel(channelName)).done(new DoneCallback<Boolean>() {
                    @Override
                    public void onDone(final Boolean result){
                        // A false result means the channel no longer exists; nothing is opened and
                        // the invite stays only marked read.
                        if(result){
                            // The promise may resolve off the main thread, so starting an activity
                            // is moved back to the UI thread here.
                            ThreadUtils.runOnUiThread(()->{
                                // channelType 1 is the one-to-one call path; every other value, in
                                // practice 2 from checkIfShowInConVList, joins a group talk with
                                // the group ID from the bundle.
                                if(channelType==1){
                                    AgoraCallAvtivity.applyInvite(agoraType, channelType, channelName, messageId, creator);
                                }else{
                                    AgoraGroupTalkActivity.acceptInvite(channelName,messageId,creator,groupId,true);
                                }
                            });
                        }
                    }
                });
            }
        }
    };
    /**
     * Default cut length, in characters, that the one-argument subText uses for previews.
     */
    public final static int DEFAULT_MESSAGE_DESC_LENGTH=50;

    /**
     * Converts each message in iteration order through transMessageToImessage; a null collection
     * yields an empty list rather than null, and the list always has one wrapper per input
     * message.
     */
    public static List<IMessage> transMessagesToIMessages(Collection<UMSMessage> messages){
        List<IMessage> ret=new ArrayList<IMessage>();

        Iterator<UMSMessage> iterator=messages==null?null:messages.iterator();
        while (iterator!=null&&iterator.hasNext()){
            ret.add(transMessageToImessage(iterator.next()));
        }
        return ret;
    }
    /**
     * True only for a DIRECT label whose directName or fallbackName equals "h33"; GROUP labels
     * always give false.
     */
    public static boolean inEmailBox(ConversationLabel id){
        if(id.conversationType==UMSConvType.DIRECT&&(id.directName.equals("h33")||id.fallbackName.equals("h33"))){
            return true;
        }
        return false;
    }
    /**
     * Same "h33" test as the label overload, but made on the message's sender and receiver.
     */
    public static boolean inEmailBox(UMSMessage message) {
        if(message.getConvType()==UMSConvType.DIRECT&&(message.getFrom().equals("h33")||message.getTo().equals("h33"))){
            return true;
        }
        return false;
    }

    /**
     * Returns width divided by height, or 0 when either size is not positive. When the
     * "dimensions" attribute carries a rotation that is not a multiple of 180 and the stored width
     * exceeds the height, the ratio is inverted, because generateFileAttachment stores rotated
     * sizes with width ≥ height.
     */
    public static double getAttachmentImageScale(Attachment attach) {
        double w = attach.getWidth();
        double h = attach.getHeight();
        UMSJSONObject dim = attach.attributes == null ? null : attach.attributes.getJSONObject("dimensions");
        int rotation = dim == null ? 0 : dim.getValueAsInt("rotation", 0);
        if (w > 0 && h > 0) {
            // Example: w=1920, h=1080, rotation 90 gives 1080/1920 = 0.5625 (portrait); the same
            // sizes with rotation 0 give 1.777…, and rotation 180 also keeps w/h.
            double scale = rotation % 180 != 0 && w > h ? h / w : w / h;
            return scale;
        }
        return 0;
    }

    /**
     * Cuts a preview to DEFAULT_MESSAGE_DESC_LENGTH characters.
     */
    public static CharSequence subText(CharSequence origin) {
        return  subText(origin,DEFAULT_MESSAGE_DESC_LENGTH);
    }
    /**
     * Returns the first max characters, or the whole text when it is not longer than max; an
     * 80-character text with max 50 gives its first 50 characters.
     */
    public static CharSequence subText(CharSequence origin,int max) {
        if(max<origin.length()){
            origin=origin.subSequence(0, max);
        }
        else{
            origin= origin.subSequence(0, origin.length());
        }
        return origin;
    }

    /**
     * Strips trailing spaces and line breaks in any mix, looping until the text ends in neither or
     * becomes empty. Example: "hi\n\n" loses one "\n" per pass, giving "hi\n" and then "hi". Null
     * or empty input is returned unchanged.
     */
    public static String trimend(String origin) {
        while (true) {
            if (CommonUtils.isEmpty(origin)) {
                break;
            }
            // Spaces go first so that a newline hidden behind them is reached on the next pass.
            if(origin.endsWith(" ")){
                origin = AppStringUtils.trimTrailingChar(origin, ' ');
                continue;
            }
            if(!origin.endsWith("\n")){
                break;
            }
            // Cuts at the last "\n", which is the final character here, so exactly one line break
            // is removed per pass.
            origin = origin.substring(0, origin.lastIndexOf("\n"));
        }
        return origin;
    }

    /**
     * Builds the one-line preview for a message, checking in this order: withdrawn, diary,
     * non-blank text, first attachment. When the text is blank and there are no attachments, the
     * result is the empty string.
     */
    public static CharSequence getMessageDesc(UMSMessage input) {

        // Withdrawn messages show the withdraw note whatever text or attachments they still carry.
        if(input.isDelete()){
            return CommonUtils.getString(R.string.g_msg_withdraw_note);
        }

        // Diary messages never use their text; their preview is type label plus date.
        if(input.getMessageType()== UMSMessageType.DIARY){
            return getDiaryDesc(input);
        }
        String content=input.getText();
        CharSequence description="";
        // Text wins over attachments; it is formatted without its extra flag and then cut to 50
        // characters, so a text message with an image still previews as text.
        if(AppStringUtils.isNotBlank(content)){
            CharSequence newString = TextFormatUtil.formatText(content, false);
            newString = MessageUtils.subText(newString);
            description = newString;
        }
        else{
            List<Attachment> attachments = input.getAttachments();
            // Only the first attachment decides the preview; later ones are ignored.
            if (attachments != null && attachments.size() > 0) {
                Attachment first = attachments.get(0);
                switch (first.type) {
                    case AUDIO:
                        AudioBody body = (AudioBody) first.body;
                        // Example: a 12-second clip previews as the play icon, a space, then
                        // "12's".
                        description = new StringBuilder().append(AwesomeFontSpan.wrap(R.string.fa_play_circle)).append(" ").append(body.duration).append("'s").toString();
                        break;
                    case FILE: {
                        FileBody fileBody = (FileBody) first.body;
                        // The photo icon is used when the file's content type is an image; a null
                        // body gets the paperclip icon and no file name.
                        CharSequence iconSpan = fileBody!=null&& FileUtil.isImage(fileBody.contentType)
                                ? AwesomeFontSpan.wrap(R.string.fa_photo) : AwesomeFontSpan.wrap(R.string.fa_paperclip);

                        CharSequence fileDesc = new StringBuilder().append(iconSpan).
                                append(fileBody != null ? new StringBuilder().append(" ").append(fileBody.filename).toString() : "").
                                toString();
                        description = fileDesc;
                        break;
                    }
                    case LOCATION: {
                        LocationBody lb = (LocationBody) first.body;
                        // Shows the place title, falling back to the address when the title is
                        // null.
                        description = new StringBuilder().append(AwesomeFontSpan.wrap(R.string.fa_map_marker)).append(" ").append(lb.title == null ? lb.address : lb.title).toString();
                        break;
                    }
                    case LINK: {
                        LinkBody link=(LinkBody)first.body;
                        // Link and task previews append the title directly after the icon, with no
                        // space, and show the icon alone when the body or its title is missing.
                        description= link!=null&&!TextUtils.isEmpty(link.title)?new StringBuilder().append(AwesomeFontSpan.wrap(R.string.fa_link)).append(link.title).toString():AwesomeFontSpan.wrap(R.string.fa_link);
                        break;
                    }

                    case TASK:{
                        TaskAttachment task=(TaskAttachment) first.body;
                        description= task!=null&&!TextUtils.isEmpty(task.title)?new StringBuilder().append(AwesomeFontSpan.wrap(R.string.fa_calendar_check_o)).append(task.title).toString():AwesomeFontSpan.wrap(R.string.fa_calendar_check_o);
                        break;
                    }

                    // Any other attachment type previews as the unsupported-attachment string.
                    default:
                        description = CommonUtils.getString(R.string.g_unsupported_attachment);
                }
            }
        }

        return description;
    }

    public static CharSequence getDiaryDesc(UMSMessage diary){
        int tagStringId=0;
        switch (diary.getDiaryType()){
            case DAILY:tagStringId=R.string.g_diary_type_daily;break;
            case WEEKLY:tagStringId=R.string.g_diary_type_weekly;break;
            case MONTHLY:tagStringId=R.string.g_diary_type_monthly;break;
            default:break;
        }

        long diaryDate=diary.getDiaryDate();
        StringBuilder build=new StringBuilder();
        // A diary date of 0 or less means none was set, so the creation time is used instead.
        String timeLable= TimeUtil.genBriefDate(diaryDate > 0 ? diaryDate : diary.getCreateTime(),null,false);
        build.append(CommonUtils.getString(tagStringId)).append("-").append(timeLable);
        return build.toString();
    }

    /**
     * Returns the next value of msgIDGenerator as a decimal string; each call in one process gets
     * a distinct, strictly larger value.
     */
    public static String generateLocalID() {
        StringBuilder builder = new StringBuilder("");
        builder.append(msgIDGenerator.incrementAndGet());
        return builder.toString();
    }
    /**
     * Seeded with the wall-clock time when the class loads and then only incremented, so IDs keep
     * rising within a run and start above those of earlier runs unless the clock goes back.
     */
    public static final AtomicLong msgIDGenerator=new AtomicLong(System.currentTimeMillis());

    /**
     * Builds an outgoing NORMAL message from the current user to the target resolved from the
     * label, then hands it to the single-argument overload for status, local ID and display data.
     * The passed attributes object is changed in place when burn is set.
     */
    public static UMSMessage generateSendingMessage(ConversationLabel convId, String replyId,String text,List<Attachment> attachments,UMSJSONObject attributes,boolean burn,int burnTime){
        final String currentUid= GroukSdk.getInstance().currentUid();
        // A null label becomes a DIRECT label between "A" and "B", so resolve and setConvId below
        // still have a label to work with.
        if(convId==null){
            convId=new ConversationLabel(UMSConvType.DIRECT,"A","B");
        }
        // The receiver is derived from the label relative to the current user, so the same label
        // works whichever member sends.
        String target=convId.resolve(currentUid);
        UMSMessage message=new UMSMessage(null,currentUid,target,convId.conversationType, UMSMessageType.NORMAL);
        // A burn time is recorded only when burn is true; isBurnAble and hasMessageBurned later
        // read it as seconds. A null attributes object is created first.
        if(burn){
            attributes= attributes==null?UMSJSONObject.newObject():attributes;
            attributes.append("burnTime",burnTime);
        }
        // Trailing spaces and line breaks are dropped before the text is stored.
        text=MessageUtils.trimend(text);

        message.setAttributes(attributes);

        message.setReplyID(replyId);
        message.setText(text);
        message.setAttachments(attachments);

        message.setConvId(convId);

        // Must run after setAttributes, since it reads the attributes back to add the local ID.
        generateSendingMessage(message);
        return message;
    }

    /**
     * Marks the message as newly created, adds a fresh "localID" attribute and copies the sender's
     * nickname and avatar onto it; it returns the same instance it was given.
     */
    public static UMSMessage generateSendingMessage(UMSMessage message){
        UMSJSONObject atts=message.getAttributes();

        // Status is set unconditionally, so calling this on an existing message resets it to
        // new-create.
        message.setStatus(UMSMessage.Status.MSG_STATUS_NEW_CREATE);
        String localId=MessageUtils.generateLocalID();
        // Messages without attributes get a new object so the local ID always has a place to go.
        atts=atts==null? UMSJSONObject.newObject():atts;

        atts.append("localID", localId);
        UserProfile userProfile= GroukSdk.getInstance().currentLoginUser();
        // Falls back to the account's stored profile when the SDK has no logged-in user; if both
        // are null the display fields are left as they were.
        if(userProfile==null){
            userProfile= AccountManager.getUserInfo();
        }
        if(userProfile!=null){
            message.setDisplayUsername(userProfile.nickName);
            message.setDisplayAvatar(userProfile.avatar);
        }

        // Needed when a new attributes object was created above; otherwise it re-sets the same
        // object.
        message.setAttributes(atts);

        return message;
    }

    /**
     * Returns null unless the type, sender and receiver are all present; the label is built from
     * them as sender and receiver.
     */
    public static ConversationLabel getConvId(UMSMessage message){
        if(message!=null&&message.getConvType()!=null&&message.getFrom()!=null&&message.getTo()!=null){
            return new ConversationLabel(message.getConvType(),message.getFrom(),message.getTo());
        }
        return null;
    }

    /**
     * Prefers the friend's display name from the local friend store, then the display name stored
     * on the message; returns null when neither gives a non-empty name.
     */
    public static String getMessageFrom(UMSMessage message){
        Friend friend=Friend.searchOneById(message.getFrom());
        if(friend!=null){
            return friend.getDisplayName();
        }
        String displayUsername=message.getDisplayUsername();
        if(!TextUtils.isEmpty(displayUsername)){
            return displayUsername;
        }
        return null;
    }

    /**
     * A null label is never a hidden robot; otherwise the other side of the label, resolved for
     * the current user, must be in RobotList.systemAccountIds.
     */
    public static boolean isHidedRobot(ConversationLabel convId){
        if(convId==null){
            return false;
        }
        String target=convId.resolve(GroukSdk.getInstance().currentUid());
        return RobotList.systemAccountIds().contains(target);
    }

    /**
     * Picks the wrapper from the file's content type, testing image, then audio, then video, and
     * falling back to a generic file message; the first match wins.
     */
    public static IMessage newMessageByBodyType(FileBody fileBody,UMSMessage message){
        ContentType contentType=fileBody.contentType;
        if(FileUtil.isImage(contentType)){
            return new ImageMessage(message);
        }
        if(FileUtil.isAudio(contentType)){
            return new AudioMessage(message);
        }
        if(FileUtil.isVideo(contentType)){
            return new VideoMessage(message);
        }
        return new FileMessage(message);
    }

    /**
     * Sends a plain text message with no reply, attachments, extra attributes or burn time,
     * through FileSender with no files.
     */
    public static void sendMessage(ConversationLabel convId,String text){
        UMSMessage message=generateSendingMessage(convId,null,text,null,null,false,0);
        TextMessage textMessage=new TextMessage(message);
        FileSender.getInstance().sendFiles(textMessage,null);
    }

    /**
     * Maps one SDK message to its wrapper by attributes, message type and first attachment. Every
     * path that leaves the result unset ends in a SystemMessage, so the result is never null.
     */
    public static IMessage transMessageToImessage(UMSMessage from){
        IMessage to=null;
        UMSMessageType messageType=from.getMessageType();
        UMSJSONObject attributes=from.getAttributes();
        // A true "deleted" attribute overrides the message type, so such messages always render as
        // system messages.
        if(attributes!=null&& attributes.getValueAsBoolean("deleted",false)){
            return new SystemMessage(from);
        }

        switch (messageType){
            case NORMAL:

                // Only the first attachment is used to decide the wrapper type.
                List<Attachment> attachments=from.getAttachments();
                // A null or empty attachment list means a text or contact-card message.
                if(attachments==null||attachments.isEmpty()){
                    //non file type message

                    if(attributes!=null&&"ShareContact".equals(attributes.getString("shareType"))){
                        // The "ShareContact" share type matches the attributes written by
                        // buildUserCardMessage.
                        to=new UserCardMessage(from);
                        break;
                    }
                    to=new TextMessage(from);
                    break;
                }
                Attachment attachment=attachments.get(0);
                AttachmentType attachmentType=attachment.type;
                // FILE is split further by content type in newMessageByBodyType. Attachment types
                // not listed here, such as LINK or TASK, leave the result null and so become a
                // SystemMessage at the end.
                switch (attachmentType){
                    case FILE:
                        FileBody fileBody=(FileBody)attachment.body;
                        to=newMessageByBodyType(fileBody,from);

                        break;
                    case LOCATION:
                        to=new LocationMessage(from);
                        break;
                    case AUDIO:
                        to=new AudioMessage(from);
                        break;
                }

                break;

            case SYSTEM:
                to=new SystemMessage(from);
                break;

            // Bonus messages are split by their "type" attribute; a value other than "transfer" or
            // "redPacket" falls through to the final SystemMessage.
            case BONUS_MSG:
                String type=from.getAttributes().getValueAsString("type");
                if("transfer".equals(type)){
                    to=new TransferMessage(from);
                }else if("redPacket".equals(type)){
                    to=new BounsMessage(from);
                }

                break;
            default:
                to=new SystemMessage(from);
                break;

        }
        // Final fallback: any case that produced no wrapper becomes a SystemMessage.
        return to==null?new SystemMessage(from):to;
    }


    /**
     * whether the message carries a burn time
     */
    public static boolean isBurnAble(UMSMessage from){
        // A missing attributes object or "burnTime" key reads as 0, which gives false.
        if(from==null){
            return false;
        }
        boolean should=from.getAttributes()!=null&&from.getAttributes().getValueAsInt("burnTime",0)>0;
        return should;
    };
    /**
     * whether the wrapped message carries a burn time
     */
    public static boolean isBurnAble(IMessage input){
        // Same test as the UMSMessage overload, reached through the wrapper; a null wrapper, null
        // message or null attributes gives false.
        boolean ret=input!=null&&input.getUMSMessage()!=null&&input.getUMSMessage().getAttributes()!=null&&input.getUMSMessage().getAttributes().getValueAsInt("burnTime",0)>0;
        return ret;
    }

    /**
     * whether the given reader read the message at least the burn interval ago
     */
    public static boolean hasBurn(UMSMessage message,UMSJSONArray readers,String uid, int burn){
        // Scans the readers array for the first entry whose "uid" equals uid and whose "readTime"
        // is positive, then compares that read time in milliseconds plus burn seconds with now.
        // Returns false when burn is not positive, the array is empty, or no matching reader is
        // found.
        boolean has=false;
        if(burn>0&&!CommonUtils.isEmpty(readers)){
            for(int i=0;i<readers.size();i++){
                String readeruId=readers.getJSONObject(i).getString("uid");
                long readTime=readers.getJSONObject(i).getValueAsLong("readTime",0);
                // Entries without a read time, or with a read time of 0, are skipped, so a reader
                // who has not read yet never counts as burned.
                if(readTime>0&&readeruId!=null&&readeruId.equals(uid)){
                    // burn is widened to long before multiplying so large burn values don't
                    // overflow. Example: readTime 1,000,000 and burn 10 is burned once the clock
                    // reaches 1,010,000 ms.
                    has= readTime+burn*1000L<=System.currentTimeMillis();
                    break;
                }
            }
        }
        return has;

    }

    /**
     * calculate if message burned
     */
    public static boolean hasMessageBurned(UMSMessage message,int memberCount){
        // Decides per conversation type and per sender whose read record to test. For received
        // messages the current user's own read time plus the burn interval decides.
        boolean has=false;

        UMSJSONObject conf=message.getAttributes();

        // "burnTime" is in seconds and defaults to 0, which makes every hasBurn call below return
        // false.
        int burn=conf.getValueAsInt("burnTime",0);


        UMSJSONArray readers=message.getAttributes().getJSONArray("readPersons");

        String receiver=message.getTo();
        // In a direct chat the sender checks the receiver's read record, and the receiver checks
        // its own.
        if(message.getConvType()==UMSConvType.DIRECT){

            if(StringUtil.isCurrentUid(message.getFrom())){
                //      private chat, show indication  when receiver has read it
                has=receiver!=null&&hasBurn(message,readers,receiver, burn);
            }else{
                has=hasBurn(message,readers,GroukSdk.getInstance().currentUid(), burn);
            }

        }else{

            // The group sender's case ignores the burn interval and read times. It only compares
            // the number of reader entries with memberCount, so 5 entries with memberCount 5 gives
            // true.
            if(StringUtil.isCurrentUid(message.getFrom())){
//    group chat, judge whether has all users read it
                has=readers!=null&&readers.size()>0&&readers.size()==memberCount;
            }else{
                has=hasBurn(message,readers,GroukSdk.getInstance().currentUid(), burn);
            }
        }
        return has;
    }

    /**
     * Installs a click listener that opens the referenced message by its IMessage type: text
     * review, image browser, video player or location view. Returns without installing anything
     * when either argument is null.
     */
    public static void setMessageClickListener(final IMessage iMessage, final View tvReferenceContent) {

        if (tvReferenceContent == null || iMessage == null) {
            return;
        }

        tvReferenceContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //                根据消息类型进行
                List<Attachment> attachments=iMessage.getUMSMessage().getAttachments();
                Attachment attachment=null;
                // The attachment is looked up when the view is clicked, not when the listener is
                // set, and only the first attachment is used.
                if(!CommonUtils.isEmpty(attachments)){
                attachment=attachments.get(0);
            }
                switch (iMessage.getIMessageType()) {
                    case TEXT:
                        //                        查看原始消息
                        TextReferenceReviewActivity.reviewContent(iMessage.getUMSMessage().getText());
                        break;
                    case PICTURE:
                        // The clicked view is registered as the shared element on the top activity
                        // before the image browser opens from it.
                        FileBody fileBody=(FileBody)attachment.body;
                        BaseActivity baseActivity=(BaseActivity)CommonUtils.getTopActivity();
                        baseActivity.setShareElementView(tvReferenceContent);
                        MNImageBrowser.with(CommonUtils.getTopActivity()).browserSingleImg(FileUtil.getUsefulPath(fileBody.url), tvReferenceContent);
                        break;

                    case FILE:
                        if(attachment!=null){
                            FileBody fileMessageBody=(FileBody)attachment.body;
                            String path = FileUtil.getUsefulPath(fileMessageBody.url);
                        }

                        break;
                    case AUDIO:
                        ToastUtils.showShort("");
                        break;
                    case VIDEO:
                        FileBody videoBody=(FileBody)attachment.body;

                        String url = videoBody.url;

                        if (url != null) {
                            String  videoUrl=FileUtil.getUsefulPath(url);
                            // The transition name is set from the shared-element resource so the
                            // player can animate from this view; nothing happens when the video
                            // body has no URL.
                            tvReferenceContent.setTransitionName(CommonUtils.getString(R.string.share_element_name));
                            VideoPlayerActivity.playVideo(videoUrl, tvReferenceContent);
                        }
                        break;
                    case LOCATION:
                        LocationBody lb = (LocationBody) attachment.body;
                        if (lb != null) {
                            // Poi takes latitude, longitude, title, then address;
                            // buildLocationMessage passes longitude first to LocationBody, so the
                            // order differs between the two constructors.
                            Poi poi = new Poi(lb.latitude, lb.longitude, lb.title, lb.address);
                            LocationViewActivity.showLocation(poi);
                        }
                    default:
                        break;
                }
            }
        });
    }

    public static String getMessageHref(UMSMessage message) {
        if (message == null) {
            return null;
        }
        MessageUtils.getConvId(message);
        String protocol = "grouk-action://";

        StringBuilder suffix = new StringBuilder();
        suffix.append("jump_chat");
        suffix.append("?");
        suffix.append("locate_msg_id");
        suffix.append("=");
        suffix.append(message.getObjectID());

        return protocol + suffix.toString();
    }

    /**
     * Derives a stable hue from the last three characters of the reply ID, or of the object ID
     * when there is no reply ID. Saturation 0.5 and value 0.6 are fixed, so only the hue varies
     * between keys.
     */
    public static int getReplyColor(UMSMessage message) {

        String key=null;
        if (message.getReplyID() != null) {
            key=message.getReplyID();
        }else{
            key=message.getObjectID();
        }
        // Keys of three characters or fewer, and null keys, return 0.
        if (key == null || key.length() <= 3) {
            return 0;
        }

        char a = key.charAt(key.length() - 3);
        char b = key.charAt(key.length() - 2);
        char c = key.charAt(key.length() - 1);

        // Example: a key ending in "abc" gives 97*98*3*99 = 2,823,282, which is 177 modulo 255,
        // and 177*360/255 ≈ 249.9 degrees of hue.
        int rint = (a * b * 3 * c) % 255;
        float rh = rint * 360.0f / 255.0f;

        float h = rh;
        float s = 0.5f;
        float v = 0.6f;

        // HSVToColor returns an opaque ARGB int for the given hue, saturation and value.
        int color = Color.HSVToColor(new float[]{h, s, v});
        return color;
    }

    /**
     * Returns null when the friend is not in the local friend store. Otherwise it builds a
     * contact-card message whose "shareType" and "shareUser" attributes are what
     * transMessageToImessage looks for.
     */
    public static UserCardMessage buildUserCardMessage(ConversationLabel id, String friendId, boolean burn, int burnTime) {
        Friend data= Friend.searchOneById(friendId);
        if(data==null){
            return null;
        }
        UMSJSONObject attributes= UMSJSONObject.newObject();
        // "ShareContact" is the exact value transMessageToImessage compares against to choose a
        // UserCardMessage.
        attributes.append("shareType","ShareContact");

        UMSJSONObject shareFriend=UMSJSONObject.newObject();
        shareFriend.append("account",data.getAccount());
        shareFriend.append("avatar",data.getAvatar());
        shareFriend.append("id",data.getUid());
        shareFriend.append("nickName",data.getNickname());

        attributes.append("shareUser", shareFriend);
        // The fixed literal text is stored as the message body next to the card attributes;
        // generateSendingMessage adds the burn time to this same attributes object.
        UMSMessage message=generateSendingMessage(id,null,"[\u540d\u7247]",null,attributes,burn,burnTime);
        if(message!=null){
            return new UserCardMessage(message);
        }
        return null;
    }

    /**
     * Wraps a picked place in one LOCATION attachment with a "snapshot" attribute and builds the
     * outgoing message with no text.
     */
    public static LocationMessage buildLocationMessage(Poi poi, ConversationLabel id, boolean burn, int burnTime) {
        Attachment attachment=new Attachment(AttachmentType.LOCATION);
        // LocationBody receives longitude before latitude, then address before title, which is the
        // reverse of Poi's argument order.
        LocationBody body=new LocationBody(poi.getLongitude(),poi.getLatitude(), poi.getAddress(), poi.getTitle());
        attachment.setBody(body);
        attachment.attributes = UMSJSONObject.newObject().append("snapshot", poi.getSnapshop());

        // The list is copied into an ArrayList so it is a mutable list, not the fixed-size view
        // returned by Arrays.asList.
        List<Attachment> attachments=new ArrayList<Attachment>(Arrays.asList(new Attachment[]{attachment}));

        UMSMessage message=generateSendingMessage(id,null,null,attachments,null,burn,burnTime);
        if(message!=null){
            return new LocationMessage(message);
        }
        return null;
    }

    /**
     * Writes "name:" followed by a short form of the referenced message into the view, and
     * optionally makes it clickable. Group chats always use the stored display name; direct chats
     * resolve the name as described below.
     */
    public static void formatReferenceMessage(IMessage message, TextView tvReferenceContent, boolean setClick) {
        StringBuilder builder = new StringBuilder();

        if (message.getUMSMessage().getConvType() == UMSConvType.GROUP) { //群聊,引用格式：昵称： 引用内容
            builder.append(message.getUMSMessage().getDisplayUsername() + ":");
        } else { // 单聊,引用格式:昵称：引用内容
            String from = message.getUMSMessage().getFrom();
            CharSequence name = "";
            // In a direct chat, one's own messages use the account nickname, and others use the
            // friend display name, falling back to the name stored on the message.
            if (from.equals(AccountManager.getCurrentUid())) {
                name= AccountManager.getUserInfo()!=null?AccountManager.getUserInfo().nickName:"";
            } else {
                Friend friend=Friend.searchOneById(from);
                if(friend!=null){
                    name=friend.getDisplayName();
                }else{
                    name=message.getUMSMessage().getDisplayUsername();
                }
            }
            // When no name is found the prefix, including its colon, is omitted.
            if(name!=null){
                builder.append(name + ":");
            }
        }

        // Text is formatted; media types get fixed resource strings; location and file show the
        // first attachment's title or file name. Other types add nothing after the prefix.
        switch (message.getIMessageType()) {
            case TEXT:
                builder.append(TextFormatUtil.formatText(message.getUMSMessage().getText(), false));
                break;
            case PICTURE:
                builder.append(CommonUtils.getString(R.string.photo_mini_message));
                break;
            case AUDIO:
                builder.append(CommonUtils.getString(R.string.audio_mini_message));
                break;
            case VIDEO:
                builder.append(CommonUtils.getString(R.string.vidou_mini_messsage));
                break;
            case LOCATION:
                builder.append(((LocationBody) message.getUMSMessage().getAttachments().get(0).body).title);
                break;
            case FILE:
                builder.append(((FileBody) message.getUMSMessage().getAttachments().get(0).body).filename);
                break;

            default:
                break;
        }

        tvReferenceContent.setText(builder);

        if (setClick) {
            MessageUtils.setMessageClickListener(message, tvReferenceContent);
        }
    }

    /**
     * Builds a FILE attachment for an existing URL; the MIME type is looked up from the URL's
     * extension, and the URL also serves as the thumbnail.
     */
    public static Attachment generateFileAttachment(String url, long fileSize, String fileName){
        FileBody fileBody=new FileBody();
        fileBody.filename=fileName;
        fileBody.fileSize=fileSize;
        String extention=FileUtil.getFileExtentionByUrl(url);
        // Android's MimeTypeMap returns null for an extension it doesn't know, and that null is
        // what ContentType.of receives here.
        fileBody.contentType=ContentType.of(MimeTypeMap.getSingleton().getMimeTypeFromExtension(extention));
        fileBody.url=url;
        fileBody.thumbnailUrl=url;

        Attachment attachment=new Attachment(AttachmentType.FILE,"file");
        attachment.setBody(fileBody);
        return attachment;
    }


    /**
     * Copies the recorded file into the disk cache and points the audio body at the returned
     * location. duration is stored as given, and getMessageDesc shows it followed by "'s".
     */
    public static Attachment generateAudioAttachment(FileInfo file,int duration,UMSJSONObject attri){

        String url=FileLoader.getInstance().saveToDiskCache(file);
        AudioBody body=new AudioBody();
        body.url=url;
        body.fileSize=file.getSize();
        body.contentType= ContentType.of(file.getContentType());
        body.duration=duration;

        Attachment attachment =new Attachment(AttachmentType.AUDIO,file.getDesc());
        // A non-null attri replaces the attachment's attributes; null keeps whatever the
        // constructor set.
        if(attri!=null){
            attachment.attributes=attri;
        }
        attachment.setBody(body);
        return attachment;
    }
    /**
     * Caches the file, then builds a FILE attachment with size, content type and name. For image
     * and video content it also stores the duration, a false "compress" flag, and the sizes
     * normalized for rotation.
     */
    public static Attachment generateFileAttachment(FileInfo file,UMSJSONObject attri){

        String url=FileLoader.getInstance().saveToDiskCache(file);

        FileBody body=new FileBody();
        body.url=url;
        body.fileSize=file.getSize();
        body.contentType= ContentType.of(file.getContentType());
        body.filename=file.getName();
        Attachment attachment =new Attachment(AttachmentType.FILE,file.getDesc());
        if(attri!=null){
            attachment.attributes=attri;
        }
        // Only content whose main type is "video" or "image" gets the duration and "compress"
        // attributes; other files keep attri or the constructor's attributes.
        if( body.contentType.mainType.equals("video")||body.contentType.mainType.equals("image")){
            if(attachment.attributes==null){
                attachment.attributes=UMSJSONObject.newObject();
            }
            attachment.attributes.append("duration",file.getDuration()).
                    append("compress",false);

        }

        int w= file.getWidth();
        int h=file.getHeight();
        int rotation=file.getRotation();
        // For 90 or 270 degree rotations a portrait size is swapped to landscape, so the stored
        // width is at least the height. Example: 1080x1920 at 90 degrees is stored as 1920x1080,
        // which getAttachmentImageScale turns back into 0.5625.
        if(rotation%180!=0){
            if( w < h ){
                w=file.getHeight();
                h=file.getWidth();
            }
        }
        if(w>0&&h>0){
            attachment.setDimensions(w,h);
            rotation=file.getRotation();
            // The rotation is added only when setDimensions produced a "dimensions" object; sizes
            // of 0 or less skip both steps.
            if(attachment.attributes!=null&&attachment.attributes.containsKey("dimensions")){
                attachment.attributes.getJSONObject("dimensions").append("rotation",rotation);
            }
        }

        attachment.setBody(body);
        return attachment;
    }

    /**
     * Picks the wrapper by substring search in the MIME string, testing "image" before "video",
     * with a generic file message for everything else.
     */
    public static IMessage generateSendingMessageByFileType(FileInfo info,UMSMessage message){
        IMessage iMessage=null;
        String type=info.getContentType();
        if(type.contains("image")){
            iMessage=new  ImageMessage(message);

        }else if(type.contains("video")){
            iMessage=new VideoMessage(message);
        }else{
            iMessage=new FileMessage(message);

        }
        return iMessage;
    }

    /**
     * Schedules a reject of the call invite on the main thread after 10,000 ms.
     */
    public static void rejectDelay(final String  channelName, final String  creator, final String  messageId) {
        Runnable r=new Runnable() {
            @Override
            public void run() {
                GroukSdk.getInstance().rejectAgora(channelName,creator,messageId);
            }
        };

        ThreadUtils.getMainHandler().postDelayed(r,10000);

    }

    /**
     * Returns whether the conversation belongs to a hidden robot account, and as a side effect
     * reacts to call-related attributes on its last message. For robot conversations it posts an
     * unread-count event and handles new invites; for others it only forwards call state changes
     * as events.
     */
    public static boolean checkIfShowInConVList(Conversation conversation){
        boolean isRobot=MessageUtils.isHidedRobot(conversation.getConvID());
        // The unread-count event is posted on the UI thread for every robot conversation, whether
        // or not it carries a call message.
        if(isRobot){

            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new UnReadCountChangeEvent(conversation));
                }
            });

            // Everything below reads the attributes of the conversation's last message; without
            // them only the event above is sent.
            if(conversation.getMessageDesc()!=null&&conversation.getMessageDesc().getAttributes()!=null){
                UMSJSONObject attributes=conversation.getMessageDesc().getAttributes();
                String type=attributes.getString("type");
                String state=attributes.getString("state");

                 // Only "agora" typed messages are handled. A null "state" marks a new invite; the
                 // "switch" state is forwarded as an event.
                 if("agora".equals(type)){
                    String channelName= attributes.getString("channelName");
                    int agoraType=attributes.getValueAsInt("agoraType",-1);
                    if(state==null){
                        int channelType=attributes.getValueAsInt("channelType",-1);

                        // An agoraType of 0 or less, including the -1 default, ignores the invite.
                        // channelType 1 is the one-to-one path and 2 the group path; any other
                        // value does nothing.
                        if(agoraType>0){
                            if(channelType==1){
                                // When a call is already running, a newer invite is only recorded
                                // and marked read in the GROUP "h37" label. It is rejected after
                                // 10 seconds only when the user's allowAgora is UNABLE; otherwise
                                // no screen is opened.
                                if(isAgoraAlive()){
                                    // Only invites with a positive conversation count and an item
                                    // ID above latestAgoroInvite are handled, so the same invite
                                    // seen again on a later refresh is skipped.
                                    if(conversation.getCount()>0&&conversation.getMessageDesc().getItemID()>latestAgoroInvite){
                                        latestAgoroInvite=conversation.getMessageDesc().getItemID();
                                        GroukSdk.getInstance().updateReadIndex(new ConversationLabel(UMSConvType.GROUP,GroukSdk.getInstance().currentUid(),"h37"),latestAgoroInvite);
                                        if(GroukSdk.getInstance().currentLoginUser().allowAgora==StatusEnums.UNABLE){
                                            MessageUtils.rejectDelay(channelName,attributes.getString("creator"),conversation.getMessageDesc().getMsgID());
                                        }

                                    }
                                }else{
                                    if(conversation.getCount()>0&&conversation.getMessageDesc().getItemID()>latestAgoroInvite){
                                        // A pending invite still waiting in MyHandler is dropped,
                                        // so when invites arrive in quick succession only the
                                        // newest opens a screen.
                                        if(MyHandler.hasMessages(AGORA_MESSAGE)){
                                            MyHandler.removeMessages(AGORA_MESSAGE);
                                        }
                                        // Raising the marker here, before the delayed message
                                        // runs, stops the same invite from being scheduled twice.
                                        latestAgoroInvite=conversation.getMessageDesc().getItemID();
                                        //                                        点击跳转到音视频界面
                                        if(GroukSdk.getInstance().currentLoginUser().allowAgora==StatusEnums.UNABLE){
                                            GroukSdk.getInstance().updateReadIndex(new ConversationLabel(UMSConvType.GROUP,GroukSdk.getInstance().currentUid(),"h37"),latestAgoroInvite);
                                        }else{
                                            // The 1-second delayed message carries what MyHandler
                                            // needs for the one-to-one screen, with the last
                                            // message's ID as the message ID. A user whose
                                            // allowAgora is UNABLE is only marked read.
                                            Message msg=new Message();
                                            msg.what=AGORA_MESSAGE;
                                            Bundle b=new Bundle();
                                            b.putString("channelName",channelName);
                                            b.putInt("channelType",channelType);
                                            b.putInt("agoraType",agoraType);
                                            b.putString("creator",attributes.getString("creator"));
                                            b.putString("messageId",conversation.getMessageDesc().getMsgID());
                                            msg.setData(b);
                                            MyHandler.sendMessageDelayed(msg,1000);
                                        }

                                    }
                                }
                            }else if(channelType==2){
                                // Group invites follow the same steps as one-to-one invites, but
                                // the rejected or accepted message ID comes from the
                                // "groupMessageId" attribute instead of the last message's ID.
                                if(isAgoraAlive()){
                                    if(conversation.getCount()>0&&conversation.getMessageDesc().getItemID()>latestAgoroInvite){
                                        latestAgoroInvite=conversation.getMessageDesc().getItemID();
                                        GroukSdk.getInstance().updateReadIndex(new ConversationLabel(UMSConvType.GROUP,GroukSdk.getInstance().currentUid(),"h37"),latestAgoroInvite);
                                        if(GroukSdk.getInstance().currentLoginUser().allowAgora==StatusEnums.UNABLE){
                                            MessageUtils.rejectDelay(channelName,attributes.getString("creator"),attributes.getString("groupMessageId"));
                                        }
                                    }
                                }else{
                                    if(conversation.getCount()>0&&conversation.getMessageDesc().getItemID()>latestAgoroInvite){
                                        if(MyHandler.hasMessages(AGORA_MESSAGE)){
                                            MyHandler.removeMessages(AGORA_MESSAGE);
                                        }
                                        latestAgoroInvite=conversation.getMessageDesc().getItemID();
                                        //                                        点击跳转到音视频界面
                                        if(GroukSdk.getInstance().currentLoginUser().allowAgora==StatusEnums.UNABLE){
                                            GroukSdk.getInstance().updateReadIndex(new ConversationLabel(UMSConvType.GROUP,GroukSdk.getInstance().currentUid(),"h37"),latestAgoroInvite);
                                        }else{
                                            Message msg=new Message();
                                            msg.what=AGORA_MESSAGE;
                                            Bundle b=new Bundle();
                                            b.putString("channelName",channelName);
                                            b.putInt("channelType",channelType);
                                            b.putInt("agoraType",agoraType);
                                            b.putString("creator",attributes.getString("creator"));
                                            // "gid" goes into the bundle because MyHandler passes
                                            // the group ID on to AgoraGroupTalkActivity for
                                            // channelType 2.
                                            b.putString("messageId",attributes.getString("groupMessageId"));
                                            b.putString("groupId",attributes.getString("gid"));
                                            msg.setData(b);
                                            MyHandler.sendMessageDelayed(msg,1000);
                                        }

                                    }
                                }
                            }
                        }

                    }else if("switch".equals(state)){
                        // A "switch" state is sent to listeners with the agoraType and the last
                        // message's ID; no invite bookkeeping happens.
                        ThreadUtils.runOnUiThread(()->{EventBus.getDefault().post(new AgoraStateChangeEvent(channelName, state,agoraType).setMessageId(conversation.getMessageDesc().getMsgID()));});
                    }
                }
            }
        }else{
            // For conversations that are not hidden robots, "agora" messages only produce
            // AgoraStateChangeEvent posts on the UI thread; latestAgoroInvite is left alone.
            if(conversation.getMessageDesc()!=null&&conversation.getMessageDesc().getAttributes()!=null) {
                UMSJSONObject attributes = conversation.getMessageDesc().getAttributes();
                String type = attributes.getString("type");

                if ("agora".equals(type)) {
                    String channelName = attributes.getString("channelName");
                    String state = attributes.getString("state");
                    
                    // Direct chats post the event only when a state is present.
                    if(conversation.getConvID().conversationType==UMSConvType.DIRECT){
                        if(state!=null){
                            ThreadUtils.runOnUiThread(()->{EventBus.getDefault().post(new AgoraStateChangeEvent(channelName, state).setMessageId(conversation.getMessageDesc().getMsgID()));});
                        }
                    }else{
                        // Group chats always post, even with a null state, and attach the
                        // "persons" and "invite" arrays as joined and not-yet-joined members.
                        UMSJSONArray persons = attributes.getJSONArray("persons");
                        UMSJSONArray invites = attributes.getJSONArray("invite");
                        ThreadUtils.runOnUiThread(() -> {
                            EventBus.getDefault().post(new AgoraStateChangeEvent(channelName, state).setJoinedMembers(persons).setUnjoinedMembers(invites).setMessageId(conversation.getMessageDesc().getMsgID()));
                        });
                    }
                    

                }
            }
        }
        return isRobot;
    }

    /**
     * True while either the one-to-one or the group call manager reports itself alive;
     * checkIfShowInConVList uses this to decide between only recording a new invite and opening
     * it.
     */
    public static boolean isAgoraAlive(){return AgoraManager.isAlive()|| AgoraGroupManager.isAlive();}
}
