/*
 * A text view for message text, black at 17 sp, that turns web addresses into links. setContent
 * passes the content to TextFormatUtil, which lays it out.
 */
package com.mirotix.android.wahoo.widget.collections;

import android.content.Context;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.utils.format.TextFormatUtil;

public class TextMessageView  extends AppCompatTextView {

    public TextMessageView(Context context) {
        this(context, null);
    }

    public TextMessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextMessageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        // The auto-link mask takes effect on text set afterwards. Text from XML attributes, set
        // during the super constructor, is not linked by it.
        setAutoLinkMask(Linkify.WEB_URLS);
    }

    private void init() {
        setTextColor(getResources().getColor(R.color.black));
        // The one-argument setTextSize uses sp, so this is 17 sp.
        setTextSize(17);
    }

    public TextMessageView setContent(String content, boolean interceptLongPress) {
        TextFormatUtil.formatText(this, content, interceptLongPress);
        return this;
    }
}
