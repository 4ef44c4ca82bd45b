/*
 * Base dialog on AppCompatDialog that installs a content view, either inflated from a layout id or
 * passed in, keeps it in mContentView, and makes touches outside the dialog cancel it. View
 * lookups are routed to that content view. On each touch it checks whether the focused view is an
 * EditText that the touch falls outside of, and if so hides the soft keyboard. Helpers return
 * strings and drawables and set the window size.
 */
package com.mirotix.android.wahoo.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatDialog;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.utils.ResUtils;

import com.blankj.utilcode.util.KeyboardUtils;

public class BaseDialog extends AppCompatDialog {
    public View mContentView;

    /**
     * Uses the XUIDialog_Custom theme but calls no init, so no content view is set and
     * mContentView stays null.
     */
    public BaseDialog(Context context) {
        super(context, R.style.XUIDialog_Custom);
    }

    public BaseDialog(Context context, int layoutResId) {
        this(context, R.style.XUIDialog_Custom, layoutResId);
    }

    public BaseDialog(Context context, View view) {
        this(context, R.style.XUIDialog_Custom, view);
    }

    public BaseDialog(Context context, int themeResId, int layoutResId) {
        super(context, themeResId);
        init(layoutResId, context);
    }

    public BaseDialog(Context context, int theme, View view) {
        super(context, theme);
        init(view);
    }

    public void init(int layoutResId, Context context) {
        try {
            LayoutInflater.from(context);
        } catch (Exception e) {
        }
        // Inflates with no parent, so the root's layout_ attributes have no parent to apply to.
        init(getLayoutInflater().inflate(layoutResId, null));
    }

    private void init(View view) {
        setContentView(view);
        mContentView = view;
        setCanceledOnTouchOutside(true);
    }
    /**
     * Runs the keyboard check before normal handling, and the result is still the superclass's.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dispatchTouchEvent(event, BaseDialog.this);
        return super.onTouchEvent(event);
    }

    /**
     * Only ACTION_DOWN is examined, so one press hides the keyboard once rather than on every
     * move.
     */
    public static void dispatchTouchEvent(MotionEvent ev, Dialog dialog) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = dialog.getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                KeyboardUtils.hideSoftInput(v);
            }
        }
    }

    public static boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // Strict comparisons count the edges as outside. With left 100 and width 200, right is
            // 300, so a touch at x 300 returns true and hides the keyboard.
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }

        return false;
    }

    /**
     * Searches only mContentView, not the whole window decor.
     */
    @Override
    public <T extends View> T findViewById(int id) {
        return mContentView.findViewById(id);
    }

    public String getString(int resId) {
        return getContext().getResources().getString(resId);
    }

    public Drawable getDrawable(int resId) {
        return ResUtils.getDrawable(getContext(), resId);
    }

    /**
     * Writes the values straight into the window attributes, so pixel sizes or the MATCH_PARENT
     * and WRAP_CONTENT constants work. Returns this for chaining.
     */
    public BaseDialog setDialogSize(int width, int height) {
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.width = width;
        attr.height = height;
        getWindow().setAttributes(attr);
        return this;
    }
}
