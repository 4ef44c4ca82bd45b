/*
 * An image view that shows a picture thumbnail at a fixed 90 by 90 dp with rounded corners and can
 * open it full size. The loadImage overloads take an album picture, a file attachment or a local
 * file and hand the image to ImageLoader. Each also sets a click listener, either the built-in
 * browser or one the caller supplies. The browse methods open MNImageBrowser on the top activity
 * and pass this view as the shared element, relying on the transition name set in init.
 */
package com.mirotix.android.wahoo.widget.collections;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.image.MNImageBrowser;
import com.mirotix.android.wahoo.utils.FileUtil;
import com.mirotix.android.wahoo.utils.ImageLoader;

import app.common.CommonUtils;

import app.attachment.Attachment;
import app.attachment.FileBody;
import app.model.group.AlbumPicture;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.io.File;

public class ImageMessageView extends AppCompatImageView {

    public ImageMessageView(Context context) {
        this(context, null);
    }

    public ImageMessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageMessageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Both sides are 90 dp converted to pixels.
        setLayoutParams(new ViewGroup.LayoutParams(CommonUtils.dp2px(90.0F), CommonUtils.dp2px(90.0F)));
        setTransitionName(getResources().getString(R.string.share_element_name));
    }

    public ImageMessageView loadImage(AlbumPicture albumPicture, boolean isNeedBroad) {
        if (albumPicture != null) {
            String path = FileUtil.getUsefulPath(albumPicture.picUrl);

            // RoundedCorners(30) rounds by 30 pixels, not dp. The error image replaces the picture
            // if loading fails.
            ImageLoader.displayImage(getContext(), path, this, new RequestOptions().error(R.mipmap.ic_load_failed).transform(new RoundedCorners(30)), null);
        }

        // The listener is set even when albumPicture is null, and browseImageMessage then does
        // nothing on tap.
        if (isNeedBroad) {
            setOnClickListener(v -> browseImageMessage(albumPicture, v));
        }
        return this;
    }

    public ImageMessageView loadImage(Attachment attachment, boolean isNeedBroad) {
        // The body must be a FileBody or the cast throws. A null attachment fails here with
        // NullPointerException.
        FileBody fileBody = (FileBody) attachment.body;
        if (fileBody != null) {
            String path = FileUtil.getUsefulPath(fileBody.url);

            ImageLoader.displayImage(getContext(), path, this, new RequestOptions().error(R.mipmap.ic_load_failed).transform(new RoundedCorners(30)), null);
        }

        // With isNeedBroad false, no listener is set, so one set earlier stays.
        if (isNeedBroad) {
            setOnClickListener(v -> browseMessageImage(attachment, v));
        }
        return this;
    }

    public ImageMessageView loadImage(Attachment attachment, OnClickListener onClickListener) {
        FileBody fileBody = (FileBody) attachment.body;
        if (fileBody != null) {
            String path = FileUtil.getUsefulPath(fileBody.url);

            ImageLoader.displayImage(getContext(), path, this, new RequestOptions().error(R.mipmap.ic_load_failed).transform(new RoundedCorners(30)), null);
        }
        // Passing null removes any listener set earlier.
        setOnClickListener(onClickListener);
        return this;
    }

    public ImageMessageView loadImage(File file, OnClickListener onClickListener) {
        // A null file loads nothing, but the listener is still applied.
        if (file != null) {
            ImageLoader.displayImage(getContext(), file, this, new RequestOptions().error(R.mipmap.ic_load_failed).transform(new RoundedCorners(30)), null);
        }
        setOnClickListener(onClickListener);
        return this;
    }

    public void browseImageMessage(AlbumPicture picture, View v) {
        if (picture != null) {
            // The transition name is set again before launching so the browser's shared-element
            // transition has a name to match on this view.
            setTransitionName(getContext().getString(R.string.share_element_name));
            MNImageBrowser.with(CommonUtils.getTopActivity()).browserSingleImg(ImageLoader.checkHttpUri(picture.picUrl), this);
        }
    }

    public void browseMessageImage(Attachment attachment, View v) {
        FileBody fileBody = (FileBody) attachment.body;
        // As in the album path, a null body does nothing on click.
        if (fileBody != null) {
            setTransitionName(getContext().getString(R.string.share_element_name));
            MNImageBrowser.with(CommonUtils.getTopActivity()).browserSingleImg(ImageLoader.checkHttpUri(fileBody.url), this);
        }
    }
}
