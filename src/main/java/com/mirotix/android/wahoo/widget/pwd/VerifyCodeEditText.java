/*
 * Six TextView boxes sit in a row, and a transparent EditText of the same size is laid over them
 * to take the touches and the typing. After each change to that field, showInput copies the text
 * into the boxes, masked in pwdMode, and tells the listener whether the input is complete, empty
 * or partial. getInputValue and clearInputValue act on the hidden field, so clearing also runs
 * through showInput and reaches onClear.
 */
package com.mirotix.android.wahoo.widget.pwd;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirotix.android.wahoo.R;

import app.common.CommonUtils;

/**
 * Six boxes for a six-digit code or pay password, typed into one hidden field laid over them.
 */
public class VerifyCodeEditText extends FrameLayout {

    public interface OnInputListener {
        /** The input changed and is not complete. */
        void onChange(String input);

        /** All six digits are in. */
        void onComplete(String input);

        /** The input became empty. */
        void onClear();
    }

    public static final int CODE_LENGTH = 6;

    public final EditText editText;
    public final TextView[] boxes = new TextView[CODE_LENGTH];
    public final boolean pwdMode;
    public OnInputListener onInputListener;

    public VerifyCodeEditText(Context context) {
        this(context, null);
    }

    public VerifyCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VerifyCodeEditText);
        // Read from the view's XML attributes, and false when the attribute is absent.
        pwdMode = ta.getBoolean(R.styleable.VerifyCodeEditText_pwdMode, false);
        ta.recycle();

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int gap = CommonUtils.dp(6);
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(20);
            box.setTextColor(getResources().getColor(R.color.main_black));
            box.setBackgroundResource(R.drawable.ui_input_bg);
            // Width 0 and weight 1 share the row equally. With a gap on both sides, neighbouring
            // boxes sit two gaps apart.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
            lp.setMargins(gap, 0, gap, 0);
            row.addView(box, lp);
            boxes[i] = box;
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        editText = new EditText(context);
        editText.setBackground(null);
        // The field's own text and cursor are hidden so that only the boxes show the digits.
        // Turning off long click keeps a long press from starting text selection.
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        editText.setLongClickable(false);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER
                | (pwdMode ? InputType.TYPE_NUMBER_VARIATION_PASSWORD : 0));
        // Caps the input at CODE_LENGTH, so showInput never sees more than six characters.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showInput(s.toString());
            }
        });
        // Added after the row so that it lies on top and receives the taps.
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void showInput(String input) {
        for (int i = 0; i < CODE_LENGTH; i++) {
            // Box i shows the i-th character, the mask character in pwdMode, or nothing past the
            // input's end. For example, "123" fills the first three boxes and empties the other
            // three.
            boxes[i].setText(i >= input.length() ? "" : pwdMode ? "\u25CF" : String.valueOf(input.charAt(i)));
        }
        // The boxes are updated even when there is no listener.
        if (onInputListener == null) {
            return;
        }
        // Exactly one callback fires per change: six characters give onComplete, none give
        // onClear, and anything in between gives onChange, for example onChange("123").
        if (input.length() == CODE_LENGTH) {
            onInputListener.onComplete(input);
        } else if (input.isEmpty()) {
            onInputListener.onClear();
        } else {
            onInputListener.onChange(input);
        }
    }

    public void setOnInputListener(OnInputListener listener) {
        this.onInputListener = listener;
    }

    public EditText getEditText() {
        return editText;
    }

    public String getInputValue() {
        return editText.getText().toString();
    }

    public void clearInputValue() {
        // Goes through the TextWatcher, so the boxes empty and onClear fires.
        editText.setText("");
    }
}
