/*
 * Shows a video moment as a thumbnail that opens the player when tapped. newHolder places the
 * item_video_message layout inside the base moment view through BaseMomentHolder.attachToBaseView.
 * init runs the base init, then reads the video and thumbnail strings from the moment's video
 * object and sets the tap handler. unbind runs the base unbind, then releases the Glide load on
 * the thumbnail unless the hosting activity is gone.
 */
package com.mirotix.android.wahoo.ui.adapter.moment.holder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import butterknife.BindView;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.video.VideoPlayerActivity;
import com.mirotix.android.wahoo.utils.ImageLoader;
import com.mirotix.android.wahoo.widget.ScaleImageView;

import com.blankj.utilcode.util.FileUtils;
import com.bumptech.glide.Glide;

public class MomentVideoHolder extends BaseMomentHolder {
    public static final int resId = R.layout.item_video_message;
    @BindView(R.id.imageView)
    public ScaleImageView imageView;
    @BindView(R.id.btnPlay)
    public LinearLayout btnPlay;
    @BindView(R.id.duration)
    public TextView duration;
    @BindView(R.id.viewParent)
    public CardView viewParent;

    public MomentVideoHolder(@NonNull View itemView) {
        super(itemView);
    }

    public static MomentVideoHolder newHolder(ViewGroup container) {
        View view = BaseMomentHolder.attachToBaseView(container, resId);
        return new MomentVideoHolder(view);
    }

    @Override
    public void init() {
        super.init();
        // item.moment.video must be non-null past this check, because it is dereferenced without
        // one.
        if (item != null && item.moment != null) {

            String video = item.moment.video.getValueAsString("video");
            String thumbnail = item.moment.video.getValueAsString("thumbnail");
            // autoScale is given the thumbnail, so both the image shown and its sizing come from
            // the thumbnail, not from the video file.
            imageView.autoScale(thumbnail);
            // The listener captures this bind's video string, so each init replaces it with one
            // for the current item.
            viewParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //play video
                    if (FileUtils.isFileExists(video)) {
                        VideoPlayerActivity.playVideo(video, imageView);
                    } else {
                        VideoPlayerActivity.playVideo(ImageLoader.checkHttpUri(video), imageView);
                    }

                }
            });


        }
    }


    @Override
    public void unbind() {
        super.unbind();
        if (imageView != null) {
            imageView.getContext();
            // Skip clearing when the hosting activity is already destroyed
            if (!(imageView.getContext() instanceof Activity && ((Activity) imageView.getContext()).isDestroyed())) {
                // Glide.with throws for a destroyed Activity, which is why the check above must
                // come first.
                Glide.with(imageView.getContext()).clear(imageView);
            }
        }
    }
}
