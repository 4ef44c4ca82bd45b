/*
 * Binds a sent voice message row: it shows the duration, or an unknown-duration label for a file
 * attachment, and a tap toggles playback through AudioPlayManager or toggles selection in choose
 * mode. An EventBus subscriber switches between the white play and pause icons when auto-play
 * starts on any item. Unlike received rows, these rows have no played marker. init must run before
 * any click or event, because both read the message and body it sets.
 */
package com.mirotix.android.wahoo.ui.adapter.chat.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.bean.its.IMessage;
import com.mirotix.android.wahoo.event.AudioAutoPlayStartEvent;
import com.mirotix.android.wahoo.utils.FileUtil;
import com.mirotix.android.wahoo.utils.manager.AudioPlayManager;

import app.attachment.AudioBody;
import app.attachment.BodyModel;
import app.attachment.FileBody;

import org.greenrobot.eventbus.Subscribe;

public class AudioMessageSendHolder extends BaseSendHolder {
    public static int resId_send = R.layout.item_audio_message_send;

    @BindView(R.id.durationTextView)
    public TextView durationTextView;

    @BindView(R.id.audioImageView)
    public ImageView audioImageView;

    @BindView(R.id.audioContentLayout)
    public RelativeLayout audioContentLayout;

    @BindView(R.id.icPlay)
    public ImageView icPlay;

    /**
     * Null when the attachment is a FileBody; onViewClick checks for that before playing.
     */
    public AudioBody body;

    public AudioMessageSendHolder(@NonNull View itemView) {
        super(itemView);
    }

    public static AudioMessageSendHolder newInstance(ViewGroup container) {
        return new AudioMessageSendHolder(attachToContainer(container, resId_send));
    }

    @Override
    public void init(IMessage message) {
        super.init(message);
        BodyModel bodyModel = this.message.getUMSMessage().getAttachments().get(0).body;
        // A FileBody attachment shows "unknown duration" and clears body, so a later tap on
        // that row plays nothing in onViewClick.
        if (bodyModel instanceof FileBody) {
            body = null;
            durationTextView.setText(R.string.unknown_duration);
        } else {
            body = (AudioBody) bodyModel;
            durationTextView.setText(body.duration + "\"");
        }
    }

    /**
     * Each row that gets this event resets to play unless it holds the item now being played.
     */
    @Subscribe
    public void onAudioAutoPlayStartEvent(AudioAutoPlayStartEvent event) {
        if (event.getCurrentPlayingItem() == message.getUMSMessage().getItemID()) {
            AudioPlayManager.getInstance().update(audioImageView);
            icPlay.setImageResource(R.mipmap.ic_pause_white);
        } else {
            icPlay.setImageResource(R.mipmap.ic_play_white);
        }
    }

    @Override
    public void onViewClick(View view) {
        if (inChooseModle) {
            if (isCheckable())
                toggleChooseState();
        } else {
            if (body == null) {
                return;
            }
            // The icon logic matches the receive row: tapping the item that is playing shows play
            // because the tap stops it.
            if (AudioPlayManager.getInstance().isPlaying() &&
                    AudioPlayManager.getInstance().getCurrentPlayingItemId() ==
                            message.getUMSMessage().getItemID()) {
                icPlay.setImageResource(R.mipmap.ic_play_white);
            } else {
                icPlay.setImageResource(R.mipmap.ic_pause_white);
            }

            // The body's url is passed through FileUtil.getUsefulPath before playback.
            String filePath = FileUtil.getUsefulPath(body.url);

            AudioPlayManager.getInstance().toggleAudioPlayState(audioImageView,
                    filePath, true, message.getUMSMessage().getItemID());
        }
    }

    @Override
    public void unbind() {
        super.unbind();
    }

}
