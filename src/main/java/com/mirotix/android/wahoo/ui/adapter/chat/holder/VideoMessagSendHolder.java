/*
 * Shows a sent video message: a thumbnail, a duration label and an optional caption, with playback
 * on tap. init takes the message's first attachment and keeps it, then lays out the thumbnail,
 * duration and caption. onViewClick reads the file URL from that same attachment, so init must
 * have run before a tap. unbind also clears any Glide load on the thumbnail.
 */
package com.mirotix.android.wahoo.ui.adapter.chat.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import butterknife.BindView;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.bean.its.IMessage;
import com.mirotix.android.wahoo.ui.video.VideoPlayerActivity;
import com.mirotix.android.wahoo.utils.FileUtil;
import com.mirotix.android.wahoo.widget.ScaleImageView;

import app.attachment.Attachment;
import app.attachment.FileBody;
import app.common.CommonUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class VideoMessagSendHolder extends BaseSendHolder {
    public static int resId_send = R.layout.item_video_message;
    @BindView(R.id.imageView)
    public ScaleImageView imageView;
    @BindView(R.id.btnPlay)
    public LinearLayout btnPlay;
    @BindView(R.id.duration)
    public TextView duration;
    @BindView(R.id.viewParent)
    public CardView viewParent;
    @BindView(R.id.textView)
    public TextView textView;
    /**
     * First attachment of the current message. It is set by init and read by onViewClick.
     */
    public Attachment attachment;

    public VideoMessagSendHolder(@NonNull View itemView) {
        super(itemView);
    }

    public static VideoMessagSendHolder newInstance(ViewGroup viewGroup) {
        return new VideoMessagSendHolder(BaseSendHolder.attachToContainer(viewGroup, resId_send));
    }

    @Override
    public void init(IMessage message) {
        super.init(message);

        List<Attachment> attachments = this.message.getUMSMessage().getAttachments();
        // The message must carry at least one attachment, or get(0) throws.
        attachment = attachments.get(0);
        String messageText = this.message.getIMessageContent();
        // A captioned video is laid out with scaleAsPoster and a bare one with autoScale. Both
        // calls get the video thumb placeholder resource.
        if (CommonUtils.isEmpty(messageText)) {
            this.imageView.autoScale(attachment, R.mipmap.ic_video_thumb_holder);
        } else {
            this.imageView.scaleAsPoster(attachment, R.mipmap.ic_video_thumb_holder);
        }
        Object durationText = attachment.attributes == null ? null : attachment.attributes.getValue("duration");
        if (durationText != null) {
            // Duration must be a whole number, or Long.parseLong throws. If it is missing, the
            // view text is cleared.
            long durationNum = Long.parseLong(durationText.toString());
            // The value is in milliseconds. For example, 3723000 gives 3723 s, which is 1 h, 2 min
            // and 3 s and shows as 1:02:03. A value of 65000 gives 65 s and shows as 01:05, since
            // the hour part is shown only when hours > 0. Locale.US keeps the digit format
            // independent of the device locale.
            long totalSeconds = durationNum / 1000;
            long hours = totalSeconds / 3600;
            long minutes = (totalSeconds % 3600) / 60;
            long seconds = totalSeconds % 60;
            duration.setText(hours > 0
                    ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                    : String.format(Locale.US, "%02d:%02d", minutes, seconds));
        } else {
            duration.setText("");
        }
        textView.setText(messageText);
        // A null or empty caption hides the text view so that it takes no space.
        textView.setVisibility(CommonUtils.isNullOrEmpty(messageText) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onViewClick(View view) {
        if (inChooseModle) {
            if (isCheckable()) {
                toggleChooseState();
            }
            return;
        }
        // The attachment body must be a FileBody, or this cast throws. A null URL makes the tap do
        // nothing.
        String url = ((FileBody) attachment.body).url;
        if (url != null) {
            VideoPlayerActivity.playVideo(FileUtil.getUsefulPath(url), imageView);
        }
    }

    @Override
    public void unbind() {
        super.unbind();
        // Glide's clear cancels any pending thumbnail load for this view. It is skipped when
        // imageView is null.
        if (imageView != null) {
            Glide.with(imageView.getContext()).clear(imageView);
        }
    }
}
