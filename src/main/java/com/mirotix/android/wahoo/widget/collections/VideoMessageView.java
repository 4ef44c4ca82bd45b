/*
 * Shows a video attachment as a thumbnail with a play button inside an inflated layout and starts
 * VideoPlayerActivity on tap. init inflates the layout, binds videoThumb and btnPlay, and gives
 * the thumbnail the shared-element transition name. The thumbnail view is later passed to
 * VideoPlayerActivity.playVideo. The loadImage overloads differ in where the thumbnail comes from
 * and in which click listener they install: their own player launch or one the caller supplies.
 */
package com.mirotix.android.wahoo.widget.collections;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.video.VideoPlayerActivity;
import com.mirotix.android.wahoo.utils.FileUtil;
import com.mirotix.android.wahoo.utils.ImageLoader;

import app.common.CommonUtils;

import app.attachment.Attachment;
import app.attachment.FileBody;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

@SuppressWarnings("unused")
public class VideoMessageView extends RelativeLayout {

    @BindView(R.id.videoThumb)
    public ImageView videoThumb;

    @BindView(R.id.btnPlay)
    public LinearLayout btnPlay;

    public VideoMessageView(Context context) {
        this(context, null);
    }

    public VideoMessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoMessageView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public VideoMessageView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init();
    }


    private void init() {
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.video_collect_message_view, this, true);
        ButterKnife.bind(this, this);
        // Binding must come first, since videoThumb is null until bind runs.
        videoThumb.setTransitionName(getResources().getString(R.string.share_element_name));
    }

    public VideoMessageView loadImage(Attachment attachment, boolean isNeedBroad) {
        FileBody fileBody = (FileBody) attachment.body;
        if (fileBody != null) {
            // The thumbnail URL is preferred, with the video URL as fallback. An empty
            // thumbnailUrl with a url present loads from url. If both are empty, path stays null
            // and is still passed to ImageLoader.
            String path = null;
            if (!CommonUtils.isEmpty(fileBody.thumbnailUrl)) {
                path = FileUtil.getUsefulPath(fileBody.thumbnailUrl);
            } else if (!CommonUtils.isEmpty(fileBody.url)) {
                path = FileUtil.getUsefulPath(fileBody.url);
            }

            // The corners are rounded by 30 pixels, and the error image shows if loading fails.
            ImageLoader.displayImage(getContext(), path, videoThumb, new RequestOptions().error(R.mipmap.ic_load_failed).transform(new RoundedCorners(30)), null);
        }

        // The listener is set even when fileBody is null, and playVideoMessage then ignores the
        // tap.
        if (isNeedBroad) {
            setOnClickListener(view -> playVideoMessage(fileBody, view));
        }
        return this;
    }


    public VideoMessageView loadImage(Attachment attachment, OnClickListener onClickListener) {
        // Same thumbnail choice as the overload above, but the caller supplies the click action,
        // and a null listener removes any earlier one.
        FileBody fileBody = (FileBody) attachment.body;
        if (fileBody != null) {
            String path = null;
            if (!CommonUtils.isEmpty(fileBody.thumbnailUrl)) {
                path = FileUtil.getUsefulPath(fileBody.thumbnailUrl);
            } else if (!CommonUtils.isEmpty(fileBody.url)) {
                path = FileUtil.getUsefulPath(fileBody.url);
            }

            ImageLoader.displayImage(getContext(), path, videoThumb, new RequestOptions().error(R.mipmap.ic_load_failed).transform(new RoundedCorners(30)), null);
        }
        setOnClickListener(onClickListener);
        return this;
    }

    /**
     * Loads the thumbnail from path with no rounding or error image and plays url on tap. The
     * image shown and the video played can therefore come from different sources.
     */
    public VideoMessageView loadImage(String path, final String url) {

        ImageLoader.displayImage(getContext(), path, videoThumb, null, null);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoPlayerActivity.playVideo(FileUtil.getUsefulPath(url), videoThumb);
            }
        });
        return this;
    }

    /**
     * Shows a local file as the thumbnail without rounding or an error image. The caller decides
     * what a tap does.
     */
    public VideoMessageView loadImage(File file, OnClickListener onClickListener) {
        ImageLoader.displayImage(getContext(), file, videoThumb, null, null);
        setOnClickListener(onClickListener);
        return this;
    }

    public void playVideoMessage(FileBody fileBody, View v) {
        // Playback needs both a body and a url, and the thumbnail view is passed along to the
        // player.
        if (fileBody != null && fileBody.url != null) {
            VideoPlayerActivity.playVideo(FileUtil.getUsefulPath(fileBody.url), videoThumb);
        }
    }
}
