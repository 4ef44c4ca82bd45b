/*
 * Wraps Glide for the app's image display and also serves as the picture-selector library's
 * ImageEngine. init builds the OkHttp-backed downloader and the disk cache handed to FileLoader,
 * and must run before displayImageOptions is read, since that field stays null until then. The
 * static displayImage overloads accept a resource id, a File or a string. Strings go through
 * checkHttpUri, which prefixes relative paths with the current environment's file host and appends
 * an s size parameter. The avatar helpers reuse two shared option sets with a circle crop, and
 * getBitmap decodes local files with power-of-two downsampling outside Glide.
 */
package com.mirotix.android.wahoo.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.file.fileloader.FileLoader;
import com.mirotix.android.wahoo.session.storage.FileStorageFactory;

import app.common.CommonUtils;
import app.util.AppStringUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.security.MessageDigest;

public class ImageLoader implements ImageEngine {
    /**
     * Created on the first init call and kept on later calls, so every FileLoader setup shares the
     * same downloader.
     */
    public static OkHttpImageDownloader imageDownloader;
    public static RequestOptions displayImageOptions;

    /**
     * Avatars skip the memory cache but cache on disk, and the same round default image shows
     * while loading and on failure.
     */
    public static RequestOptions userAvatarLoadOptions = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .skipMemoryCache(true)
            .placeholder(R.mipmap.user_default_avatar_round)
            .error(R.mipmap.user_default_avatar_round);

    /**
     * Group counterpart of userAvatarLoadOptions, used by displayGroupAvatar with a circle crop.
     */
    public static RequestOptions groupAvatarLoadOptions =  new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .skipMemoryCache(true)
            .placeholder(R.mipmap.group_avatar_default)
            .error(R.mipmap.group_avatar_default);

    /**
     * Sets up FileLoader with the shared downloader and a disk cache in cacheDir, then builds
     * displayImageOptions; call it before anything reads that field.
     */
    public static void init(Context context, File cacheDir) {
        if (imageDownloader == null) {
            imageDownloader = new OkHttpImageDownloader(context);
        }

        // A null cacheDir falls back to a "wetalk" folder under the universal-image-loader cache
        // directory for this context.
        if (cacheDir == null) {
            cacheDir = new File(com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(context), "wetalk");
        }

        DiskCache diskCache = FileStorageFactory.createDiskCache(context, cacheDir);
        FileLoader.getInstance().init(context, imageDownloader, diskCache);

        // Unlike the avatar options, general images keep the memory cache on.
        displayImageOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .placeholder(R.mipmap.ic_launcher_round)
                .error(R.mipmap.ic_launcher_round);
    }

    public static ImageLoader instance;

    /**
     * Double-checked locking means concurrent first calls still share one engine, and the class
     * lock is only taken while instance is null.
     */
    public static ImageEngine createGlideEngine() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    public void loadAsGifImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        RequestBuilder requestBuilder = Glide.with(context).asDrawable();
        requestBuilder.load(url);

        RequestOptions requestOptions = new RequestOptions()
                .error(R.mipmap.ic_load_failed);

