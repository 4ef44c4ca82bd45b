/*
 * Binds a received voice message row: its duration, an unread red dot driven by the message's
 * "hasPlayed" attribute, and a play or pause icon matching whether AudioPlayManager is playing
 * this item. A tap toggles selection in choose mode; otherwise it marks the message as played,
 * syncs that attribute and toggles playback. EventBus subscribers update the icon when auto-play
 * starts on an item or moves on from this one. init must run before any event or click, since both
 * read the message and body it sets.
 */
package com.mirotix.android.wahoo.ui.adapter.chat.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.bean.core.json.UMSJSONObject;
import com.bean.core.sync.SyncFolderType;
import com.bean.core.sync.SyncObjectType;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.bean.its.IMessage;
import com.mirotix.android.wahoo.event.AudioAutoPlayStartEvent;
import com.mirotix.android.wahoo.event.PlayNextAudioEvent;
import com.mirotix.android.wahoo.utils.FileUtil;
import com.mirotix.android.wahoo.utils.SyncUtils;
import com.mirotix.android.wahoo.utils.manager.AudioPlayManager;

import app.attachment.AudioBody;
import app.sync.SyncObjectKey;

import app.common.CommonUtils;

import org.greenrobot.eventbus.Subscribe;

public class AudioMessageReceiveHolder extends BaseReceiveHolder {
    /**
     * Layout that newInstance inflates for this row.
     */
    public static int resId_send = R.layout.item_audio_message_receive;

    @BindView(R.id.durationTextView)
    public TextView durationTextView;

    @BindView(R.id.audioImageView)
    public ImageView audioImageView;

    @BindView(R.id.audioContentLayout)
    public RelativeLayout audioContentLayout;

    @BindView(R.id.redPoint)
    public View redPoint;

    @BindView(R.id.icPlay)
    public ImageView icPlay;

    public AudioBody body;
    /**
     * Cached copy of the "hasPlayed" attribute. onViewClick reads it to decide whether to mark and
     * sync the message.
     */
    public boolean hasPlayed;

    public AudioMessageReceiveHolder(@NonNull View itemView) {
        super(itemView);
    }

    public static AudioMessageReceiveHolder newInstance(ViewGroup container) {
        return new AudioMessageReceiveHolder(attachToContainer(container, resId_send));
    }

    @Override
    public void init(IMessage message) {
        super.init(message);
        UMSJSONObject attrs = this.message.getUMSMessage().getAttributes();
        // Missing attributes count as unplayed, so the red dot shows.
        this.hasPlayed = attrs != null && attrs.getValueAsBoolean("hasPlayed", false);
        if (this.hasPlayed) {
            redPoint.setVisibility(View.GONE);
        } else {
            redPoint.setVisibility(View.VISIBLE);
        }

        // Only the first attachment is read and it is cast to AudioBody, so any other body type
        // throws ClassCastException here.
        this.body = (AudioBody) this.message.getUMSMessage().getAttachments().get(0).body;
        // A duration of 7 shows as 7".
        durationTextView.setText(body.duration + "\"");
        // Matching by item id lets a recycled row pick up the running playback: update points the
        // manager at this row's image view.
        if (AudioPlayManager.getInstance().isPlaying() &&
                AudioPlayManager.getInstance().getCurrentPlayingItemId() ==
                        this.message.getUMSMessage().getItemID()) {
            AudioPlayManager.getInstance().update(audioImageView);
            icPlay.setImageResource(R.mipmap.ic_pause_black);
        } else {
            icPlay.setImageResource(R.mipmap.ic_play_black);
        }
    }

    @Subscribe
    public void onAudioAutoPlayStartEvent(AudioAutoPlayStartEvent event) {
        // Only the row holding the auto-played item moves to pause and re-reads hasPlayed, so its
        // dot follows the stored attribute; every other row resets to play.
        if (event.getCurrentPlayingItem() == message.getUMSMessage().getItemID()) {
            // 当前自动播放的就是当前的
            AudioPlayManager.getInstance().update(audioImageView);
            UMSJSONObject attrs = message.getUMSMessage().getAttributes();
            hasPlayed = attrs != null && attrs.getValueAsBoolean("hasPlayed", false);
            if (hasPlayed) {
                redPoint.setVisibility(View.GONE);
            } else {
                redPoint.setVisibility(View.VISIBLE);
            }
            icPlay.setImageResource(R.mipmap.ic_pause_black);
        } else {
            icPlay.setImageResource(R.mipmap.ic_play_black);
        }
    }

    @Subscribe
    public void onNextAudioAutoPlayStartEvent(PlayNextAudioEvent event) {
        // The matching row shows play again because its playback has ended.
        if (event.getCurrentItemId() == message.getUMSMessage().getItemID()) {
            // 下一条自动播的就是当前的,但是现在没有在播放了,所以让icon变为play
            icPlay.setImageResource(R.mipmap.ic_play_black);
        }
    }

    @Override
    public void onViewClick(View view) {
        //点击播放按钮
        if (inChooseModle) {
            if (isCheckable())
                toggleChooseState();
        } else {
            // The icon is set before toggling: if this item is playing, the tap stops it, so play
            // shows; otherwise the tap starts it, so pause shows.
            if (AudioPlayManager.getInstance().isPlaying() &&
                    AudioPlayManager.getInstance().getCurrentPlayingItemId() ==
                            message.getUMSMessage().getItemID()) {
                icPlay.setImageResource(R.mipmap.ic_play_black);
            } else {
                icPlay.setImageResource(R.mipmap.ic_pause_black);
            }

            // On the first tap since binding, the attribute is set locally. The conversation id is
            // built from the message's type, sender and receiver, and the attributes are sent
            // through SyncUtils for that message object, then the dot is hidden.
            if (!hasPlayed) {
                UMSJSONObject attrs = message.getUMSMessage().getAttributes();
                message.getUMSMessage().setAttribute("hasPlayed", true);
                String conversationId = CommonUtils.buildConversationId(message.getUMSMessage().getConvType(),
                        message.getUMSMessage().getFrom(), message.getUMSMessage().getTo());
                SyncUtils.updateItem(new SyncObjectKey(SyncFolderType.CONVERSATION, conversationId,
                        SyncObjectType.MESSAGE), message.getUMSMessage().getObjectID(), attrs);
                redPoint.setVisibility(View.GONE);
            }

            AudioPlayManager.getInstance().toggleAudioPlayState(audioImageView,
                    FileUtil.getUsefulPath(body.url),
                    false, message.getUMSMessage().getItemID());
        }
    }

    @Override
    public void onViewLongClick(View view) {
        super.onViewLongClick(view);
    }

    @Override
    public void unbind() {
        super.unbind();
    }

}
