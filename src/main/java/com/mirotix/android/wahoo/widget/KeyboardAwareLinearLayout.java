/*
 * On every measure pass this layout compares the root view's height with the bottom of the
 * window's visible frame. From that gap it decides whether the soft keyboard is open, and it
 * records the gap through MyApplication. Shown listeners fire once each time the state turns open,
 * and subclasses hear the close through onKeyboardHidden. The open flag belongs to this view
 * alone, while the height is kept application-wide.
 */
package com.mirotix.android.wahoo.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.mirotix.android.wahoo.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * LinearLayout that tells from the window's visible frame whether the soft keyboard is open, and how
 * tall it is; the height found is stored through MyApplication.setKeyboardHeight.
 */
public class KeyboardAwareLinearLayout extends LinearLayout {

    public interface OnKeyboardShownListener {
        void onKeyboardShown();
    }

    private final Rect rect = new Rect();
    private final List<OnKeyboardShownListener> shownListeners = new ArrayList<>();
    /**
     * Kept between passes so that the shown listeners and onKeyboardHidden fire only when the
     * state changes, not on every measure.
     */
    private boolean keyboardOpen;

    public KeyboardAwareLinearLayout(Context context) {
        this(context, null);
    }

    public KeyboardAwareLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs before the children are measured, so isKeyboardOpen is already current during this
        // pass.
        updateKeyboardState();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void updateKeyboardState() {
        View root = getRootView();
        root.getWindowVisibleDisplayFrame(rect);
        // This is the gap between the window's bottom and the visible area's bottom. For example,
        // a root of 2000 px with a visible bottom of 1100 gives 900, which is above the 400
        // threshold, so the keyboard counts as open; a 120 px gap does not.
        int covered = root.getHeight() - rect.bottom;
        // Less than a fifth of the screen is taken for the navigation bar, not for a keyboard.
        if (covered > root.getHeight() / 5) {
            if (covered != MyApplication.keyboardHeight) {
                MyApplication.setKeyboardHeight(covered);
            }
            if (!keyboardOpen) {
                keyboardOpen = true;
                // Loops over a copy, so a listener may add another listener without breaking the
                // loop.
                for (OnKeyboardShownListener listener : new ArrayList<>(shownListeners)) {
                    listener.onKeyboardShown();
                }
            }
        } else if (keyboardOpen) {
            keyboardOpen = false;
            onKeyboardHidden();
        }
    }

    /** Runs once the keyboard has closed. */
    protected void onKeyboardHidden() {
    }

    public boolean isKeyboardOpen() {
        return keyboardOpen;
    }

    public int getKeyboardHeight() {
        return MyApplication.getKeyboardHeight();
    }

    public void addOnKeyboardShownListener(OnKeyboardShownListener listener) {
        shownListeners.add(listener);
    }
}
