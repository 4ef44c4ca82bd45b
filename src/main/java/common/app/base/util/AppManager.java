package common.app.base.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ScreenUtils;

public class AppManager {

    public static Activity getTopActivity() {
        return ActivityUtils.getTopActivity();
    }

    /** Opens the screen with a shared-element transition from the given view. */
    public static void startActivity(Activity activity, Intent intent, View sharedElement) {
        ActivityUtils.startActivity(activity, intent, sharedElement);
    }

    public static int getScreenWidth() {
        return ScreenUtils.getScreenWidth();
    }
}
