package lib.util.android.helper;

import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;

/** The app's toasts: a long one for Toast.LENGTH_LONG, a short one otherwise. */
public class ToastHelper {

    public static void show(int resId, int duration) {
        if (duration == Toast.LENGTH_LONG) {
            ToastUtils.showLong(resId);
        } else {
            ToastUtils.showShort(resId);
        }
    }

    public static void showRes(int resId, int duration) {
        show(resId, duration);
    }

    public static void show(CharSequence text) {
        ToastUtils.showShort(text);
    }

    public static void showText(CharSequence text) {
        show(text);
    }

    public static void showError(CharSequence text) {
        show(text);
    }
}
