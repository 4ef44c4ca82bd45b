/*
 * Connects MomentVideoHolder's four view fields to views in the item layout and clears them again,
 * layered over the base holder's binding. The constructor runs the base binding first and then
 * looks up each view by id. unbind nulls the fields before delegating to the base, so teardown
 * runs in reverse order of setup.
 */
package com.mirotix.android.wahoo.ui.adapter.moment.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.widget.ScaleImageView;

public class MomentVideoHolder_ViewBinding extends BaseMomentHolder_ViewBinding {
    public MomentVideoHolder target;

    @UiThread
    public MomentVideoHolder_ViewBinding(MomentVideoHolder target, View source) {
        super(target, source);

        this.target = target;

        // If an id is absent or its view has another type, findRequiredViewAsType throws an
        // exception that names the field, so a layout mismatch shows up at bind time.
        target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ScaleImageView.class);
        target.btnPlay = Utils.findRequiredViewAsType(source, R.id.btnPlay, "field 'btnPlay'", LinearLayout.class);
        target.duration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'duration'", TextView.class);
        target.viewParent = Utils.findRequiredViewAsType(source, R.id.viewParent, "field 'viewParent'", CardView.class);
    }

    @Override
    public void unbind() {
        MomentVideoHolder target = this.target;
        // target doubles as a bound flag: a second unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
        target.btnPlay = null;
        target.duration = null;
        target.viewParent = null;

        super.unbind();
    }
}
