/*
 * Keeps at most one attached InputView as current and coordinates it with the soft keyboard. When
 * the keyboard is reported up, the attached panel is hidden. When a panel is asked for while the
 * keyboard is open, the keyboard is closed first and the panel is shown from onKeyboardHidden,
 * through a queue of runnables. Keyboard state, height and callbacks come from
 * KeyboardAwareLinearLayout.
 */
package com.mirotix.android.wahoo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Root of a screen with an input bar: shows one attached input panel (emoji, plugins, ...) in the
 * place of the soft keyboard, at the keyboard's height, and switches between the two.
 */
public class InputAwareLayout extends KeyboardAwareLinearLayout implements KeyboardAwareLinearLayout.OnKeyboardShownListener {

    /** A panel that can stand in for the soft keyboard. */
    public interface InputView {
        void show(int height, boolean immediate);

        void hide(boolean immediate);

        boolean isShowing();
    }

    /**
     * The panel shown in the keyboard's place, or null when none is showing.
     */
    private InputView current;
    /**
     * Work queued by show, run once the keyboard has closed.
     */
    private final List<Runnable> afterKeyboardHidden = new ArrayList<>();

    public InputAwareLayout(Context context) {
        this(context, null);
    }

    public InputAwareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnKeyboardShownListener(this);
    }

    @Override
    public void onKeyboardShown() {
        // Keyboard and panel never show together: the panel goes as soon as the keyboard is
        // reported up.
        hideAttachedInput(true);
    }

    @Override
    protected void onKeyboardHidden() {
        // Copies and then clears, so work queued while running waits for the next close and the
        // list isn't changed while it is iterated.
        List<Runnable> pending = new ArrayList<>(afterKeyboardHidden);
        afterKeyboardHidden.clear();
        for (Runnable runnable : pending) {
            runnable.run();
        }
    }

    /** Shows the panel; an open keyboard is closed first and the panel takes its place. */
    public void show(EditText imeTarget, InputView input) {
        if (isKeyboardOpen()) {
            // The panel comes up only after the keyboard has gone, at the height getKeyboardHeight
            // reports.
            hideSoftkey(imeTarget, () -> {
                hideAttachedInput(true);
                input.show(getKeyboardHeight(), true);
                current = input;
            });
        } else {
            if (current != null && current != input) {
                current.hide(true);
            }
            // immediate is true only when another panel was already open, that is, when switching
            // between panels.
            input.show(getKeyboardHeight(), current != null);
            current = input;
        }
    }

    public InputView getCurrentInput() {
        return current;
    }

    public void hideCurrentInput(EditText imeTarget) {
        if (isKeyboardOpen()) {
            // With the keyboard open no work is queued, so only the keyboard closes.
            hideSoftkey(imeTarget, null);
        } else {
            hideAttachedInput(false);
        }
    }

    public void hideAttachedInput(boolean instant) {
        if (current != null) {
            current.hide(instant);
        }
        // current is cleared even when nothing was showing.
        current = null;
    }

    /** Opens the soft keyboard on the field; the attached panel closes once the keyboard is up. */
    public void showSoftkey(EditText inputTarget) {
        // Posted to the field's queue, so the focus and show request run after the current event
        // has been handled.
        inputTarget.post(() -> {
            inputTarget.requestFocus();
            imm().showSoftInput(inputTarget, 0);
        });
    }

    private void hideSoftkey(EditText inputTarget, Runnable runAfterClose) {
        if (runAfterClose != null) {
            afterKeyboardHidden.add(runAfterClose);
        }
        imm().hideSoftInputFromWindow(inputTarget.getWindowToken(), 0);
    }

    private InputMethodManager imm() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
