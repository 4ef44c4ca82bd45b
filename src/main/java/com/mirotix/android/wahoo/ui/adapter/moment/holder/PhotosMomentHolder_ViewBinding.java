/*
 * Binds and releases PhotosMomentHolder's photosView on top of the base holder's binding. The view
 * is looked up by id after the base constructor runs, and is nulled before the base unbind.
 */
package com.mirotix.android.wahoo.ui.adapter.moment.holder;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class PhotosMomentHolder_ViewBinding extends BaseMomentHolder_ViewBinding {
    public PhotosMomentHolder target;

    @UiThread
    public PhotosMomentHolder_ViewBinding(PhotosMomentHolder target, View source) {
        super(target, source);

        this.target = target;

        target.photosView = Utils.findRequiredViewAsType(source, R.id.photosView, "field 'photosView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        PhotosMomentHolder target = this.target;
        // Clearing target marks the binding as released, so unbinding again throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.photosView = null;

        super.unbind();
    }
}
