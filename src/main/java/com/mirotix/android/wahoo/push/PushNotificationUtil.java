/*
 * Turns a PushMessage into a system notification. The alert is split into a title and a body, the
 * href attribute becomes the tap intent, and an optional icon URL is loaded through ImageLoader
 * into a bitmap for the large icon. createStackNotification posts the notification once, and it is
 * posted again with the large icon and badge when a 5-second icon promise settles. Both posts use
 * MSG_NOTIFICATION_ID, so the second replaces the first and each message replaces the previous
 * one. The shared instance holds the NotificationManager, the default icon and a counter that
 * gives each PendingIntent its own request code.
 */
package com.mirotix.android.wahoo.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.bean.core.concurrent.UMSPromise;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.utils.GroukHrefUtils;
import com.mirotix.android.wahoo.utils.ImageLoader;
import com.mirotix.android.wahoo.utils.format.TextFormatUtil;

import app.common.CommonUtils;

import app.promise.ResponseCallback;
import app.promise.Promise;
import app.attachment.PushMessage;
import app.util.AppStringUtils;
import lib.settings.app.config.AppConfig;
import support.badge.shortcut.BadgeUtil;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;

public class PushNotificationUtil {

    /**
     * Set lazily by getInstance.
     */
    public static PushNotificationUtil INSTANCE;
    public static final int MSG_NOTIFICATION_ID = 1001;
    public static final String CHANNEL_ID = "hichat";
    public NotificationManager manager;
    /**
     * Static and set by the constructor; getNotificationPendingIntent and showNotification build
     * intents and load images with it.
     */
    public static Context mContext;
    /**
     * Large icon used when a message has no icon URL or the icon fails to load.
     */
    public Bitmap defaultIcon;

