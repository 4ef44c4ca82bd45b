/*
 * Puts an unread count on the launcher icon in one of two ways: by writing it into a notification,
 * or by sending a badge broadcast.
 */
package support.badge.shortcut;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;

/** The unread count on the launcher icon. */
public class BadgeUtil {

    /** Launchers that read badges from notifications take the count from the notification. */
    public static void applyWithNotification(Context context, Notification notification, int count) {
        // Only sets the field; the count takes effect when the caller posts this notification, and
        // the context is not used.
        notification.number = count;
    }

    /** Sets the count directly, through the badge broadcast that launchers of that kind listen to. */
    public static void applyCount(Context context, int count) {
        // The extras carry the count plus this app's package and launcher activity, so the
        // launcher can find the icon to badge.
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", ActivityUtils.getLauncherActivity(context.getPackageName()));
        context.sendBroadcast(intent);
    }
}