        requestBuilder.apply(requestOptions);
        requestBuilder.into(new SoftReference<>(imageView).get());
    }

    @Override
    public void loadFolderImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        RequestBuilder requestBuilder = Glide.with(context).asDrawable();
        requestBuilder.load(new File(url));

        RequestOptions requestOptions = new RequestOptions()
                .error(R.mipmap.ic_load_failed);

        requestBuilder.apply(requestOptions);
        requestBuilder.into(new SoftReference<>(imageView).get());
    }

    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        RequestBuilder requestBuilder = Glide.with(context).asDrawable();
        requestBuilder.load(url);

        RequestOptions requestOptions = new RequestOptions()
                .error(R.mipmap.ic_load_failed);

        requestBuilder.apply(requestOptions);
        requestBuilder.into(new SoftReference<>(imageView).get());
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // The path goes through FileUtil.getUsefulPath before Glide sees it, and only a failure
        // image is set, with no placeholder.
        String useful = FileUtil.getUsefulPath(url);

        RequestOptions requestOptions = new RequestOptions()
                .error(R.mipmap.ic_load_failed);

        Glide.with(context).load(useful).apply(requestOptions).into(imageView);
    }

    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView, SubsamplingScaleImageView longImageView) {

    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback ImageCompleteCallback) {

    }

    public void clearImgCache(Context context) {
    }

    /**
     * 裁剪有边框的圆
     */
    public static class GlideCircleTransformWithBorder extends BitmapTransformation {
        /**
         * Null when the one-argument constructor is used, which switches off the border drawing in
         * circleCrop; mBorderWidth then stays 0.
         */
        public Paint mBorderPaint;
        public float mBorderWidth;

        /**
         * Leaves both fields at their defaults, so the result is a plain circle and the crop is
         * not shrunk.
         */
        public GlideCircleTransformWithBorder(Context context) {

        }

        /**
         * @param context     上下文
         * @param borderDp    要的边框宽度单位为dp
         * @param borderColor 边框颜色
         */
        public GlideCircleTransformWithBorder(Context context, int borderDp, int borderColor) {
            super();
            // Converts dp to pixels with the system display density; for example, 2 dp at density
            // 2.0 gives a 4 px stroke.
            mBorderWidth = Resources.getSystem().getDisplayMetrics().density * borderDp;
            mBorderPaint = new Paint();
            mBorderPaint.setDither(true);
            mBorderPaint.setAntiAlias(true);
            mBorderPaint.setColor(borderColor);
            mBorderPaint.setStyle(Paint.Style.STROKE);
            mBorderPaint.setStrokeWidth(mBorderWidth);
        }

        /**
         * Takes the largest centred square, shrunk by half the border width, and paints it through
         * a clamped shader as a filled circle. For a 200x150 source and a 4 px border, size is 150
         * - 2 = 148, the square starts at x 26 and y 1, and r is 74.
         */
        private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
            if (source == null) return null;

            // The int cast truncates, so a fractional result such as 150 - 1.5 = 148.5 becomes
            // 148.
            int size = (int) (Math.min(source.getWidth(), source.getHeight()) - (mBorderWidth / 2));
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;

            Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

            // Reuses a bitmap of the right size from Glide's pool when one is available, and
            // otherwise allocates a new ARGB_8888 bitmap.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            if (mBorderPaint != null) {
                // A stroke is centred on its path, so pulling the radius in by half the width
                // keeps the whole ring inside the bitmap: with r 74 and width 4 it covers radii 70
                // to 74.
                float borderRadius = r - mBorderWidth / 2;
                canvas.drawCircle(r, r, borderRadius, mBorderPaint);
            }

            return result;
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {

        }

        @Override
        public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // outWidth and outHeight are ignored; the output size comes only from the source
            // bitmap and the border width.
            return circleCrop(pool, toTransform);
        }
    }

    /**
     * Builds a relative avatar path; for example, id 42 and version 3 give /avatar/u/42?v=3, which
     * checkHttpUri later turns into a full URL on the file host.
     */
    public static String generateAvatarById(String id, String version) {
        return String.format("/avatar/u/%s?v=%s", id, version);
    }

    // 默认群组头像
    public static final int GROUP_AVATAR_RES_DEFAULT = R.mipmap.group_avatar_default;

    // 默认用户头像
    public static final int USER_AVATAR_RES_DEFAULT = R.mipmap.user_default_avatar_round;

    public static void displayUserAvatar(Context context, int iconId, ImageView imageView) {
        // Loads a drawable resource id rather than a URL, so no host or size is added.
        displayImage(context, iconId, imageView, userAvatarLoadOptions.circleCrop(), null);
    }

    public static void displayGroupAvatar(Context context, String url, ImageView imageView) {
        // Goes through the string displayImage, so a relative url gains the file host and an s=400
        // size parameter.
        displayImage(context, url, imageView, groupAvatarLoadOptions.circleCrop(), null);
    }

    public static void displayUserAvatar(Context context, String url, ImageView imageView) {
        displayImage(context, url, imageView, userAvatarLoadOptions.circleCrop(), null);
    }

    /**
     * With options, GIF animation is disabled and the options are applied; without them Glide's
     * defaults apply. The listener may be null.
     */
    public static void displayImage(Context context, int iconId, ImageView imageView, RequestOptions requestOptions, RequestListener imageLoadingListener) {
        SoftReference<ImageView> imageRef = new SoftReference<>(imageView);

        if (requestOptions != null) {
            RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(iconId);

            requestBuilder.apply(requestOptions.set(GifOptions.DISABLE_ANIMATION, true));
            requestBuilder.listener(imageLoadingListener);
            requestBuilder.into(imageRef.get());
        } else {
            RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(iconId);
            requestBuilder.listener(imageLoadingListener);
            requestBuilder.into(imageRef.get());
        }
    }

    /**
     * The bitmap is already in memory, so disk caching is turned off for it.
     */
    public static void displayQRCode(Context context, Bitmap bitmap, ImageView imageView) {
        RequestBuilder requestBuilder = Glide.with(context).asDrawable();
        requestBuilder.load(bitmap);
        requestBuilder.apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE));
        requestBuilder.into(imageView);
    }

    /**
     * Returns without loading when context is null. Otherwise it mirrors the resource-id overload
     * but leaves GIF animation as the given options set it.
     */
    public static void displayImage(Context context, File image, ImageView imageView, RequestOptions requestOptions, RequestListener<Drawable> imageLoadingListener) {
        if (context == null) return;

        SoftReference<ImageView> imageRef = new SoftReference<>(imageView);

        if (requestOptions != null) {
            RequestBuilder requestBuilder = Glide.with(context).asDrawable();
            requestBuilder.load(image);
            requestBuilder.apply(requestOptions);
            requestBuilder.listener(imageLoadingListener);
            requestBuilder.into(imageRef.get());
        } else {
            RequestBuilder requestBuilder = Glide.with(context).asDrawable();
            requestBuilder.load(image);
            requestBuilder.listener(imageLoadingListener);
            requestBuilder.into(imageRef.get());
        }
    }

    /**
     * Null or empty input, and any string containing "://", come back unchanged; anything else is
     * treated as a path on the current environment's file host.
     */
    public static String checkHttpUri(String url) {
        boolean hasPrefix = TextUtils.isEmpty(url) || AppStringUtils.contains(url, "://");
        return !hasPrefix ? GroukSdk.getInstance().currentEnv().getFileHost(true) + url : url;
    }

    /**
     * Does the same prefixing as the one-argument form, plus an s query parameter when size is
     * positive.
     */
    public static String checkHttpUri(String url, int size) {
        boolean hasPrefix = TextUtils.isEmpty(url) || AppStringUtils.contains(url, "://");
        String http = !hasPrefix ? GroukSdk.getInstance().currentEnv().getFileHost(true) + url : url;
        // the size parameter is only appended to relative paths that got the file host
        if (!hasPrefix && size > 0) {
            // The separator depends on whether a query string already exists: /avatar/u/42?v=3
            // with size 400 ends in ?v=3&s=400, while /f/abc ends in ?s=400.
            if (http.contains("?")) {
                http += ("&s=" + size);
            } else {
                http += ("?s=" + size);
            }
        }

        return http;
    }


    /**
     * Every relative string loaded here is fixed at size 400, and a null context skips the load.
     */
    public static void displayImage(Context context, String uri, ImageView imageView, RequestOptions requestOptions, RequestListener<Drawable> imageLoadingListener) {
        if (context == null) return;
        uri = checkHttpUri(uri, 400);
        SoftReference<ImageView> imageRef = new SoftReference<>(imageView);

        if (requestOptions != null) {
            RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(uri);
            requestBuilder.apply(requestOptions.set(GifOptions.DISABLE_ANIMATION, true));
            requestBuilder.listener(imageLoadingListener);
            requestBuilder.into(imageRef.get());
        } else {
            RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(uri);
            requestBuilder.listener(imageLoadingListener);
            requestBuilder.into(imageRef.get());
        }
    }

    /**
     * Returns the builder without a target, so the caller must finish it with into. A null context
     * falls back to the application context from Utils.getApp.
     */
    public static RequestBuilder displayImage(Context context, File f, RequestListener<Drawable> imageLoadingListener) {
        Context c = (context != null) ? context : Utils.getApp();
        RequestBuilder requestBuilder = Glide.with(c).asDrawable();
        requestBuilder.load(f);
        requestBuilder.listener(imageLoadingListener);
        return requestBuilder;
    }


    public static RequestBuilder displayImage(Context context, String uri, int size, RequestListener<Drawable> imageLoadingListener) {
        Context c = (context != null) ? context : Utils.getApp();
        // A non-positive size requests 320, so with size 0 /f/abc becomes the host plus
        // /f/abc?s=320. With a positive size, the second call below adds nothing more whenever the
        // first call already produced a URL containing "://".
        uri = checkHttpUri(uri, size > 0 ? size : 320);
        if (size > 0) {
            uri = checkHttpUri(uri, size);
            RequestBuilder<Drawable> requestBuilder = Glide.with(c).load(uri);
            requestBuilder.listener(imageLoadingListener);
            return requestBuilder;
        } else {
            RequestBuilder<Drawable> requestBuilder = Glide.with(c).load(uri);
            requestBuilder.listener(imageLoadingListener);
            return requestBuilder;
        }
    }

    /**
     * Decodes a local file scaled down by a power of two so that neither side exceeds the
     * requested bounds. A non-positive width or height stands for 1000 dp converted to pixels.
     * Returns null for a null or blank path.
     */
    public static Bitmap getBitmap(String path, int width, int height) {
        int reqWidth = width;
        int reqHeight = height;
        if (width <= 0) reqWidth = CommonUtils.dpToPx(1000.0F);
        if (height <= 0) reqHeight = CommonUtils.dpToPx(1000.0F);
        Bitmap bm = null;

        // a null path or one made only of whitespace counts as blank
        boolean blank = true;
        if (path != null) {
            for (int index = 0; index < path.length(); index++) {
                if (!Character.isWhitespace(path.charAt(index))) {
                    blank = false;
                    break;
                }
            }
        }

        if (blank) {
            return null;
        } else {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            // With inJustDecodeBounds set, this call fills only outWidth and outHeight and
            // allocates no pixels.
            BitmapFactory.decodeFile(path, options);

            // Calculate inSampleSize
            options.inSampleSize = 1;

            // Raw height and width of image
            int sampledHeight = options.outHeight;
            int sampledWidth = options.outWidth;

            // Halve the dimensions until both fit the requested size
            while (sampledHeight > reqHeight || sampledWidth > reqWidth) {
                sampledHeight >>= 1;
                sampledWidth >>= 1;
                options.inSampleSize = options.inSampleSize << 1;
            }

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            // This second decode allocates the real pixels at the chosen inSampleSize, and it
            // returns null if the file cannot be decoded.
            bm = BitmapFactory.decodeFile(path, options);
        }

        return bm;
    }
}
