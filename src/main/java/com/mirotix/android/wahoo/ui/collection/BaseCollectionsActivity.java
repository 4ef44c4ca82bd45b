/*
 * Shared base for collection screens that delete a saved collection item or forward it to chosen
 * recipients. Subclasses set mForwardObj before calling del or any forward method, since each of
 * them reads it. Each forward method builds one message per recipient string from the item's
 * stored JSON and passes the list to forwardMessages. That method sends the messages through
 * GroukSdk and counts replies on a CountDownLatch, and check hides the loading indicator and shows
 * the success toast once the count reaches zero. del removes the item remotely and reports success
 * through the overridable onItemRemove hook.
 */
package com.mirotix.android.wahoo.ui.collection;

import com.bean.core.concurrent.UMSPromise;
import com.bean.core.json.UMSJSONObject;
import com.bean.core.message.UMSMessage;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ThreadUtils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.bean.FileMessage;
import com.mirotix.android.wahoo.bean.ImageMessage;
import com.mirotix.android.wahoo.bean.its.IMessage;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.core.MessageSenderListener;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.utils.FileUtil;
import com.mirotix.android.wahoo.utils.MessageUtils;

import app.attachment.Attachment;
import app.attachment.ConversationLabel;
import app.common.CommonUtils;
import app.friend.bean.CollectionItem;
import app.promise.DoneCallback;
import app.promise.FailCallback;
import app.promise.Promise;
import com.blankj.utilcode.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public abstract  class BaseCollectionsActivity extends BaseActivity {

    /**
     * The collection item being acted on; del reads its id and every forward method reads its
     * collectionContent, so it must be set before any of them runs.
     */
    public CollectionItem mForwardObj;

    /**
     * Called after every send reply; only a call that sees the count at zero, meaning the last
     * message has reported, touches the UI. With 3 recipients, the first two calls do nothing and
     * the third stops loading and shows the toast.
     */
    public void check(final CountDownLatch latch){
        if(latch.getCount() == 0L){
            // The send callbacks may arrive off the main thread, so the UI work is posted through
            // ThreadUtils.runOnUiThread.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stopLoading();
                    ToastUtils.showShort(R.string.message_forward_success);
                }
            });
        }
    }
    /**
     * Shows a loading indicator and asks the SDK to delete the item by id. On success it hands the
     * item to onItemRemove, and on failure it shows the error message as a toast; both paths run
     * on the UI thread and stop loading first.
     */
    public void del(){
        startLoading("");
        UMSPromise<Boolean> promise = GroukSdk.getInstance().delCollection(mForwardObj.id);
        // The SDK result is used through the Promise type so that separate done and fail callbacks
        // can be attached.
        Promise<Boolean> deferred = (Promise<Boolean>) promise;
        deferred.done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                       stopLoading();
                       onItemRemove(mForwardObj);
                    }
                });

            }
        });
        deferred.fail(new FailCallback() {
            @Override
            public void onFail(final Throwable e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopLoading();
                        ToastUtils.showShort(e.getMessage());
                    }
                });
            }
        });
    }
    /**
     * Hook called on the UI thread after a successful delete; it does nothing here, so subclasses
     * override it to update their screen.
     */
    public void onItemRemove(CollectionItem item){}

    /**
     * Rebuilds the stored message once per recipient, so each copy carries its own sender, target
     * and conversation rather than sharing one object.
     */
    public void forwardMessage(HashSet<String> set){
        UMSJSONObject json = mForwardObj.collectionContent;
        ArrayList<IMessage> messages = new ArrayList<>();
        for(String to:set){
            ConversationLabel label = CommonUtils.toConversationLabel( to);
            UMSMessage msg = new UMSMessage(json);
            // The copy shows the current login user's avatar and nickname instead of whatever the
            // stored JSON held.
            msg.setDisplayAvatar(GroukSdk.getInstance().currentLoginUser().avatar);
            msg.setDisplayUsername(GroukSdk.getInstance().currentLoginUser().nickName);
            IMessage message = MessageUtils.transMessageToImessage(msg);
            // Clears the object ID carried over from the stored JSON, then addresses the copy from
            // the label's directName to its fallbackName and marks it as sending in that
            // conversation.
            message.getUMSMessage().setObjectID(null);
            message.getUMSMessage().setFrom(label.directName);
            message.getUMSMessage().setTo(label.fallbackName);
            message.getUMSMessage().setStatus(UMSMessage.Status.MSG_STATUS_SENDING);
            message.getUMSMessage().setConvId(label);
            messages.add(message);
        }
        forwardMessages(messages);
    }

    /**
     * Forwards a saved picture by wrapping its picUrl in a file attachment, building one new
     * ImageMessage per recipient; the file name is derived from the URL.
     */
    public void forwardPics(HashSet<String> set){
        UMSJSONObject json = mForwardObj.collectionContent;
        String url = json.getValueAsString("picUrl");

        ArrayList<IMessage> messages = new ArrayList<>();
        for(String to:set){
            List<Attachment> as = new ArrayList<>();
            Attachment attachment = MessageUtils.generateFileAttachment(url,100L, FileUtil.getFileNameBuUrl(url));
            as.add(attachment);
            UMSMessage message = MessageUtils.generateSendingMessage(CommonUtils.toConversationLabel(to),null,null,as,null,false,0);

            messages.add(new ImageMessage(message));
        }
        forwardMessages(messages);
    }
    /**
     * Works like forwardPics but for a saved file: it uses fileUrl and fileSize, falling back to a
     * size of 0 when fileSize is absent, and wraps each message as a FileMessage.
     */
    public void forwardFiles(HashSet<String> set){

        UMSJSONObject json = mForwardObj.collectionContent;
        String url = json.getValueAsString("fileUrl");
        Long size = json.getValueAsLong("fileSize",0L);


        ArrayList<IMessage> messages = new ArrayList<>();
        for(String to:set){
            List<Attachment> as = new ArrayList<>();
            Attachment attachment = MessageUtils.generateFileAttachment(url,size,FileUtil.getFileNameBuUrl(url));
            as.add(attachment);
            UMSMessage message = MessageUtils.generateSendingMessage(CommonUtils.toConversationLabel(to),null,null,as,null,false,0);
            FileMessage fm = new FileMessage(message);
            messages.add(fm);
        }
        forwardMessages(messages);
    }

    /**
     * An empty list sends nothing and starts no loading indicator. Otherwise the latch starts at
     * the message count, and each send, whether it fails or succeeds, counts it down once, so the
     * count reaches zero only after every message has replied.
     */
    public void forwardMessages(List<IMessage> messages){
        if(messages.size() > 0){
            startLoading("");
            final CountDownLatch latch = new CountDownLatch(messages.size());
            for(int i =0;i<messages.size();i ++){
                GroukSdk.getInstance().sendMessage(messages.get(i), new MessageSenderListener() {
                    @Override
                    public void onSendStart(UMSMessage message) {
                    }

                    @Override
                    public void onSendFailed(UMSMessage message) {
                        latch.countDown();
                        check(latch);
                    }

                    @Override
                    public void onSendSuccess(UMSMessage message) {
                        latch.countDown();
                        check(latch);
                    }

                    @Override
                    public void updateSendStatus(UMSMessage message) {
                    }
                });
            }
        }
    }

}
