// Stand-in for SmartRefreshLayout 2 (io.github.scwang90:refresh-footer-classics), written for this project: the
// classic header/footer, one line of state text on a coloured background.
package com.scwang.smart.refresh.classics;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshComponent;

@SuppressWarnings("unchecked")
public abstract class ClassicsAbstract<T extends ClassicsAbstract<?>> extends LinearLayout implements RefreshComponent {
    protected final TextView mTitleText;
    protected boolean mSetPrimaryColor;
    protected boolean mSetAccentColor;

    public ClassicsAbstract(Context context, AttributeSet attrs, int defStyleAttr) {
        // attrs go only to LinearLayout; unlike the library, no styling attributes (text size,
        // colours) are read from them.
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        setPadding(0, pad, 0, pad);
        // Only the title text; the library adds an arrow and a progress image too.
        mTitleText = new TextView(context);
        mTitleText.setTextSize(14);
        addView(mTitleText);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    /** Colours set by hand through setPrimaryColor / setAccentColor win over the layout's colours. */
    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0 && !mSetPrimaryColor) setBackgroundColor(colors[0]);
        if (colors.length > 1 && !mSetAccentColor) mTitleText.setTextColor(colors[1]);
    }

    public T setPrimaryColor(int primaryColor) {
        mSetPrimaryColor = true;
        setBackgroundColor(primaryColor);
        return (T) this;
    }

    public T setAccentColor(int accentColor) {
        mSetAccentColor = true;
        mTitleText.setTextColor(accentColor);
        return (T) this;
    }
}
