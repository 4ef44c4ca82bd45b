/*
 * A FrameLayout whose inflated children are the content, plus a state panel it builds in code from
 * a progress bar, a message and a retry line. The panel is appended as the last child, so it draws
 * above the content and fills the frame. It is added either when inflation finishes or on the
 * first state call. Every show method goes through showState, which hides all other children and
 * sets up the panel; showContent reverses this. Because showContent makes every content child
 * VISIBLE, it also reveals a child the app had hidden itself.
 */
package com.mirotix.android.wahoo.widget.stateview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.mirotix.android.wahoo.R;

/**
 * Frame around a content view that can show a state instead of it: loading, empty, error or offline. Error and offline
 * show a tap-to-retry line that calls the given listener.
 */
public class StatefulLayout extends FrameLayout {

    /**
     * The panel and its three rows are created once per instance; state calls only change their
     * visibility, text and listener.
     */
    public LinearLayout stateView;
    public ProgressBar progressBar;
    public TextView stateMessage;
    public TextView stateAction;

    public StatefulLayout(Context context) {
        this(context, null);
    }

    /**
     * Builds the panel in code, in the order progress bar, message, retry line, and leaves it GONE
     * so the content shows until a state is requested.
     */
    public StatefulLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        stateView = new LinearLayout(context);
        stateView.setOrientation(LinearLayout.VERTICAL);
        stateView.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        stateMessage = new TextView(context);
        stateMessage.setGravity(Gravity.CENTER);
        stateMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        stateAction = new TextView(context);
        stateAction.setGravity(Gravity.CENTER);
        stateAction.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        stateAction.setTextColor(getResources().getColor(R.color.main_color));
        stateAction.setText(R.string.state_retry);
        // Converts 12dp to pixels and truncates the result, e.g. 24 px at density 2.0 and 18 px at
        // 1.5.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        stateAction.setPadding(padding, padding, padding, padding);
        stateView.addView(progressBar);
        stateView.addView(stateMessage);
        stateView.addView(stateAction);
        stateView.setVisibility(GONE);
    }

    /**
     * Adding the panel after inflation makes it the last child, drawn over the XML children; the
     * parent check keeps it from being added twice.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (stateView.getParent() == null) {
            addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void showContent() {
        setContentVisible(true);
        stateView.setVisibility(GONE);
    }

    public void showLoading() {
        showState(true, getContext().getString(R.string.label_loading), null);
    }

    public void showEmpty() {
        showEmpty(R.string.state_empty);
    }

    public void showEmpty(@StringRes int message) {
        showState(false, getContext().getString(message), null);
    }

    public void showError(String message, View.OnClickListener retry) {
        showState(false, message == null ? getContext().getString(R.string.network_error) : message, retry);
    }

    public void showOffline(View.OnClickListener retry) {
        showState(false, getContext().getString(R.string.network_unavailable), retry);
    }

    private void showState(boolean loading, String message, View.OnClickListener retry) {
        // Covers instances created in code, where onFinishInflate never runs; without this the
        // panel would have no parent and never appear.
        if (stateView.getParent() == null) {
            addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        setContentVisible(false);
        // Only loading shows the spinner; empty, error and offline show just the message.
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        stateMessage.setText(message);
        // A null listener hides the retry line, so loading and empty never offer retry. The
        // listener is replaced on every call, so an earlier retry target does not linger.
        stateAction.setVisibility(retry == null ? GONE : VISIBLE);
        stateAction.setOnClickListener(retry);
        stateView.setVisibility(VISIBLE);
    }

    /**
     * Toggles every child except the panel, so the content may be any number of views.
     */
    private void setContentVisible(boolean visible) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != stateView) {
                child.setVisibility(visible ? VISIBLE : GONE);
            }
        }
    }
}
