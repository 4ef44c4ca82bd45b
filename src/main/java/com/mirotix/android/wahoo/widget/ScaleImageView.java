/*
 * An image view that sizes its own layout params to keep a width/height ratio, then shows an image
 * through Glide and the app's ImageLoader. Wide or square images (ratio ≥ 1) get half the app
 * screen width and a derived height. Tall images get a fixed height of MAX_HEIGHT dp and a derived
 * width. The ratio comes from a bitmap, from attachment data via MessageUtils, or from a drawable
 * first loaded into a SimpleTarget. Because scaleByWidth and scaleByHeight write into the current
 * layout params, the last call decides the size.
 */
package com.mirotix.android.wahoo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.utils.FileUtil;
import com.mirotix.android.wahoo.utils.ImageLoader;
import com.mirotix.android.wahoo.utils.MessageUtils;

import app.common.CommonUtils;

import app.attachment.Attachment;
import app.attachment.FileBody;

import java.io.File;

public class ScaleImageView extends AppCompatImageView implements Scalable {
    /**
     * Given in dp and turned into pixels by CommonUtils.dp2px before use as the height of tall
     * images.
     */
    public final int MAX_HEIGHT = 150;

    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * For example, an 800x400 bitmap gives ratio 2, so the width is half the screen and the height
     * is that width divided by 2; a ratio that is zero or NaN matches no branch and leaves the
     * layout unchanged.
     */
    private void autoScaleByBmpRes(Bitmap bitmap){
        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        float ratioWidthHegiht = (float) bmpWidth / (float) bmpHeight;

        int maxWidth = CommonUtils.getAppScreenWidth() / 2;
        if (ratioWidthHegiht >= 1) {
            scaleByWidth(maxWidth, ratioWidthHegiht);
        } else if (ratioWidthHegiht > 0 && ratioWidthHegiht < 1) {
            scaleByHeight(CommonUtils.dp2px(MAX_HEIGHT), ratioWidthHegiht);
        }
    }

    /**
     * 根据附件信息确定缩略图的等比缩放
     *
     * @param attachment 文件附件
     */
    public void autoScale(Attachment attachment, int size) {
        int maxWidth = CommonUtils.getAppScreenWidth() / 2;
        double imageScale = MessageUtils.getAttachmentImageScale(attachment);
        if (imageScale >= 1) {
            scaleByWidth(maxWidth, imageScale);
        } else if (imageScale >= 0 && imageScale < 1) {
            scaleByHeight(CommonUtils.dp2px(MAX_HEIGHT), imageScale);
        }

        // Loading runs after sizing, so the image is drawn into the already resized view.
        loadImg(attachment, size);
    }

    /**
     * 展示封面：width：height = 1.8
     */
    public void scaleAsPoster(Attachment attachment, int size){
        // For example, a display 1000 px wide gives width 700 and height (int) (700 / 1.8) = 388.
        int width = (int) (getScreenWidth(Utils.getApp()) * 0.7d);
        scaleByWidth(width, 1.8);
        loadImg(attachment, size);
    }

    private void loadImg(Attachment attachment, int size){
        // A null body skips loading altogether; thumbnailUrl wins over url, and if both are empty
        // the path stays null.
        FileBody fileBody = (FileBody) attachment.body;
        if (fileBody != null) {
            String thumbnailPath = null;
            if (!CommonUtils.isEmpty(fileBody.thumbnailUrl)) {
                thumbnailPath = FileUtil.getUsefulPath(fileBody.thumbnailUrl);
            } else if (!CommonUtils.isEmpty(fileBody.url)) {
                thumbnailPath = FileUtil.getUsefulPath(fileBody.url);
            }

            // A local file is shown with size as the error resource; otherwise the path string
            // goes to ImageLoader with a failure icon, center crop and 12 px rounded corners.
            if (FileUtils.isFileExists(thumbnailPath)) {
                ImageLoader.displayImage(getContext(), new File(thumbnailPath), this,
                        new RequestOptions().error(size), null);
            } else {
                ImageLoader.displayImage(getContext(), thumbnailPath, this,
                        new RequestOptions()
                                .error(R.mipmap.ic_load_failed)
                                .centerCrop()
                                .transform(new RoundedCorners(12)), null);
            }
        }
    }

    /**
     * 图片展示，自动确定等比缩放
     *
     * @param drawable 图片的drawable
     */
    private void autoScale(Drawable drawable) {
        float ratio = (float) drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight();
        int maxWidth = CommonUtils.getAppScreenWidth() / 2;
        if (ratio >= 1) {
            scaleByWidth(maxWidth, ratio);
        } else if (ratio > 0 && ratio < 1) {
            // Clamps very tall images, so a ratio of 0.1 becomes 0.2 and the width is a fifth of
            // the fixed height.
            if(ratio<0.2){
                ratio = 0.2f;
            }
            scaleByHeight(CommonUtils.dp2px(MAX_HEIGHT), ratio);
        }
    }

    public void autoScale(String url) {
        // Two stages: the first load only yields the drawable to measure, then that drawable is
        // loaded again into this view with no disk cache and 20 px rounded corners.
        SimpleTarget<Drawable> target = new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                autoScale(drawable);

                RequestBuilder<Drawable> bcr = Glide.with(getContext()).asDrawable();
                // use the loaded drawable as the request model
                bcr.load(drawable);
                bcr.apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE));
                bcr.apply(new RequestOptions().transform(new RoundedCorners(20)));
                bcr.into(ScaleImageView.this);
            }
        };

        // An existing local path loads as a File; any other string goes to ImageLoader as given.
        if (FileUtils.isFileExists(url)) {
            ImageLoader.displayImage(getContext(), new File(url), null).into(target);
        } else {
            ImageLoader.displayImage(getContext(), url, 0, null).into(target);
        }
    }

    public void autoScale(String url, RequestListener<Drawable> target) {
        // Loads straight into this view with the caller's listener and does no resizing.
        ImageLoader.displayImage(Utils.getApp(), url, 0, target).into(this);
    }

    @Override
    public void scaleByWidth(int width, double ratio) {
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        // Params are null while the view has no parent, so fresh ones are made.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.width = width;
        // A non-positive ratio keeps the previous height; for example width 540 and ratio 1.5 give
        // height 360.
        if (ratio > 0) {
            layoutParams.height = (int) (width / ratio);
        }
        this.setLayoutParams(layoutParams);
    }

    @Override
    public void scaleByHeight(int height, double ratio) {
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        }

        layoutParams.height = height;
        if (ratio > 0) {
            // For example height 450 and ratio 0.5 give width 225.
            layoutParams.width = (int) (height * ratio);
        }
        this.setLayoutParams(layoutParams);
    }



    /**
     * 获取屏幕宽度
     *
     * @param context 上下文
     * @return 宽度，无法获取时为-1
     */
    private int getScreenWidth(Context context) {
        // Returns the default display width in pixels, or -1 if no WindowManager is available.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return -1;
        }
        Point outSize = new Point();
        wm.getDefaultDisplay().getSize(outSize);
        return outSize.x;
    }
}
