/*
 * A tag chip for a FlowTagsLayout that shows a text in one of four visual states, each with its
 * own background drawable and text color. Each state setter writes currentLayoutState first and
 * then reapplies color, background and text, so the look follows that field. A click either
 * toggles between normal and selected and then reports to the parent, or, for a tag built as
 * removeable, asks the parent to remove it or to select it alone. The parent link and the
 * removeable flag are set only by the three-argument constructor that takes the parent.
 */
package com.mirotix.android.wahoo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.mirotix.android.wahoo.R;

import app.common.CommonUtils;
import app.common.StringUtil;

public class TagView extends AppCompatTextView {

    /**
     * Raw tag text, without the "# " prefix or " x" suffix that the shown text may carry; the
     * state setters rebuild the shown text from it.
     */
    public String mContent;
    public FlowTagsLayout mParent;

    public static final int STATE_NORMAL = 1;

    public static final int STATE_SELECTED = 2;

    public static final int STATE_REMOVEABLE = 3;

    public static final int STATE_UNCLICKABLE = 4;

    /**
     * Drives background, text color, click handling, isSelected and isRemoveable; change it
     * through the state setters so the look stays in step with it.
     */
    public int currentLayoutState = STATE_NORMAL;

    public boolean selected = false;
    public boolean mClickable = true;
    public boolean mRemoveable;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * this(context) runs init before these two fields are set; this works because the click
     * listener reads them only when a click happens.
     */
    public TagView(FlowTagsLayout parent, Context context, boolean removeable) {
        this(context);
        mParent = parent;
        mRemoveable = removeable;
    }

    private void init() {
        setLayoutByState();
        setTextColorByState();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tag made unclickable through setmClickable ignores every click, whatever its
                // state.
                if (!mClickable) {
                    return;
                }
                // For a removeable tag, a click while it shows the removeable look removes it from
                // the parent; in any other state the parent's selectSingle handles it instead of a
                // local toggle.
                if (mRemoveable) {
                    if (currentLayoutState == STATE_REMOVEABLE) {
                        if (mParent != null) {
                            mParent.removeView(TagView.this);
                        }
                    } else {
                        if (mParent != null) {
                            mParent.selectSingle(TagView.this);
                        }
                    }
                } else {
                    // Non-removeable tags toggle: selected goes to normal, and any other state,
                    // removeable included, goes to selected before the parent is told of the
                    // click.
                    if (currentLayoutState == STATE_SELECTED) {
                        setNormalState();
                    } else {
                        setCheckedState();
                    }
                    if (mParent != null) {
                        mParent.onChildClick(TagView.this);
                    }
                }
            }
        });
        setSingleLine(true);
        // Padding and margins are raw pixels, while the height is converted from 24 dp.
        setPadding(20, 0, 20, 0);
        setGravity(Gravity.CENTER);

        ViewGroup.MarginLayoutParams params = new MyMarginLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, CommonUtils.dp(24.0F)));
        params.setMargins(10, 10, 10, 10);
        setLayoutParams(params);
    }

    private void setLayoutByState() {
        int bgResId = R.drawable.drawable_tag_bg_normal;
        switch (currentLayoutState) {
            case STATE_NORMAL:
                bgResId = R.drawable.drawable_tag_bg_normal;
                break;
            case STATE_SELECTED:
                bgResId = R.drawable.drawable_tag_bg_selected;
                break;
            case STATE_REMOVEABLE:
                bgResId = R.drawable.drawable_tag_bg_removeable;
                break;
            case STATE_UNCLICKABLE:
                bgResId = R.drawable.drawable_tag_bg_unclickable;
        }
        setBackgroundResource(bgResId);
    }

    private void setTextColorByState() {
        int color = R.color.gray11;
        switch (currentLayoutState) {
            case STATE_NORMAL:
                color = R.color.gray11;
                break;
            case STATE_SELECTED:
                color = R.color.colorSend;
                break;
            case STATE_REMOVEABLE:
                color = R.color.white;
                break;
            case STATE_UNCLICKABLE:
                color = R.color.main_color;
            // The unclickable case falls into default, which only breaks, so main_color is kept.
            default:
                break;
        }
        setTextColor(getResources().getColor(color));
    }

    public String getContent() {
        return CommonUtils.nullToEmpty(mContent);
    }

    public boolean isRemoveable() {
        return currentLayoutState == STATE_REMOVEABLE;
    }

    /**
     * Answers from currentLayoutState, not from the selected field.
     */
    @Override
    public boolean isSelected() {
        return currentLayoutState == STATE_SELECTED;
    }

    public void setCheckedState() {
        currentLayoutState = STATE_SELECTED;
        setTextColorByState();
        setLayoutByState();
        setText(CommonUtils.nullToEmpty(mContent));
    }

    public void setContent(String content) {
        mContent = content;
        // Only this method adds the "# " prefix; a later state setter replaces the text with the
        // bare content, so content "news" shows "# news" until setCheckedState shows "news".
        setText(StringUtil.newBuilder("# ").append(CommonUtils.nullToEmpty(content)).toString());
    }

    public void setNormalState() {
        currentLayoutState = STATE_NORMAL;
        setTextColorByState();
        setLayoutByState();
        setText(CommonUtils.nullToEmpty(mContent));
    }

    public void setRemoveableState() {
        currentLayoutState = STATE_REMOVEABLE;
        setTextColorByState();
        setLayoutByState();
        // Appends " x" to the bare content as the removal cue, so "news" becomes "news x".
        setText(CommonUtils.nullToEmpty(mContent) + " x");
    }

    /**
     * Disabling switches to the unclickable state and look; enabling only restores clickability
     * and leaves currentLayoutState and the look as they were until a state setter runs.
     */
    public void setmClickable(boolean clickable) {
        mClickable = clickable;
        if (!clickable) {
            currentLayoutState = STATE_UNCLICKABLE;
            setTextColorByState();
            setLayoutByState();
            setClickable(false);
        } else {
            setClickable(true);
        }
    }

}
