/*
 * Opens links in a TextView only on a quick tap. On press it finds the clickable span under the
 * finger, selects it and records the time. On release over a span it acts only if the press was
 * recent: a URLSpan's address goes to HrefUtils.load with the application context, and any other
 * span gets its own onClick. Touches outside every span clear the selection and go to the standard
 * link movement handling. The press time is stored on the shared instance, so the press and
 * release of one tap must reach the same object.
 */
package com.mirotix.android.wahoo.widget;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.mirotix.android.wahoo.utils.HrefUtils;

import app.util.AppStringUtils;

/**
 * 链接只在按下后 CLICK_DELAY 毫秒内抬起时才响应点击
 */
public class LinkMovementClickMethod extends LinkMovementMethod {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    public static LinkMovementClickMethod sInstance;
    public static final long CLICK_DELAY = 500;
    /**
     * Wall-clock time of the last press that landed on a span; the next release over a span is
     * compared against it.
     */
    public long lastClickTime;

    public static LinkMovementClickMethod getInstance() {
        if (sInstance == null)
            sInstance = new LinkMovementClickMethod();
        return sInstance;
    }


    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        final int action = event.getAction();
        // Only press and release are handled here; moves, cancels and other actions go straight to
        // the superclass.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates to text-layout coordinates. Padding is removed and scroll
            // is added, so scrolled text maps correctly: a touch at y=120 with top padding 20 and
            // scrollY 300 lands at layout y=400.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            // When several spans overlap the offset, only the first one returned is used.
            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    //重写事件
                    long currentClickTime = System.currentTimeMillis();
                    // With a press at 1000 ms, a release at 1400 ms (400 < 500) opens the link. A
                    // release at 1600 ms does nothing but is still consumed.
                    if (currentClickTime - lastClickTime < CLICK_DELAY) {
                        if (link[0] instanceof URLSpan) {
                            URLSpan urlSpan = (URLSpan) link[0];
                            if (AppStringUtils.isNotBlank(urlSpan.getURL())) {
                                HrefUtils.load(Utils.getApp(), urlSpan.getURL());
                            }
                        } else {
                            link[0].onClick(widget);
                        }
                    }

                } else if (action == MotionEvent.ACTION_DOWN) {
                    // The selection stays highlighted after release. It is cleared only when a
                    // later press or release lands outside every span.
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                    lastClickTime = System.currentTimeMillis();
                }
                // Consuming the event keeps the superclass from also handling a press or release
                // that lands on a span.
                return true;
            } else {
                Selection.removeSelection(buffer);
            }
        }

        return super.onTouchEvent(widget, buffer, event);
    }
}
