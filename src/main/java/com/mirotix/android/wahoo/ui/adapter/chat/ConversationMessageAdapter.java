/*
 * Feeds a RecyclerView with one conversation's messages: it keeps an ordered list of IMessage
 * rows, picks a holder class for each row from the message type and from whether currentUid sent
 * it, and hands every holder the adapter-wide settings on each bind. Rows arrive through sync
 * promises: initMessage loads the first page and merges outbox messages, loadMoreMessage pages
 * older or newer items, and loadNewMessage pulls items announced by sync changes; each of these
 * drops burnable messages that are already burned. The constructor registers the adapter on the
 * default EventBus, and its events drive new-message loading, read-flag refresh, row deletion,
 * clearing and audio auto-play, so destroy() has to be called to unregister. The loaders share the
 * item-id cursors locateItemID and oldestItemId to know which ranges are already shown, and
 * several promise callbacks post their notifications through ThreadUtils.runOnUiThread.
 */
package com.mirotix.android.wahoo.ui.adapter.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bean.core.concurrent.UMSPromise;
import com.bean.core.json.UMSJSONObject;
import com.bean.core.message.UMSMessage;
import com.bean.core.sync.SyncFolderType;
import com.bean.core.sync.SyncObjectType;
import com.bean.core.sync.SyncOperation;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ThreadUtils;
import com.im.android.sdk.Logger;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.account.AccountManager;
import com.mirotix.android.wahoo.bean.AudioMessage;
import com.mirotix.android.wahoo.bean.its.IMessage;
import com.mirotix.android.wahoo.conversation.Conversation;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.db.Friend;
import com.mirotix.android.wahoo.db.Outboxs;
import com.mirotix.android.wahoo.event.LocalMesasgeDelEvent;
import com.mirotix.android.wahoo.event.MessageClearEvent;
import com.mirotix.android.wahoo.event.MsgReadNotice;
import com.mirotix.android.wahoo.event.PlayNextAudioEvent;
import com.mirotix.android.wahoo.event.SyncChangeEvent;
import com.mirotix.android.wahoo.event.SyncCheckoutEvent;
import com.mirotix.android.wahoo.ui.adapter.chat.holder.AudioMessageReceiveHolder;
import com.mirotix.android.wahoo.ui.adapter.chat.holder.AudioMessageSendHolder;
import com.mirotix.android.wahoo.ui.adapter.chat.holder.BaseMessageHolder;
import com.mirotix.android.wahoo.ui.adapter.chat.holder.FileMessageReceiveHolder;
import com.mirotix.android.wahoo.ui.adapter.chat.holder.FileMessageSendHolder;
import com.mirotix.android.wahoo.ui.adapter.chat.holder.ImgMsgReceiveHolder;
import com.mirotix.android.wahoo.ui.adapter.chat.holder.ImgMsgSendHolder;
import com.mirotix.android.wahoo.ui.adapter.chat.holder.LocationMessageReceiveHolder;
import com.mirotix.android.wahoo.ui.adapter.chat.holder.LocationMessageSendHolder;
import com.mirotix.android.wahoo.ui.adapter.chat.holder.MessageIndicatorHolder;
import com.mirotix.android.wahoo.ui.adapter.chat.holder.RedPacketMessageReceiveHolder;
import com.mirotix.android.wahoo.ui.adapter.chat.holder.RedPacketMessageSendHolder;
import com.mirotix.android.wahoo.ui.adapter.chat.holder.SystemMessageReceiveHolder;
import com.mirotix.android.wahoo.ui.adapter.chat.holder.TextMessageReceiveHolder;
import com.mirotix.android.wahoo.ui.adapter.chat.holder.TextMessageSendHolder;
import com.mirotix.android.wahoo.ui.adapter.chat.holder.TransferMessageReceiveHolder;
import com.mirotix.android.wahoo.ui.adapter.chat.holder.TransferMessageSendHolder;
import com.mirotix.android.wahoo.ui.adapter.chat.holder.UserCardReceiveHolder;
import com.mirotix.android.wahoo.ui.adapter.chat.holder.UserCardSendHolder;
import com.mirotix.android.wahoo.ui.adapter.chat.holder.VideoMessagSendHolder;
import com.mirotix.android.wahoo.ui.adapter.chat.holder.VideoMessageReceiveHolder;
import com.mirotix.android.wahoo.ui.conversation.ConversationFragment;
import com.mirotix.android.wahoo.ui.conversation.group.GroupSetting;
import com.mirotix.android.wahoo.utils.FileUtil;
import com.mirotix.android.wahoo.utils.MessageUtils;
import com.mirotix.android.wahoo.utils.SyncUtils;
import com.mirotix.android.wahoo.utils.manager.AudioPlayManager;
import com.mirotix.android.wahoo.utils.rxjava.RxUtils;

import app.friend.model.UserProfile;
import app.attachment.Attachment;
import app.attachment.AudioBody;
import app.attachment.ConversationLabel;
import app.call.Transform;
import app.promise.DoneCallback;
import app.promise.FailCallback;
import app.promise.PipeFunction;
import app.promise.PipePromise;
import app.promise.Promise;
import app.sync.SyncChange;
import app.sync.SyncChangeSet;
import app.sync.SyncItem;
import app.sync.SyncObject;
import app.sync.SyncObjectKey;

import com.blankj.utilcode.util.ToastUtils;

import app.common.CommonUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.EventBus;

/**
 * View types come in pairs: a sent type is positive and the matching received type is its
 * negation, so the sign of a type tells which side the bubble is on. The values 0 and 100 sit
 * outside that pairing.
 */
