/*
 * An EditText configured in code, with two listeners feeding the same commit. The editor-action
 * listener covers the keyboard's done action and Enter sent as an editor action; the key listener
 * covers a hardware Enter and Delete. commit trims the text, passes non-empty text to the callback
 * and always empties the field.
 */
package com.mirotix.android.wahoo.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;

import com.mirotix.android.wahoo.R;

import app.common.CommonUtils;

/**
 * The input at the end of the tag editor: Enter (or the keyboard's done action) hands the typed
 * tag to the callback and clears the input; Delete on an empty input asks the callback to delete
 * the last tag.
 */
public class TagEditView extends AppCompatEditText {

    public Callback callback;

    public TagEditView(Context context) {
        super(context);
        setBackground(null);
        setSingleLine(true);
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        setHint(R.string.hint_add_tag);
        setTextSize(14);
        setMinWidth(CommonUtils.dp(80.0F));
        // The height comes from CommonUtils.dp(32), and the width wraps the text but is at least
        // the minimum width set above. The margins are in raw pixels.
        ViewGroup.MarginLayoutParams params = new MyMarginLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, CommonUtils.dp(32.0F)));
        params.setMargins(10, 6, 10, 6);
        setLayoutParams(params);
        setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                commit();
                return true;
            }
            return false;
        });
        setOnKeyListener((v, keyCode, event) -> {
            // Only key-down counts, so one press does not commit or delete twice.
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                commit();
                return true;
            }
            // This applies only to an empty field. Otherwise, returning false lets Delete remove a
            // character as usual.
            if (keyCode == KeyEvent.KEYCODE_DEL && getEditableText().length() == 0 && callback != null) {
                callback.delete();
                return true;
            }
            return false;
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private void commit() {
        String tag = getEditableText().toString().trim();
        if (!tag.isEmpty() && callback != null) {
            callback.add(tag);
        }
        // Runs even when nothing was added, so spaces-only input is also cleared.
        setText("");
    }

    public interface Callback {
        void add(String tag);

        void delete();
    }
}
