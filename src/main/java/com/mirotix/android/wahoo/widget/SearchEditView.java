/*
 * The children are built in code: the search icon, then an EditText that takes the remaining
 * width. A TextWatcher on the EditText reads the listener field on every change, so a listener set
 * later still hears every later edit, and a null listener just skips the call.
 */
package com.mirotix.android.wahoo.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mirotix.android.wahoo.R;

/**
 * Search bar: an icon and one line of input; every change of the text is passed to the OnEditChangeListener.
 */
public class SearchEditView extends LinearLayout {

    public interface OnEditChangeListener {
        void onEdit(String text);
    }

    public final EditText editText;
    public OnEditChangeListener mOnEditChangeListener;

    public SearchEditView(Context context) {
        this(context, null);
    }

    public SearchEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.ui_search_bar_bg);
        // 8dp converted to pixels. It serves as the side padding and, doubled, as the icon's width
        // and height.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        setPadding(padding, 0, padding, 0);

        ImageView icon = new ImageView(context);
        icon.setImageResource(R.drawable.ui_ic_search);
        addView(icon, new LayoutParams(padding * 2, padding * 2));

        editText = new EditText(context);
        // A null background drops the EditText's own frame so that only the bar's background
        // shows.
        editText.setBackground(null);
        editText.setSingleLine(true);
        editText.setHint(R.string.label_search);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Width 0 with weight 1 gives the field all the width the icon leaves.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mOnEditChangeListener != null) {
                    // The text is trimmed, so spaces-only input reaches the listener as an empty
                    // string, and "  ab " arrives as "ab".
                    mOnEditChangeListener.onEdit(s.toString().trim());
                }
            }
        });
    }

    public void setOnEditChangeListener(OnEditChangeListener listener) {
        this.mOnEditChangeListener = listener;
    }
}