public class ConversationMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // 文本消息发送
    public static final int Message_Type_Text_Send = 1;
    // 文本消息接受
    public static final int Message_Type_Text_From = -1;
    // 图片消息发送
    public static final int Message_Type_Img_Send = 2;
    // 图片消息接受
    public static final int Message_Type_Img_From = -2;
    // 视频消息发送
    public static final int Message_Type_Video_Send = 3;
    // 视频消息接受
    public static final int Message_Type_Video_From = -3;
    // 音频消息发送
    public static final int Message_Type_Voice_Send = 4;
    // 音频消息接受
    public static final int Message_Type_Voice_From = -4;

    /**
     * Returned by getItemViewType for a FILE message whose sender is currentUid, and turned into a
     * FileMessageSendHolder by onCreateViewHolder.
     */
    public static final int Message_Type_File_Send = 5;

    /**
     * The received counterpart of Message_Type_File_Send, returned for a FILE message from anyone
     * other than currentUid, and turned into a FileMessageReceiveHolder.
     */
    public static final int Message_Type_File_From = -5;
    //红包消息发送
    public static final int Message_Type_Red_Packet_Send = 6;
    //红包消息接收
    public static final int Message_Type_Red_Packet_From = -6;
    //转账消息发送
    public static final int Message_Type_Transfer_Send = 7;
    //转账消息接收
    public static final int Message_Type_Transfer_From = -7;
    //发送用户名片消息
    public static final int Message_Type_User_Card_Send = 8;
    //接收用户名片消息
    public static final int Message_Type_User_Card_From = -8;
    //位置消息发送请求
    public static final int Message_Type_Location_Send = 9;
    //位置消息接收
    public static final int Message_Type_Location_From = -9;

    /**
     * getItemViewType also returns this for any message it cannot classify: a null row, a null UMS
     * message, a null sender, or a type matched by neither switch. All of those render with
     * SystemMessageReceiveHolder.
     */
    public static final int Message_Type_System_Notice = 0;

    /**
     * getItemViewType in this class never returns this value. onCreateViewHolder inflates
     * item_message_indicator and builds a MessageIndicatorHolder for it.
     */
    public static final int Message_Type_System_Indicator = 100;

    public static int MODE_NORMAL = 0;

    public static int MODE_CHECKABLE = 1;

    /**
     * The count is passed to every holder on bind and to MessageUtils.hasMessageBurned when
     * fetched burnable messages are filtered. Set it before initMessage so that the first page is
     * filtered with the real member count.
     */
    public void setGroupMemberCount(int groupMemberCount) {
        this.groupMemberCount = groupMemberCount;
    }

    public int groupMemberCount;

    /**
     * Receives the unread count that initMessage computes 100 ms after the first page is placed.
     * The call happens only when the last visible row is not the final row and is newer than the
     * stored read index.
     */
    public interface onUnReadChangeListener{
        void callbackUnReadCount(int unreadCount);
    }
    public onUnReadChangeListener onUnReadCallback;

    public void setOnUnReadCallback(onUnReadChangeListener onUnReadCallback) {
        this.onUnReadCallback = onUnReadCallback;
    }

    /**
     * Static, so every adapter instance shares it. initMessage raises it by 20 each time a page
     * turns out to be entirely burned and sets it back to 20 once a page keeps a message.
     * loadNewMessage uses it both as the fetch size and as the threshold between appending rows
     * and reloading the list.
     */
    public static int DEFAULT_PER_MESSAGE_COUNT = 20;

    public boolean scrollToBottom;

    /**
     * The adapter position of a row is its index in this list. The list is public and is changed
     * both inside main-thread runnables and directly inside promise callbacks; burn and
     * onReceiveNotice take its monitor while they change it.
     */
    public List<IMessage> messageList = new ArrayList<>();

    /**
     * Set by collectLocatedMessages to the index, within the fetched window, of the item whose id
     * equals locateItemID. While it is -1, initMessage scrolls to the end instead of jumping to a
     * row.
     */
    public int locatePosition = -1;

    /**
     * Starts as the item id to jump to, where a negative value means none. Once messages load it
     * follows the largest item id seen, and loadNewMessage fetches upward from it.
     * onMessageCheckOut only acts while this value is -1 or lower.
     */
    public int locateItemID = -1;

    /**
     * The smallest item id known to be loaded, used as the upper bound when loadMoreMessage pages
     * older messages; -1 means not yet known. loadNewMessage moves it to the smallest id of a
     * batch that replaces the whole list.
     */
    public int oldestItemId = -1;

    /**
     * When true, clear and addItems change the list without notifying the RecyclerView, and reload
     * then sends the change and remove ranges itself, based on the old count.
     */
    public boolean quiet = false;

    /**
     * Pushed to each holder on bind. A holder's multiple-choice click sets it, and setNormal
     * clears it.
     */
    public boolean multipleChooseAble = false;

    /**
     * Holds the object ids of selected messages. This same set object is passed to every holder on
     * bind, and getCollectMesssages and getForwardMesssage read their ids from it.
     */
    public HashSet<String> checkedMesssage = new HashSet<>();

    public int localLatest = -1;

    /**
     * A single instance is passed to every holder on bind. enableGroupProtect changes it in place,
     * so rows already on screen pick up the change only when they are bound again.
     */
    public GroupSetting groupSetting = new GroupSetting();

    public void enableGroupProtect(boolean protect){
        groupSetting.setEnableProtect(protect);
    }

    /**
     * Turns multi-select off and empties the selection, then rebinds every row so each holder gets
     * the flag off and an empty set.
     */
    public void setNormal(){
        multipleChooseAble = false;
        checkedMesssage.clear();
        notifyDataSetChanged();
    }

    public HashSet<String> getCheckedMesssage() {
        return checkedMesssage;
    }

    public boolean isInChooseModel(){
        return multipleChooseAble;
    }

    /**
     * Derived from convId in the constructor. It is the key of this conversation's message folder
     * and is used for every fetch below.
     */
    public SyncObjectKey folderID;

    /**
     * me and to are passed to every holder's bindMessage. me is read from AccountManager, and to
     * is the Friend found for the id that convId resolves to.
     */
    public UserProfile me;

    public Friend to;

    public ConversationFragment fragment;

    public RecyclerView recyclerView;

    public ConversationLabel convId;

    /**
     * Decides the sign of each row's view type in getItemViewType: a sender equal to this id gives
     * a sent row.
     */
    public String currentUid;

    public boolean muted = false;

    /**
     * Only onBindViewHolder reads this value, so rows already on screen keep the old value until
     * they are bound again.
     */
    public void setMuted(boolean muted){
        this.muted = muted;
    }

    /**
     * Registers the adapter with the default EventBus, so each instance needs a matching destroy()
     * call. It also resets the static BaseMessageHolder.timestamp to the current time, which every
     * holder class shares.
     */
    public ConversationMessageAdapter(ConversationFragment fragment,
                                      RecyclerView recyclerView,
                                      ConversationLabel convId, int locateItemId){
        this.fragment= fragment;
        this.recyclerView = recyclerView;
        this.convId = convId;
        this.folderID = SyncObjectKey.ofConversation(convId);
        this.locateItemID = locateItemId;
        this.currentUid = GroukSdk.getInstance().currentUid();
        BaseMessageHolder.timestamp = System.currentTimeMillis();
        this.me = AccountManager.getUserInfo();
        // The AccountManager fallback below runs only after this lookup, so resolve receives
        // whatever the SDK returned, and that may be null.
        this.to = Friend.searchOneById(convId.resolve(currentUid));
        // Falls back to the stored profile id when the SDK has no uid. If both are null,
        // currentUid stays null, and getItemViewType then treats every message that has a sender
        // as received.
        if(currentUid == null){
            UserProfile userInfo = AccountManager.getUserInfo();
            currentUid = userInfo==null?null: userInfo.id;
        }
        EventBus.getDefault().register(this);
        // RecyclerView calls both this listener and the adapter's onViewRecycled for each recycled
        // holder, so unbind runs twice on every recycle of a message holder.
        recyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
                if (holder instanceof BaseMessageHolder){
                    BaseMessageHolder b = (BaseMessageHolder)holder;
                    b.unbind();
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Unknown view types fall back to the sent-text holder rather than failing. The indicator
        // row is inflated with the application context from Utils.getApp(), not the parent's context.
        switch (viewType) {
            case Message_Type_Text_Send:
                return TextMessageSendHolder.newInstance(parent);
            case Message_Type_Text_From:
                return TextMessageReceiveHolder.newInstance(parent);
            case Message_Type_Img_Send:
                return ImgMsgSendHolder.newInstance(parent);
            case Message_Type_Img_From:
                return ImgMsgReceiveHolder.newInstance(parent);
            case Message_Type_Voice_Send:
                return AudioMessageSendHolder.newInstance(parent);
            case Message_Type_Voice_From:
                return AudioMessageReceiveHolder.newInstance(parent);
            case Message_Type_Video_Send:
                return VideoMessagSendHolder.newInstance(parent);
            case Message_Type_Video_From:
                return VideoMessageReceiveHolder.newInstance(parent);
            case Message_Type_File_Send:
                return FileMessageSendHolder.newInstance(parent);
            case Message_Type_File_From:
                return FileMessageReceiveHolder.newInstance(parent);
            case Message_Type_User_Card_From:
                return UserCardReceiveHolder.newInstance(parent);
            case Message_Type_User_Card_Send:
                return UserCardSendHolder.newInstance(parent);
            case Message_Type_System_Notice:
                return SystemMessageReceiveHolder.newInstance(parent);
            case Message_Type_Location_From:
                return LocationMessageReceiveHolder.newInstance(parent);
            case Message_Type_Location_Send:
                return LocationMessageSendHolder.newInstance(parent);
            case Message_Type_Red_Packet_From:
                return RedPacketMessageReceiveHolder.newInstance(parent);
            case Message_Type_Red_Packet_Send:
                return RedPacketMessageSendHolder.newInstance(parent);
            case Message_Type_Transfer_Send:
                return TransferMessageSendHolder.newInstance(parent);
            case Message_Type_Transfer_From:
                return TransferMessageReceiveHolder.newInstance(parent);
            case Message_Type_System_Indicator:
                LayoutInflater inflater = LayoutInflater.from(Utils.getApp());
                View view = inflater.inflate(R.layout.item_message_indicator, parent, false);
                return new MessageIndicatorHolder(view);
            default:
                return TextMessageSendHolder.newInstance(parent);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof BaseMessageHolder){
            ((BaseMessageHolder) holder).unbind();
        }
        super.onViewRecycled(holder);
    }

    /**
     * Each bind pushes the adapter's shared settings into the holder, binds the message, and then
     * calls init with the message in the row above, or with null at position 0. The listeners are
     * created again on every bind and capture this holder.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof BaseMessageHolder){
            BaseMessageHolder baseMessageHolder = (BaseMessageHolder) holder;
            // This runs on every bind, so a change to any of these settings reaches a row only
            // when that row is next bound.
            baseMessageHolder.enableGroupProtect(groupSetting);
            baseMessageHolder.setMuted(this.muted);
            baseMessageHolder.setMultipleChooseAble(multipleChooseAble);
            baseMessageHolder.setCheckedMesssage(checkedMesssage);
            baseMessageHolder.setGroupMemberCount(groupMemberCount);
            baseMessageHolder.bindMessage(messageList.get(position), me, to);
            if (position>0){
                baseMessageHolder.init(messageList.get(position-1));
            }else{
                baseMessageHolder.init(null);
            }

            // A multiple-choice action on any single row turns selection mode on for the fragment
            // and for the whole list, because notifyDataSetChanged rebinds every row with the flag
            // set.
            baseMessageHolder.setOnMultipleChoiceClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(fragment != null){
                        fragment.setMultipleChooseModel(true);
                    }
                    multipleChooseAble = true;
                    notifyDataSetChanged();;
                }
            });
            baseMessageHolder.setmReferenceClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it follows inserts above this row.
                    // Messages that can burn cannot be quoted.
                    int pos = baseMessageHolder.getAdapterPosition();
                    // An invalid position, a missing item or a burnable message all lead to the
                    // not-quotable toast. A valid item is passed to fragment.reference only while
                    // the fragment is still attached.
                    if(pos != RecyclerView.NO_POSITION && getItem(pos)!=null && !MessageUtils.isBurnAble(getItem(pos))){
                        if(fragment != null){
                            fragment.reference(getItem(pos));
                        }
                    } else
                    {
                        ToastUtils.showShort(R.string.message_un_quatoable);
                    }
                }
            });
            // The removal holds the messageList monitor, the same one onReceiveNotice takes while
            // it replaces refreshed rows.
            baseMessageHolder.setOnBurnListener(new BaseMessageHolder.OnBurnListener() {
                @Override
                public void onMessageBurned(IMessage iMessage) {
                    synchronized (messageList){
                        burn(iMessage);
                    }
                }
            });
            baseMessageHolder.setOnMentionedListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Like the reference listener, this reads the position at click time. fragment is
                    // not null-checked here, so it must not fire after destroy().
                    int pos = baseMessageHolder.getAdapterPosition();
                    IMessage iMessage = pos == RecyclerView.NO_POSITION ? null : getItem(pos);
                    if(iMessage != null){
                        fragment.addMentionBylongClick(iMessage.getUMSMessage().getFrom(),iMessage.getUMSMessage().getDisplayUsername());
                    }
                }
            });
        }
    }


    /**
     * Only the upper bound is checked: an index equal to or past the size gives null, while a
     * negative index reaches List.get and throws IndexOutOfBoundsException.
     */
    final IMessage getItem(int index){
        if(messageList==null){
            return null;
        }
        if (messageList.size()<=index){
            return null;
        }
        return messageList.get(index);
    }

    @Override
    public int getItemCount() {
        return messageList==null?0:messageList.size();
    }

    /**
     * The sign encodes the side: a sender equal to currentUid gives the positive send type, and
     * anyone else gives the negative receive type. Example: a PICTURE message from another user
     * gives -2 and so an ImgMsgReceiveHolder.
     */
    @Override
    public int getItemViewType(int position) {
        IMessage message = getItem(position);
        if(message == null){
            return 0;
        }
        if (message.getUMSMessage() == null){
            return 0;
        }
        if (message.getUMSMessage().getFrom() == null){
            return 0;
        }
        if (message.getUMSMessage().getFrom().equals(currentUid)){
            switch (message.getIMessageType()){
                case TEXT:
                    return Message_Type_Text_Send;
                case PICTURE:
                    return Message_Type_Img_Send;
                case VIDEO:
                    return Message_Type_Video_Send;
                case AUDIO:
                    return Message_Type_Voice_Send;
                case FILE:
                    return Message_Type_File_Send;
                case RED_PACKET:
                    return Message_Type_Red_Packet_Send;
                case TRANSFER:
                    return Message_Type_Transfer_Send;
                case USER_CARD:
                    return Message_Type_User_Card_Send;
                case LOCATION:
                    return Message_Type_Location_Send;
            }
        }else{
            switch (message.getIMessageType()){
                case TEXT:
                    return Message_Type_Text_From;
                case PICTURE:
                    return Message_Type_Img_From;
                case VIDEO:
                    return Message_Type_Video_From;
                case AUDIO:
                    return Message_Type_Voice_From;
                case FILE:
                    return Message_Type_File_From;
                case RED_PACKET:
                    return Message_Type_Red_Packet_From;
                case TRANSFER:
                    return Message_Type_Transfer_From;
                case USER_CARD:
                    return Message_Type_User_Card_From;
                case LOCATION:
                    return Message_Type_Location_From;
            }
        }
        return 0;
    }

    private int findItemByItemId(int itemId){
        if(getItemCount()<=0){
            return -1;
        }
        for(int i = 0; i < getItemCount() ; i++){
            if(getItem(i).getUMSMessage().getItemID() == itemId){
                return i;
            }
        }
        return -1;
    }

    /**
     * Replaces the whole list and reports only the difference in size. For example, going from 30
     * old to 20 new rows with quiet set sends changed(0,20) and removed(20,10). Unless quiet is
     * set, clear() already reports the removals, so the old count is then taken as 0.
     */
    private void reload(List<UMSMessage> messageList){
        final int oldCount = quiet ? getItemCount() : 0;
        final int newCount = messageList.size();
        clear();
        List<IMessage> imessageList = MessageUtils.transMessagesToIMessages(messageList);
        if (this.messageList == null){
            this.messageList = new ArrayList<>();
        }
        this.messageList.addAll(imessageList);
        if(oldCount == newCount){
            notifyItemRangeChanged(0,newCount);
        }else if(oldCount< newCount){
            notifyItemRangeChanged(0, oldCount);
            notifyItemRangeInserted(oldCount, newCount-oldCount);
        }else{
            notifyItemRangeChanged(0, newCount);
            notifyItemRangeRemoved(newCount, oldCount - newCount );
        }
        // The scroll is requested after the notifications, and scrollToEndSmooth reads the item
        // count only when its delayed runnable runs, so the new rows are counted.
        scrollToEndSmooth();
    }

    /**
     * A null or empty list is left alone, and nothing is notified. When quiet is set the
     * RecyclerView is not told about the removal, so the caller has to send its own range
     * notifications, as reload does.
     */
    public void clear(){
        int notifyCount = messageList == null?0:messageList.size();
        if ( notifyCount > 0){
            messageList.clear();
            if (!quiet){
                notifyItemRangeRemoved(0, notifyCount);
            }
        }
    }

    /**
     * Appends at the current end, in the iteration order of the collection.
     */
    public void addItems(Collection<UMSMessage> items){
        addItems(getItemCount(), items);
    }

    /**
     * An index past the end, or a null or empty collection, is ignored without notice. The
     * notification covers items.size() rows, which matches the list change only when MessageUtils
     * turns each message into exactly one IMessage.
     */
    public void addItems(int index, Collection<UMSMessage> items){
        if (index > getItemCount()){
            return;
        }
        if (items == null || items.size() <= 0) {
            return;
        }
        if (messageList == null){
            messageList = new ArrayList<>();
        }
        messageList.addAll(index, MessageUtils.transMessagesToIMessages(items));
        if(!quiet){
            notifyItemRangeInserted(index, items.size());
        }

    }

    /**
     * Clears the fragment and view references and unregisters from EventBus. After this call, the
     * methods that test recyclerView for null skip their scrolling and notifications.
     */
    public void destroy(){
        this.fragment = null;
        this.recyclerView = null;
        EventBus.getDefault().unregister(this);
    }

    public String getMessages(){
        return "lll";
    }

    @Subscribe
    public void onLocalMessageDelEvent(LocalMesasgeDelEvent event) {
        int position = messageList.indexOf(event.getMessage());
        if (position >= 0) {
            messageList.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Subscribe
    public void onMessageClearEvent(MessageClearEvent event){
        // Compares against the uid freshly read from the SDK, not the cached currentUid. The clear
        // is posted through ThreadUtils.runOnUiThread, presumably to run on the main thread.
        if (event.getObjectId().equals(convId.resolve(GroukSdk.getInstance().currentUid()))){
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    clear();
                }
            });
        }
    }

    /**
     * The notice's folder key is compared with the string form of this adapter's folder key; only
     * a match triggers onReceiveNotice, which refetches read flags.
     */
    @Subscribe
    public void onReadChange(MsgReadNotice read){
        if(read.getMessage().folderKey.equals(folderID.toString())){
            onReceiveNotice();
        }
    }


    /**
     * Only the folder type is checked here. The narrower match on this conversation happens inside
     * onReceiveNewMsg.
     */
    @Subscribe
    public void onReceive(SyncChangeEvent change){
        if(change.folderID.folderType == SyncFolderType.CONVERSATION){
            onReceiveNewMsg(change);
        }
    }

    /**
     * The outcome depends only on this adapter's own folderID and convId, not on anything carried
     * by the event.
     */
    @Subscribe
    public void onReceiveCheckout(SyncCheckoutEvent checkoutEvent){
        if (folderID.itemKey.equals(convId.toString())){
            onMessageCheckOut();
        }
    }

    private void onReceiveNewMsg(SyncChangeEvent change){

        SyncChangeSet changeSet = change.changeSet;
        SyncObjectKey folderID = change.folderID;
        if(changeSet!=null){
            if(folderID!=null &&folderID.itemKey.equals(convId.toString())){
                onMessageReceive(changeSet);
            }
            // Runs for every conversation change set that reaches here, so outbox entries are
            // removed even for messages that belong to other conversations.
            checkOutBox(changeSet.getObjects());
        }
    }

    /**
     * Deletes the outbox entry of every changed message that carries a local id, so the outbox no
     * longer keeps a copy of a message that sync now returns. onComplete is emitted even when
     * objectMap is null.
     */
    private void checkOutBox(final Map<String, SyncObject> objectMap) {
        RxUtils.doSomeThingWithCallBallNull(emitter -> {
            if (objectMap != null) {
                Collection<SyncObject> changed = objectMap.values();
                for (SyncObject o : changed) {
                    if (o instanceof UMSMessage) {
                        UMSMessage msg = (UMSMessage) o;
                        String localID = msg.getLocalId();
                        if (localID != null) {
                            Outboxs.delete(localID);
                        }
                    }
                }
            }
            emitter.onComplete();
        });
    }

    /**
     * Loads only while no item position is tracked and the folder reports a latest item. In that
     * case it fetches everything new up to that item.
     */
    private void onMessageCheckOut() {
        if(locateItemID <=-1){
            SyncItem latestItem = SyncUtils.getLatestItem(folderID);
            if (latestItem != null) {
                loadNewMessage(latestItem.itemId);
            }
        }
    }

    /**
     * Fetches the messages newer than the newest loaded row, up to latestItemID. They are either
     * appended or, when there are more than one page of them, used to replace the whole list. The
     * read index is advanced to latestItemID in both branches.
     */
    private void loadNewMessage(final int latestItemID){
        // The scan walks up from the last row and skips rows without an item id, such as outbox
        // rows at -1. The start moves, and locateItemID with it, only when a row's id is larger
        // than the current locateItemID.
        int startIndex = locateItemID;
        if (getItemCount() > 0) {
            int count = getItemCount();
            for (; count > 0; ) {
                IMessage msg = messageList.get(count-1);
                UMSMessage umsMessage = msg.getUMSMessage();
                if (umsMessage != null && umsMessage.getItemID() > -1) {
                    if (umsMessage.getItemID() > startIndex) {
                        startIndex = umsMessage.getItemID();
                        this.locateItemID = startIndex;
                        break;
                    }
                }
                count--;
            }
        }
        UMSPromise promise = null;
        int newMessageCount = 0;
        if (latestItemID >= 0) {
            // Example: newest loaded id 40 and latestItemID 70 give 30 new messages. With a page
            // size of 20, the fetch starts at 50 and its result replaces the list.
            newMessageCount = latestItemID - startIndex;
        }
        if (newMessageCount > 0) {
            int expectStartIndex = locateItemID;
            if (newMessageCount > DEFAULT_PER_MESSAGE_COUNT) {
                expectStartIndex = latestItemID - DEFAULT_PER_MESSAGE_COUNT;
            }
            // The fetch is chained on the read-index update through PipePromise, so pipeDone and
            // the fetch run only once that update produces its result.
            UMSPromise<Boolean> promiseRead = GroukSdk.getInstance().updateReadIndex(convId, latestItemID);
            final int start = expectStartIndex;
            promise = new PipePromise<>((Promise) promiseRead, new PipeFunction<Boolean, SyncItem[]>() {
                @Override
                public UMSPromise<SyncItem[]> pipeDone(Boolean result) {
                    // The end bound is one past latestItemID, the same pattern onReceiveNotice
                    // uses with locateItemID + 1.
                    return SyncUtils.fetchMessage(folderID, start, latestItemID + 1, true);
                }
            });
        } else {
            // With no new items only the read index moves. The resolved null then reaches onDone
            // as a null array, so nothing is added.
            GroukSdk.getInstance().updateReadIndex(convId, latestItemID);
            promise = Promise.resolved(null);
        }
        final int newCount = newMessageCount;
        ((Promise) promise).done(new DoneCallback<SyncItem[]>() {
            @Override
            public void onDone(SyncItem[] syncItems) {
                List<UMSMessage> messageList = new ArrayList<>();
                if (syncItems != null) {
                    if (newCount > DEFAULT_PER_MESSAGE_COUNT) {
                        // 大量未读消息使用全部重载的方式处理
                        oldestItemId = latestItemID;
                    }
                    for (SyncItem item : syncItems) {
                        if(item == null){
                            continue;
                        }
                        UMSMessage msg = (UMSMessage) item.object;
                        // locateItemID follows the largest item id in the batch as each item is
                        // read.
                        if(msg.getItemID()>locateItemID){
                            locateItemID = item.itemId;
                        }
                        if (newCount > DEFAULT_PER_MESSAGE_COUNT) {
                            // When the batch replaces the whole list, oldestItemId is moved down
                            // to the smallest fetched id, because the older rows are discarded and
                            // paging has to restart from the new top row.
                            if (oldestItemId > item.itemId) {
                                oldestItemId = item.itemId;
                            }
                        }
                        msg.setItemID(item.itemId);
                        // Burnable messages that MessageUtils reports as already burned for the
                        // current group size are dropped before they are shown.
                        if(MessageUtils.isBurnAble(msg)){
                            if(MessageUtils.hasMessageBurned(msg, groupMemberCount)){
                                continue;
                            }
                        }
                        messageList.add(msg);
                    }
                }
                if (messageList.size() > 0) {
                    final List<UMSMessage> copied = messageList;
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A reload avoids a gap between the old rows and a page that starts
                            // well above them. Smaller batches go through addMessage, which
                            // refreshes rather than duplicates messages already present by object
                            // id or localID.
                            if (newCount > DEFAULT_PER_MESSAGE_COUNT) {
                                reload(copied);
                            } else {
                                for (UMSMessage m : copied) {
                                    addMessage(m);
                                }
                            }
                        }
                    });
                    // This scroll is requested outside the UI runnable, on the promise's thread;
                    // scrollToEndSmooth posts its work to the main handler with a 100 ms delay.
                    scrollToEndSmooth();
                }
            }
        });
        ((Promise) promise).fail(new FailCallback() {
            @Override
            public void onFail(Throwable e) {
                // A failure of either the read-index update or the chained fetch is only logged,
                // and the list is left unchanged.
                Logger.error("applyNewMessage error",e);
            }
        });

    }

    /**
     * Finds the first row sent by currentUid whose "read" attribute is false, fetches items from
     * just before it up to locateItemID, and replaces the rows with matching object ids so they
     * are redrawn with fresh attributes.
     */
    private void onReceiveNotice(){
        if(CommonUtils.isEmpty(messageList)){
            return;
        }
        int startIndex = -1;

        int end = locateItemID+1;
        // stays true when no unread incoming message is found, then nothing is fetched
        boolean loadAll = true;

        for (int i = 0; i < messageList.size(); i++) {
            IMessage msg = messageList.get(i);
            // Received rows have negative types and system rows have 0, so only rows sent by
            // currentUid are checked for the read flag.
            if(this.getItemViewType(i) <=0) {
                continue;
            }
            Boolean hasRead = msg.getUMSMessage().getAttributes().getValueAsBoolean("read",false);
            if(!hasRead){
                loadAll = false;
                // Example: the first unread sent row has item id 57 and locateItemID is 60, so
                // fetchMessage is called with 56 and 61.
                startIndex = msg.getUMSMessage().getItemID() -1;
                break;
            }
        }
        if (!loadAll)   {
            int finalStartIndex = startIndex;
            UMSPromise<SyncItem[]> promise = SyncUtils.fetchMessage(this.folderID,
                    finalStartIndex, end, true);
            ((Promise) promise).done(new DoneCallback<SyncItem[]>() {
                @Override
                public void onDone(SyncItem[] syncItems) {
                    if(CommonUtils.isEmpty(syncItems)){
                        return;
                    }
                    // Each row is replaced while the list monitor is held, and its notification is
                    // posted to the UI thread by index. The index therefore has to stay valid
                    // until that runnable runs.
                    synchronized (ConversationMessageAdapter.this.messageList){
                        for(int i = 0; i < syncItems.length ; i++){
                            SyncItem syncItem = syncItems[i];
                            UMSMessage msg = (UMSMessage)syncItem.object;
                            for(int j = 0; j < messageList.size(); j ++){
                                // 根据ObjectID 去匹配消息
                                IMessage temp = messageList.get(j);
                                if (msg.getObjectID().equals(temp.getUMSMessage().getObjectID())){
                                    //更新的item 的下标
                                    messageList.set(j, MessageUtils.transMessageToImessage(msg));
                                    final int index = j;
                                    ThreadUtils.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            notifyItemChanged(index);
                                        }
                                    });
                                    break; //结束内部的循环
                                }
                            }
                        }

                    }
                }
            });
        }
    }

    /**
     * The changes are scanned from last to first, and only the first ADD_ITEM found, the latest
     * one in the set, calls loadNewMessage. Since that call fetches everything up to its item, one
     * call covers all additions in the set. The set's updates are then applied.
     */
    public void onMessageReceive(SyncChangeSet changeSet){
        List<SyncChange> changes = changeSet.changes;
        if(changes!=null){
            for(int i = changes.size() - 1; i >=0 ; i -- ){
                SyncChange change = changes.get(i);
                if(change.operation == SyncOperation.ADD_ITEM ){
                    loadNewMessage(change.itemId);
                    break;
                }
            }

            applyUpdateMessage(changeSet);

        }
    }

    /**
     * For each UPDATE change, a message flagged "deleted" replaces its matching row, which is then
     * redrawn. Any other update goes through contains, which replaces and redraws the row when the
     * message is present.
     */
    private void applyUpdateMessage(SyncChangeSet changeSet) {
        List<UMSMessage> addMsgList = new ArrayList<>();
        if(changeSet != null){
            List<SyncChange> list = changeSet.changes;
            Map<String, SyncObject> objectMap = changeSet.getObjects();
            if(list != null && list.size() > 0){
                for(SyncChange change : list){
                    if(change != null){
                        if(change.operation == SyncOperation.UPDATE){
                            final UMSMessage e = (UMSMessage)objectMap.get(change.objectId);
                            UMSJSONObject attributes = e.getAttributes();
                            boolean deleted = attributes.getValueAsBoolean("deleted", false);
                            if (deleted) {
                                for (int i = 0; i < messageList.size(); i++) {
                                    String objectID = messageList.get(i).getUMSMessage().getObjectID();
                                    String localID = messageList.get(i).getUMSMessage().getAttribute("localID");
                                    // && binds tighter than ||, so a row matches on equal object
                                    // ids or, failing that, on equal localID attributes.
                                    if (objectID != null && objectID.equals(e.getObjectID()) || localID != null && localID.equals(e.getAttribute("localID"))) {
                                        messageList.set(i, MessageUtils.transMessageToImessage(e));
                                        final int updateIndex = i;
                                        ThreadUtils.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                notifyItemChanged(updateIndex);
                                            }
                                        });
                                        break;
                                    }
                                }
                            } else {
                                if (contains(e)) {
                                    addMsgList.add(e);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Besides returning whether the message is present, a match replaces that row with a new
     * IMessage built from item and posts notifyItemChanged. The notification is skipped once
     * recyclerView is null, but the list is still updated. addMessageBottom and addIfAbsent rely
     * on this to refresh a known message instead of adding it again.
     */
    private boolean contains(UMSMessage item){
        if(messageList==null){
            return false;
        }
        for(int i = 0; i < messageList.size() ; i ++ ){
            String objectID = messageList.get(i).getUMSMessage().getObjectID();
            String localID = messageList.get(i).getUMSMessage().getAttribute("localID");
            if (objectID != null && objectID.equals(item.getObjectID()) || localID != null && localID.equals(item.getAttribute("localID"))){
                messageList.set(i, MessageUtils.transMessageToImessage(item));
                final int updateIndex = i;
                if(recyclerView!=null){
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyItemChanged(updateIndex);
                        }
                    });
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Appends through addMessageBottom, so a message already present is refreshed in place rather
     * than added a second time.
     */
    public void addMessage(UMSMessage msg){
       IMessage iMessage= MessageUtils.transMessageToImessage(msg);
       addMessageBottom(iMessage);
    }
    /**
     * Unlike addMessage, this path appends the whole batch without checking for duplicates.
     */
    public void addUmsMessages(List<UMSMessage> messageList){
        List<IMessage> imessageList = MessageUtils.transMessagesToIMessages(messageList);
        addMessages(imessageList);
    }

    /**
     * The insert position is computed after addAll. Example: with 10 rows and 3 added,
     * getItemCount() is 13, so rows 10 to 12 are reported.
     */
    public void addMessages(List<IMessage> msg){
        if(messageList==null){
            messageList =new ArrayList<>();
        }
        messageList.addAll(msg);
        notifyItemRangeInserted(getItemCount() - msg.size(), msg.size());
        scrollToEndSmooth();
    }

    public void addMessageBottom(IMessage msg){
        if(msg==null){
            return;
        }
        if(messageList==null){
            messageList =new ArrayList<>();
        }

        // A message already present by object id or localID has just been refreshed in place by
        // contains and is not appended.
        if(contains(msg.getUMSMessage())){
            return;
        }
        boolean visible = true;
        LinearLayoutManager layoutManger = recyclerView==null?null:
                (LinearLayoutManager)recyclerView.getLayoutManager();
        // Auto-scroll follows only when the last visible position is -1 or at least the count
        // minus 2, measured before the new row is added. Example: with 30 rows, a last visible
        // position of 28 scrolls, and 20 keeps the user's place. Without a layout manager the
        // value is 0, which scrolls only while there are at most two rows.
        int end = layoutManger!=null?layoutManger.findLastVisibleItemPosition():0;
        if(end <=-1 || end>=getItemCount()-2){
            visible = true;
        }else{
            visible = false;
        }

        messageList.add(msg);
        // Notified at the index the message was added at.
        notifyItemInserted(getItemCount() - 1);
        if(visible){
            scrollToEndSmooth();
        }

    }

    /**
     * Inserts at the given index, or appends through addMessageBottom when the index is at or past
     * the end.
     */
    public void addMessageIndex(UMSMessage message, int index){
        IMessage iMessage = MessageUtils.transMessageToImessage(message);
        insertMessage(iMessage,index);
    }

    /**
     * Removal happens only when RecyclerView is not computing a layout, because RecyclerView
     * throws if an adapter is notified during a layout pass. Otherwise the message stays in the
     * list.
     */
    public void burn(IMessage message){
        int index = messageList.indexOf(message);
        if (!recyclerView.isComputingLayout()){
            messageList.remove(message);
            notifyItemRemoved(index);
        }
    }

    private void insertMessage(IMessage msg, int index){
        if(msg==null){
            return;
        }
        if(this.messageList == null){
            this.messageList = new ArrayList<>();
        }
        if(index>=this.messageList.size()){
            addMessageBottom(msg);
        }else{
            LinearLayoutManager layoutManger = (LinearLayoutManager)recyclerView.getLayoutManager();
            int end = layoutManger!=null?layoutManger.findLastVisibleItemPosition():0;
            // Checked before the insert against the count minus 1, which is stricter than
            // addMessageBottom: the list follows only when the very last row is visible.
            boolean visible = end<=-1 || end>=getItemCount()-1;
            this.messageList.add(index, msg);
            notifyItemInserted(index);
            if (visible){
                scrollToEndSmooth();
            }
        }
    }

    /**
     * Returns false when contains finds the message, and in that case the row has already been
     * refreshed. Otherwise the message is appended and true is returned. initMessage uses the
     * false result to delete the outbox copy.
     */
    public boolean addIfAbsent(UMSMessage msg){
        if(!contains(msg)){
            addMessage(msg);
            return true;
        }
        return false;
    }

    /**
     * Loads the first page. It reads the stored read index, fetches either the latest page or a
     * window around locateItemID, and then on the UI thread replaces the rows, merges outbox
     * messages, scrolls, reports the unread count and advances the read index.
     */
    public void initMessage(){
        // The read index comes from this conversation's entry in the current user's conversation
        // list; it stays -1 when there is no entry.
        SyncItem syncItem = SyncUtils.getFolderItem(SyncObjectKey.ofConvList(GroukSdk.getInstance().currentUid()),
                SyncObjectKey.ofConversation(convId).toString());
        int readIndex = -1;
        if(syncItem != null){
            Conversation conv = new Conversation(syncItem);
            readIndex = conv.getReadIndex();
        }

        final int preReadIndex = readIndex;

        UMSPromise<List<UMSMessage>> promise;
        // With no target item, the newest DEFAULT_PER_MESSAGE_COUNT items are fetched.
        if(locateItemID <0){
            // 没有定位到消息，初次加载会话信息

            promise = ((Promise) SyncUtils.fetchMessageTrail(folderID, DEFAULT_PER_MESSAGE_COUNT,
                    true, false, false))
                    .pipe((Transform<SyncItem[], List>) this::collectFetchedMessages);
        }else{
            // The window starts 10 items before the target. Example: locateItemID 100 with a page
            // of 20 fetches from 90 to 110, and collectLocatedMessages records the index of item
            // 100 in locatePosition.
            promise = ((Promise) SyncUtils.fetchMessage(folderID, locateItemID -10, DEFAULT_PER_MESSAGE_COUNT + locateItemID -10, true))
                    .pipe((Transform<SyncItem[], List>) this::collectLocatedMessages);
        }

        ((Promise) promise).done(new DoneCallback<List<UMSMessage>>() {
            @Override
            public void onDone(List<UMSMessage> clientMessages) {
                   ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //初始化会话列表
                        clear();
                        final int updateItemId;
                        if(clientMessages!=null && clientMessages.size() > 0){
                            // updateItemId is taken from the last fetched message before burned
                            // messages are removed, so that item is still marked read even when it
                            // is itself burned.
                            UMSMessage umsMessage = clientMessages.get(clientMessages.size()-1);
                            updateItemId = umsMessage.getItemID();
                            for (int i = clientMessages.size(); --i >= 0; ){
                                if(MessageUtils.isBurnAble(clientMessages.get(i))){
                                    if(MessageUtils.hasMessageBurned(clientMessages.get(i),groupMemberCount)){
                                        clientMessages.remove(i);
                                    }
                                }
                            }
                            // When every fetched message was burned, the page size grows by 20 and
                            // initMessage runs again with a wider window. The early return skips
                            // the outbox merge, the scrolling and the read update for this pass.
                            if (CommonUtils.isEmpty(clientMessages)){
                                DEFAULT_PER_MESSAGE_COUNT += 20;
                                initMessage();
                                return;
                            } else {
                                // A page that keeps at least one message sets the static page size
                                // back to 20 and moves locateItemID to the newest loaded id.
                                DEFAULT_PER_MESSAGE_COUNT = 20;
                                locateItemID = updateItemId;
                                addItems(clientMessages);
                            }
                        }else{
                            updateItemId = -1;
                        }

                        // Outbox messages are merged after the fetched page. A message still
                        // marked sending whose update time is more than 10000 ms old is marked
                        // failed both in memory and in the outbox. A message that addIfAbsent
                        // finds among the rows is deleted from the outbox.
                        List<UMSMessage> outboxMessages = Outboxs.getMessages(convId);
                        if(outboxMessages!=null){
                            for(UMSMessage msg : outboxMessages){
                                // 根据最后的更新时间更新发送的状态
                                if(msg.getStatus() == UMSMessage.Status.MSG_STATUS_SENDING){
                                    if(System.currentTimeMillis() - msg.getUpdateTime() > 10000){
                                        msg.setStatus(UMSMessage.Status.MSG_STATUS_FAILED);
                                        Outboxs.failed(msg.getLocalId());
                                    }
                                }
                                boolean added =addIfAbsent(msg);
                                if(!added){
                                    Outboxs.delete(msg.getLocalId());
                                }
                            }
                        }
                        // With no located position the list scrolls to the end. Otherwise it jumps
                        // to the located row, and the posted runnable checks both values again
                        // before scrolling.
                        if (locatePosition < 0) {
                            scrollToEndSmooth();
                        } else if (recyclerView != null) {
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (locatePosition >=0 && recyclerView != null) {
                                        recyclerView.scrollToPosition(locatePosition);
                                    }
                                }
                            });
                        }
                        // Runs 100 ms later, after layout. It reports how many items lie past the
                        // read index when the last visible row is above the final row and is newer
                        // than the read index. Example: read index 45 and last fetched id 60 give
                        // an unread count of 15.
                        Runnable run = () -> {
                                    if (clientMessages != null) {
                                        if (recyclerView == null){
                                            return;
                                        }
                                        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                        int end = manager != null ? manager.findLastVisibleItemPosition() : 0;
                                        if (end > 0 && end < getItemCount() - 1) {
                                            IMessage msg = getItem(end);
                                            UMSMessage umsMessage = msg == null ? null : msg.getUMSMessage();
                                            if (umsMessage != null && umsMessage.getItemID() - preReadIndex > 0) {
                                                UMSMessage last = clientMessages.get(clientMessages.size() - 1);
                                                int unread = last.getItemID() - preReadIndex;
                                                if (unread > 0 && onUnReadCallback != null) {
                                                    onUnReadCallback.callbackUnReadCount(unread);
                                                }
                                            }
                                        }
                                    }
                        };

                        ThreadUtils.getMainHandler().postDelayed (run,100);
                        //更新已读下标
                        if(updateItemId>-1){
                            // Marks the last fetched item as read, then fetches the trail again
                            // with other flags and swaps in updated copies of the rows whose
                            // object ids match, before redrawing.
                            UMSPromise<Boolean> promise = GroukSdk.getInstance().updateReadIndex(convId, updateItemId);
                            new PipePromise<>((Promise) promise, new PipeFunction<Boolean, SyncItem[]>() {
                                @Override
                                public UMSPromise<SyncItem[]> pipeDone(Boolean result) {
                                    //这里只是拉取一下这个会话发送的消息的列表,有消息更新的话,就更新message的列表
                                    UMSPromise<SyncItem[]> p =
                                            SyncUtils.fetchMessageTrail(folderID,DEFAULT_PER_MESSAGE_COUNT, true, true, true);
                                    ((Promise) p).done(new DoneCallback<SyncItem[]>() {
                                        @Override
                                        public void onDone(SyncItem[] syncItems) {
                                            if (CommonUtils.isEmpty(messageList)){
                                                return;
                                            }
                                            // Assumes syncItems is non-null.
                                            for (int i = 0; i < syncItems.length; i++){
                                                SyncItem item = syncItems[i];
                                                UMSMessage message = (UMSMessage)item.object;
                                                if (message != null){
                                                    message.setItemID(item.itemId);
                                                    for (int j = 0 ; j < messageList.size();j++){
                                                        if (message.getObjectID().equals(messageList.get(j).getUMSMessage().getObjectID())){
                                                            messageList.set(j,MessageUtils.transMessageToImessage(message));
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                            // A single full redraw follows all replacements,
                                            // instead of one notification per changed row.
                                            ThreadUtils.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    notifyDataSetChanged();
                                                }
                                            });
                                        }
                                    });
                                    return p;
                                }
                            });
                        }
                    }
                });
            }
        });
        ((Promise) promise).fail(new FailCallback() {
            @Override
            public void onFail(Throwable e) {
                // A failure of the first fetch is only logged, and the rows are left as they were.
                Logger.error("init message list error:", e);
            }
        });

    }

    /**
     * Turns fetched sync items into messages stamped with their item ids and records where the
     * target item lands. locatePosition keeps its earlier value when the target id is not in the
     * window. A null or empty fetch returns null, which initMessage treats as no messages.
     */
    public List collectLocatedMessages( SyncItem[] items) throws Exception{
        if( items!= null && items.length > 0 ){
            List<UMSMessage> list = new ArrayList<>();
            for ( int i = 0; i < items.length; i ++){
                SyncItem item = items[i];
                UMSMessage msg = (UMSMessage)item.object;
                msg.setItemID(item.itemId);
                if(msg.getItemID() == locateItemID){
                    locatePosition = i;
                }
                list.add(msg);
            }
            SyncUtils.getLatestItem(folderID);
            return list;
        }
        return null;
    }

    /**
     * Copies each sync item's attributes onto its message, creating an attributes object when the
     * message has none, and stamps the item id. Items without a message are skipped, but their ids
     * still count toward the largest id seen. When no message remains, that largest id is marked
     * read and null is returned.
     */
    public List collectFetchedMessages(SyncItem[] items) throws Exception{
        if(items!=null && items.length>0){
            List<UMSMessage> list = new ArrayList<>();
            int leastUnreadId = -1;
            for(int i = 0 ; i < items.length ; i ++ ){
                SyncItem item = items[i];
                leastUnreadId = Math.max(item.itemId, leastUnreadId);
                UMSMessage msg = (UMSMessage)item.object;
                if(msg!= null){
                    if(item.attributes != null){
                        if(msg.getAttributes()==null){
                            msg.setAttributes(UMSJSONObject.newObject());
                        }
                        msg.getAttributes().putAll(item.attributes);
                    }
                    msg.setItemID(item.itemId);
                    list.add(msg);
                }
            }

            if(CommonUtils.isEmpty(list)){
                if(leastUnreadId > -1){
                    GroukSdk.getInstance().updateReadIndex(convId, leastUnreadId);
                    return null;
                }

            }
            return list;
        }
        return null;
    }

    /**
     * Pages older messages when appendPosition is 0 and newer ones otherwise, and inserts them on
     * the UI thread either above the first synced row or just after the last one. It resolves with
     * the number of messages kept, or -1 when the fetch returned nothing. An empty adapter just
     * fetches the trail.
     */
    public UMSPromise<Integer> loadMoreMessage(final int appendPosition){
        int startIndex = -1;
        int endIndex = -1;
        // index in the list where the fetched messages are inserted
        int insertPosition = 0;
        UMSPromise<SyncItem[]> promise;
        if(getItemCount() > 0){
            startIndex = oldestItemId;
            // The loop stops as soon as oldestItemId is valid, normally at row 0, and
            // insertPosition is that row, so older messages go above it. Example: oldest id 41
            // with a page of 20 fetches from 20 to 41.
            if(appendPosition == 0){
                for(int i = 0; i < getItemCount() ; i ++){
                    IMessage msg = getItem(i);
                    UMSMessage umsMessage = msg.getUMSMessage();
                    if(oldestItemId ==-1 || oldestItemId > umsMessage.getItemID()){
                        oldestItemId = umsMessage.getItemID();
                    }
                    startIndex = oldestItemId;
                    if( oldestItemId > -1){
                        insertPosition = i;
                        break;
                    }
                }
                endIndex = startIndex;
                startIndex = startIndex - DEFAULT_PER_MESSAGE_COUNT-1;
            }else{
                // Walks up from the bottom to the last row that has an item id and inserts after
                // it, so local rows below it stay at the bottom. Example: last synced id 80
                // fetches from 80 to 101.
                startIndex = -1;
                for(int i = getItemCount() ; i > 0 ; i --){
                    IMessage msg = getItem(i - 1);
                    UMSMessage umsMessage = msg.getUMSMessage();
                    startIndex = umsMessage.getItemID();
                    if(startIndex > -1){
                        insertPosition = i;
                        break;
                    }
                }
                endIndex = startIndex + DEFAULT_PER_MESSAGE_COUNT +1;
            }
            // Clamps the start so a page near the start of the folder asks for no negative ids.
            // Example: oldest id 10 gives 10 - 20 - 1 = -11, which is fetched as -1.
            if(startIndex < -1){
                startIndex =-1;
            }

            Logger.trace("loadMessage start:%s end: %s", startIndex, endIndex);
            promise = SyncUtils.fetchMessage(folderID,
                    startIndex, endIndex, true);
        }else{
            Logger.trace("loadMessage fetch tail");
            promise = SyncUtils.fetchMessageTrail(folderID, DEFAULT_PER_MESSAGE_COUNT, true, true, true);
        }

        final int finalInsertPosition = insertPosition;
        UMSPromise messagesPromise = ((Promise) promise).pipe(new Transform<SyncItem[], List<UMSMessage>>() {
            @Override
            public List<UMSMessage> apply(SyncItem[] items) throws Exception {
                if(items!=null && items.length>0){
                    List<UMSMessage> list = new ArrayList<>();
                    for(SyncItem item : items){
                        // Every fetched item widens the known range, locateItemID to the largest
                        // id and oldestItemId to the smallest, including items that are then
                        // dropped as burned.
                        if(item.itemId >locateItemID){
                            locateItemID = item.itemId;
                        }
                        if(item.itemId < oldestItemId){
                            oldestItemId = item.itemId;
                        }
                        UMSMessage msg = (UMSMessage)item.object;
                        if(MessageUtils.isBurnAble(msg)){
                            if(MessageUtils.hasMessageBurned(msg,groupMemberCount)){
                                continue;
                            }
                        }
                        msg.setItemID(item.itemId);
                        list.add(msg);
                    }
                    return list;
                }
                return null;
            }
        });
        return ((Promise) messagesPromise).pipe(new Transform<List<UMSMessage>, Integer>() {
            @Override
            public Integer apply(List<UMSMessage> clientMessages) throws Exception {
                if (clientMessages != null) {
                    if (clientMessages.size() > 0) {

                        // ThreadUtils.runOnUiThread runs at once only when already on the main
                        // thread; otherwise the rows are inserted later, and the returned count
                        // may be seen before they appear.
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                addItems(finalInsertPosition, clientMessages);
                            }
                        });

                    }
                    // This counts only the messages that survived burn filtering, so 0 is possible
                    // even when items were fetched.
                    return clientMessages.size();
                }
                return -1;
            }
        });
    }

    /**
     * Does nothing while the user is dragging, since 1 is RecyclerView.SCROLL_STATE_DRAGGING. The
     * scroll is posted 100 ms later, reads the item count at that moment, and is dropped when the
     * list cannot move further down.
     */
    final void scrollToEndSmooth() {
        if (recyclerView == null) {
            return;
        }
        if (recyclerView.getScrollState() == 1) {
            // 处于拖动时，不执行
            return;
        }
        Runnable run = () -> {
            if (recyclerView != null && recyclerView.canScrollVertically(1)) {
                recyclerView.smoothScrollToPosition(getItemCount() - 1);
            }
        };
        ThreadUtils.getMainHandler().postDelayed(run, 100L);
    }

    //获得所有传收藏的消息
    public HashSet<String> getCollectMesssages() {
        // Returns null when nothing is selected, but an empty set when every selected id is
        // filtered out. User cards, red packets, transfers, burnable messages and ids no longer in
        // the list are all left out.
        HashSet<String> collectMesssageSet = new HashSet<>();
        if (CommonUtils.isEmpty(checkedMesssage)){
            return null;
        }
        for (String objectId : checkedMesssage){
            IMessage iMessage = getItemById(objectId);
            if (iMessage == null){
                continue;
            }
            switch (iMessage.getIMessageType()){
                case USER_CARD:
                case RED_PACKET:
                case TRANSFER:
                    break;
                default:
                    if (!MessageUtils.isBurnAble(iMessage)){
                        collectMesssageSet.add(objectId);
                    }
            }
        }
        return collectMesssageSet;
    }

    /**
     * Uses the same filter as getCollectMesssages and also excludes audio messages. It likewise
     * returns null when nothing is selected and an empty set when everything is filtered out.
     */
    public HashSet<String> getForwardMesssage() {
        HashSet<String> messsageSet = new HashSet<>();
        if (CommonUtils.isEmpty(checkedMesssage)){
            return null;
        }
        for (String objectId : checkedMesssage){
            IMessage iMessage = getItemById(objectId);
            if (iMessage == null){
                continue;
            }
            switch (iMessage.getIMessageType()){
                case USER_CARD:
                case AUDIO:
                case RED_PACKET:
                case TRANSFER:
                    break;
                default:
                    if (!MessageUtils.isBurnAble(iMessage)){
                        messsageSet.add(objectId);
                    }
            }
        }
        return messsageSet;
    }

    /**
     * A linear scan by object id; a null id returns null without scanning.
     */
    private IMessage getItemById(String objectId){
        if (objectId == null){
            return null;
        }
        for (int i = 0; i < messageList.size(); i ++){
            if (objectId.equals(messageList.get(i).getUMSMessage().getObjectID())){
                return messageList.get(i);
            }
        }
        return null;
    }

    private IMessage.MessageType getItemTypeById(String objectId){
        for (int i = 0; i < messageList.size(); i ++){
            if (messageList.get(i).getUMSMessage().getObjectID().equals(objectId)){
               return messageList.get(i).getIMessageType();
            }
        }
        return null;
    }

    /**
     * Finds the first received audio row with an item id larger than the one that just finished
     * and starts it through AudioPlayManager, whether or not it was played before. Sent audio rows
     * are passed over, and the loop stops after the first received one.
     */
    @Subscribe
    public void playNestAudioEvent(PlayNextAudioEvent event){
        for ( int i = 0; i < getItemCount(); i++){
            IMessage iMessage = getItem(i);
            if (iMessage != null && iMessage.getUMSMessage().getItemID() > event.getCurrentItemId()){
               if (iMessage instanceof AudioMessage){
                   int type = getItemViewType(i);
                   if (type == ConversationMessageAdapter.Message_Type_Voice_From){
                       UMSJSONObject jsonObject = iMessage.getUMSMessage().getAttributes();
                       boolean hasPlayed = false;

                       if (jsonObject != null){
                           hasPlayed = jsonObject.getValueAsBoolean("hasPlayed",false);
                       }

                       // The cast expects the first attachment to be an Attachment whose body is
                       // an AudioBody; FileUtil.getUsefulPath turns its url into the path that is
                       // played.
                       Attachment attachment = (Attachment)iMessage.getUMSMessage().getAttachments().get(0);
                       if (!hasPlayed){
                           iMessage.getUMSMessage().setAttribute("hasPlayed",true);
                           // The sync key is rebuilt from the message's conversation type, sender
                           // and recipient instead of this adapter's folderID. The "hasPlayed"
                           // flag is set in memory and then written through SyncUtils.updateItem.
                           String cid = CommonUtils.buildConversationId(iMessage.getUMSMessage().getConvType(),
                                   iMessage.getUMSMessage().getFrom(),
                                   iMessage.getUMSMessage().getTo());
                           SyncUtils.updateItem(new SyncObjectKey(SyncFolderType.CONVERSATION, cid,
                                           SyncObjectType.MESSAGE),
                                   iMessage.getUMSMessage().getObjectID(),iMessage.getUMSMessage().getAttributes());
                       }
                       AudioBody audioBody = (AudioBody)attachment.body;
                       AudioPlayManager.getInstance().toggleAudioPlayState(null,FileUtil.getUsefulPath(audioBody.url),false,iMessage.getUMSMessage().getItemID ());
                       break;
                   }
               }
            }
        }

    }

}
