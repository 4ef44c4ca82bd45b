/*
 * Measures and places children left to right, starting a new row when the next child would pass
 * the right padding edge. onMeasure and onLayout apply the same wrapping test, so the measured
 * height matches the rows that get placed. Every lookup by tag goes through findTag, so hasTag,
 * removeTag, select and unSelect all act on the first matching TagView only. Clicks arrive from
 * TagView children through onChildClick and selectSingle. Children must carry MarginLayoutParams,
 * because measuring and layout both read their margins.
 */
package com.mirotix.android.wahoo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children (TagView chips, and in the editor a trailing TagEditView) out in rows that
 * wrap at the right edge, and keeps the tag operations of the tag screens: tags are the contents
 * of the TagView children, joined by "," in getTags.
 */
public class FlowTagsLayout extends ViewGroup {

    public OnTagClickListener onTagClickListener;

    public FlowTagsLayout(Context context) {
        this(context, null);
    }

    public FlowTagsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    /**
     * Called by a non-removable TagView after its own state has toggled.
     */
    public void onChildClick(TagView tagView) {
        // The listener is optional; without one, a tap only changes the tag's own state.
        if (onTagClickListener != null) {
            onTagClickListener.onTagClick(tagView);
        }
    }

    /**
     * Marks tagView as the one to remove (a second tap removes it) and resets every other tag to
     * checked.
     */
    public void selectSingle(TagView tagView) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TagView) {
                if (child == tagView) {
                    tagView.setRemoveableState();
                } else {
                    ((TagView) child).setCheckedState();
                }
            }
        }
    }

    /**
     * Returns the first TagView child whose content equals the tag exactly, skipping other
     * children. It returns null when none matches, so the callers below do nothing for an unknown
     * tag.
     */
    private TagView findTag(String tag) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TagView && ((TagView) child).getContent().equals(tag)) {
                return (TagView) child;
            }
        }
        return null;
    }

    public boolean hasTag(String tag) {
        return findTag(tag) != null;
    }

    public void removeTag(String tag) {
        TagView tagView = findTag(tag);
        if (tagView != null) {
            removeView(tagView);
        }
    }

    public void select(String tag) {
        TagView tagView = findTag(tag);
        if (tagView != null) {
            tagView.setCheckedState();
        }
    }

    public void unSelect(String tag) {
        TagView tagView = findTag(tag);
        if (tagView != null) {
            tagView.setNormalState();
        }
    }

    /**
     * The tags in child order, e.g. "a,b"; empty when there is none.
     */
    public String getTags() {
        StringBuilder tags = new StringBuilder();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TagView) {
                // The separator is added only after the first tag: "a" and "b" give "a,b", one tag
                // gives "a", and none gives "".
                tags.append(tags.length() == 0 ? "" : ",").append(((TagView) child).getContent());
            }
        }
        return tags.toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        // With an unspecified width there is no row limit, so all children go on one line.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        // The room for children inside the padding; margins are added to each child's own width
        // below.
        int available = maxWidth - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0, lineHeight = 0, width = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // measureChildWithMargins subtracts this layout's padding and the child's margins from
            // the spec.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // lineWidth > 0 stops a child wider than the row from leaving an empty row in front of
            // it. Example: with 300 px available and children 120, 120 and 120 px wide, the rows
            // are 240 and 120.
            if (bounded && lineWidth > 0 && lineWidth + childWidth > available) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // Width is the widest row plus horizontal padding; height adds the last row, which the
        // loop never closed.
        width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps the result within an EXACTLY or AT_MOST spec.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The right edge children may reach, inside the padding and relative to this view.
        int right = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            // x > left padding plays the part of lineWidth > 0 in onMeasure, so rows break at the
            // same children.
            if (x > getPaddingLeft() && x + childWidth > right) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            int left = x + lp.leftMargin, top = y + lp.topMargin;
            // Each child is placed inside its margins at its measured size and top-aligned within
            // its row.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += childWidth;
            // The row height includes vertical margins, as it does in onMeasure.
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Measure and layout cast to MarginLayoutParams, so other params are rebuilt through
        // generateLayoutParams.
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MyMarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MyMarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Keeps the margins when the given params have them.
        return p instanceof MarginLayoutParams ? new MyMarginLayoutParams((MarginLayoutParams) p) : new MyMarginLayoutParams(p);
    }

    public interface OnTagClickListener {
        void onTagClick(TagView tagView);
    }
}
