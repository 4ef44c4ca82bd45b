/*
 * Shows a received video message with a thumbnail, a duration label and an optional caption, and
 * plays the video on tap. init keeps the message's first attachment, which onViewClick later reads
 * for the file URL, so init must come first. The duration is formatted with a minutes:seconds date
 * pattern, and the caption is aligned to the start. unbind clears any Glide load on the thumbnail.
 */
package com.mirotix.android.wahoo.ui.adapter.chat.holder;

import android.view.Gravity;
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
import java.util.TimeZone;

public class VideoMessageReceiveHolder extends BaseReceiveHolder {
    /**
     * Points to the same item_video_message layout as the sent video holder, under the name
     * resId_send.
     */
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
     * First attachment of the bound message. It is written by init and read on tap.
     */
    public Attachment attachment;


    public VideoMessageReceiveHolder(@NonNull View itemView) {
        super(itemView);
    }

    public static VideoMessageReceiveHolder newInstance(ViewGroup viewGroup) {
        return new VideoMessageReceiveHolder(BaseReceiveHolder.attachToContainer(viewGroup, resId_send));
    }

    @Override
    public void init(IMessage message) {
        super.init(message);

        List<Attachment> attachments = this.message.getUMSMessage().getAttachments();

        // get(0) throws unless the message has at least one attachment.
        attachment = attachments.get(0);
        String messageText = this.message.getIMessageContent();
        // Without a caption the thumbnail uses autoScale; with one it uses scaleAsPoster.
        if (CommonUtils.isEmpty(messageText)) {
            this.imageView.autoScale(attachment, R.mipmap.ic_video_thumb_holder);
        } else {
            this.imageView.scaleAsPoster(attachment, R.mipmap.ic_video_thumb_holder);
        }

        Object durationText = attachment.attributes == null ? null : attachment.attributes.getValue("duration");
        if (durationText != null) {
            // A non-numeric duration throws. If there is no duration, the label is cleared.
            long durationNum = Long.parseLong(durationText.toString());
            // The millisecond count is formatted as a clock time in UTC, so no zone offset shifts
            // the minutes. For example, 65000 becomes 01:05. The pattern shows only minutes and
            // seconds.
            SimpleDateFormat durationFormat = new SimpleDateFormat("mm:ss");
            durationFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            duration.setText(TimeUtils.millis2String(durationNum, durationFormat));
        } else {
            duration.setText("");
        }
        textView.setText(messageText);
        // Gravity is set to start on every init.
        textView.setGravity(Gravity.START);
        // A null or empty caption is hidden with GONE.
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
        // The cast requires a FileBody body. With a null URL, nothing is played.
        String url = ((FileBody) attachment.body).url;
        if (url != null) {
            VideoPlayerActivity.playVideo(FileUtil.getUsefulPath(url), imageView);
        }
    }

    @Override
    public void unbind() {
        super.unbind();
        // Cancels any pending Glide load for the thumbnail; this is skipped when imageView is
        // null.
        if (imageView != null) {
            Glide.with(imageView.getContext()).clear(imageView);
        }
    }
}