    public PushNotificationUtil(Context context) {
        mContext = context;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O a notification shows only on a channel: the app's one channel, as InitService makes it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new android.app.NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_HIGH));
        }
        // Decoded once from the application's logo attribute and reused for every notification.
        defaultIcon = BitmapFactory.decodeResource(mContext.getResources(), mContext.getApplicationInfo().logo);
    }

    /**
     * synchronized so that concurrent first calls create one instance, built on the application
     * context.
     */
    public static synchronized PushNotificationUtil getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PushNotificationUtil(Utils.getApp());
        }
        return INSTANCE;
    }

    public long lastNotificationTime = 0;
    public boolean waitForNotification = true;
    /**
     * Request code for the next PendingIntent; distinct codes keep each PendingIntent separate,
     * since with FLAG_UPDATE_CURRENT an equal code and intent would reuse and overwrite one.
     */
    public int notificationIntentId = 1;

    public long interval = 5 * 1000;

    /**
     * Gives null when mContext or id is null, or when LandingActivity cannot be loaded; otherwise
     * opens that activity with id parsed as its data URI. The counter wraps: once code 1000 is
     * used it becomes 1001, which is reset to 1.
     */
    private PendingIntent getNotificationPendingIntent(String id) {
        PendingIntent pendingIntent = null;
        if (mContext != null && id != null) {

            Intent launchIntent = null;
            try {
                launchIntent = new Intent(mContext, Class.forName("com.mirotix.android.wahoo.LandingActivity"));
                launchIntent.setData(Uri.parse(id));
            } catch (ClassNotFoundException e) {
            }
            if (launchIntent != null) {
                pendingIntent = PendingIntent.getActivity(mContext, notificationIntentId++,
                        launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }
            if (notificationIntentId > 1000) {
                notificationIntentId = 1;
            }
        }
        return pendingIntent;
    }

    public void cancelNotification(int id) {
        manager.cancel(id);
    }

    public void cancelAllNotification() {
        manager.cancelAll();
    }

    /**
     * Posts under the fixed id, replacing any notification already shown with it; an exception
     * from notify is printed and swallowed.
     */
    public void showAndMergeNotification(Notification notification) {
        try {
            manager.notify(MSG_NOTIFICATION_ID, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the notification, posts it at once under notificationId and returns the builder, so
     * the caller can add style, number, sound and icon and post again. A null pushIntent leaves it
     * without a content intent, and ticket becomes the ticker text.
     */
    private NotificationCompat.Builder createStackNotification(Context context, int notificationId, String ticket, Intent pushIntent, int smallIconRes,
                                                               String title, String body) {
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        PendingIntent intent = null;
        if (pushIntent != null) {
            intent = PendingIntent.getActivity(Utils.getApp(), notificationIntentId++, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentIntent(intent)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(smallIconRes)
                .setTicker(ticket)
                .setAutoCancel(true);
        notificationManager.notify(notificationId, builder.build());
        return builder;
    }

    public void showNotification(final PushMessage pushMessage) {
        String msg = pushMessage.alert;
        String strTing = AppStringUtils.substring(msg, 30);
        Map<String, String> extras = pushMessage.attributes;
        // A null attribute map becomes empty, so a missing key reads as null below.
        if (extras == null) {
            extras = Collections.emptyMap();
        } else {
            extras = Collections.unmodifiableMap(extras);
        }
        // Settled with the bitmap to use: the default icon when there is no URL or the load fails,
        // otherwise the loaded image.
        final Promise loadIconPromise = Promise.timeout(5, TimeUnit.SECONDS);

        String href = null;
        if (extras != null) {
            href = extras.get("href");
            String iconUrl = extras.get("icon");
            if (CommonUtils.isNotEmpty(iconUrl)) {
                ImageLoader.displayImage(mContext, iconUrl, 200, new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e,
                                                Object o, Target<Drawable> target, boolean b) {
                        loadIconPromise.resolve(defaultIcon);
                        // Returning false leaves Glide's own failure handling in place, since the
                        // promise already has its value.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource,
                                                   Object o, Target<Drawable> target, DataSource dataSource, boolean b) {

                        Bitmap bitmap;
                        // A BitmapDrawable's own bitmap is used directly, with no drawing.
                        if (resource instanceof BitmapDrawable) {
                            BitmapDrawable bitmapDrawable = (BitmapDrawable) resource;
                            if (bitmapDrawable.getBitmap() != null) {
                                bitmap = bitmapDrawable.getBitmap();
                                loadIconPromise.resolve(bitmap);
                                return false;
                            }
                        }
                        // A drawable with no intrinsic size (0 or -1, as for a plain color) is
                        // drawn into a 1x1 bitmap; otherwise the bitmap matches its intrinsic
                        // size. Non-opaque drawables get ARGB_8888 to keep alpha, and opaque ones
                        // get the smaller RGB_565.
                        if (resource.getIntrinsicWidth() <= 0 || resource.getIntrinsicHeight() <= 0) {
                            bitmap = Bitmap.createBitmap(1, 1,
                                    resource.getOpacity() != PixelFormat.OPAQUE
                                            ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                        } else {
                            bitmap = Bitmap.createBitmap(resource.getIntrinsicWidth(), resource.getIntrinsicHeight(),
                                    resource.getOpacity() != PixelFormat.OPAQUE
                                            ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                        }
                        final Canvas canvas = new Canvas(bitmap);
                        // Bounds cover the whole canvas so the draw fills the bitmap.
                        resource.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                        resource.draw(canvas);
                        loadIconPromise.resolve(bitmap);
                        return false;
                    }
                });
            } else {
                loadIconPromise.resolve(defaultIcon);
            }
        } else {
            loadIconPromise.resolve(defaultIcon);
        }
        // 发通知栏
        Intent intent = null;


        String title = null;
        String body = msg;
        // "title:body" alerts are split at the first colon
        if (msg != null && msg.contains(":")) {
            // Example: "Ann:hi:there" gives title "Ann" and body "hi:there"; an alert without a
            // colon keeps title null and the whole alert as body.
            if (!StringUtils.isEmpty(msg)) {
                int index = msg.indexOf(":");
                if (index == -1) {
                    title = msg;
                } else {
                    title = msg.substring(0, index);
                }
            }
            if (!StringUtils.isEmpty(msg)) {
                int index = msg.indexOf(":");
                if (index == -1) {
                    body = "";
                } else {
                    body = msg.substring(index + 1);
                }
            }
        }
        String content = TextFormatUtil.formatText(body, false).toString();
        // Without an href, no notification is posted, though the icon load above has already
        // started.
        if (href == null) {
            return;
        }
        intent = GroukHrefUtils.parseIntent(mContext, href);
        if (intent != null) {
            // The context here is the application, not an activity, so the launched activity needs
            // FLAG_ACTIVITY_NEW_TASK; a null result from parseIntent leaves the notification
            // without a content intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        final NotificationCompat.Builder builder = createStackNotification(mContext, MSG_NOTIFICATION_ID, strTing, intent, R.mipmap.ic_logo, title, content);
        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        bigText.setBigContentTitle(title);
        bigText.bigText(content);
        builder.setStyle(bigText);
        // The message's badge count is also shown as the notification number.
        builder.setNumber(pushMessage.badge);

        final String strSoundUri = pushMessage.sound;
        if (strSoundUri != null) {
            // A sound is set only when the message names one.
            builder.setSound(Uri.parse(strSoundUri));
        }
        // Runs once the icon promise settles, then rebuilds with the bitmap as the large icon
        // before the final post.
        loadIconPromise.always(new ResponseCallback<Bitmap>() {
            @Override
            public void onResponse(UMSPromise.State state, Bitmap response,
                                   Throwable throwable) {
                builder.setLargeIcon(response);
                Notification m = builder.build();
                // Badge handling depends on the configured mode: when it equals modes[0], the
                // count is applied together with this notification; otherwise the count is set on
                // its own.
                if (AppConfig.modes[0].equals(AppConfig.getInstance().mode)) {
                    BadgeUtil.applyWithNotification(mContext, m, pushMessage.badge);
                } else {
                    BadgeUtil.applyCount(mContext, pushMessage.badge);
                }
                // This second post under MSG_NOTIFICATION_ID replaces the one
                // createStackNotification made.
                showAndMergeNotification(m);
            }
        });
    }
}
