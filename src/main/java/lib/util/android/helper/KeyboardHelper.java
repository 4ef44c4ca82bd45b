package lib.util.android.helper;

import android.view.View;

import com.blankj.utilcode.util.KeyboardUtils;

public class KeyboardHelper {

    /** Focuses the view and opens the soft keyboard for it. */
    public static void showSoftInput(View view) {
        KeyboardUtils.showSoftInput(view);
    }
}
