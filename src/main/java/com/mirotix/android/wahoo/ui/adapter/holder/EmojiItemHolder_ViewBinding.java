/*
 * Binds the emoji cell's text view into the holder on construction, throwing if the id is missing
 * or not a TextView, and clears it in unbind; a second unbind throws because target is already
 * null.
 */
package com.mirotix.android.wahoo.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class EmojiItemHolder_ViewBinding implements Unbinder
{
    public EmojiItemHolder target;

    @UiThread
    public EmojiItemHolder_ViewBinding(EmojiItemHolder target, View source)
    {
        this.target = target;

        target.emojiText = Utils.findRequiredViewAsType(source, R.id.emojiText, "field 'emojiText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        EmojiItemHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.emojiText = null;
    }
}
