/*
 * Binds the tick icon and language label of a language row into the holder when constructed and
 * sets both back to null in unbind, which throws if the bindings were already cleared. A missing
 * id or a view of another type makes construction throw.
 */
package com.mirotix.android.wahoo.ui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class LanguageItemHolder_ViewBinding implements Unbinder
{
    public LanguageItemHolder target;

    @UiThread
    public LanguageItemHolder_ViewBinding(LanguageItemHolder target, View source)
    {
        this.target = target;

        target.flagChecked = Utils.findRequiredViewAsType(source, R.id.flagChecked, "field 'flagChecked'", ImageView.class);
        target.languageSimple = Utils.findRequiredViewAsType(source, R.id.languageSimple, "field 'languageSimple'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        LanguageItemHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.flagChecked = null;
        target.languageSimple = null;
    }
}
