/*
 * Binds the received location holder's name, address and map image views by id after the base
 * receive binding, and clears them on unbind. The layout must hold each id with the given class,
 * or the constructor fails. unbind nulls target before the fields, so calling it twice throws
 * IllegalStateException.
 */
package com.mirotix.android.wahoo.ui.adapter.chat.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class LocationMessageReceiveHolder_ViewBinding extends BaseReceiveHolder_ViewBinding {
    public LocationMessageReceiveHolder target;

    @UiThread
    public LocationMessageReceiveHolder_ViewBinding(LocationMessageReceiveHolder target, View source) {
        super(target, source);

        this.target = target;

        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tvAddress, "field 'tvAddress'", TextView.class);
        target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", ImageView.class);
    }

    @Override
    public void unbind() {
        LocationMessageReceiveHolder target = this.target;
        if (target == null) 
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvName = null;
        target.tvAddress = null;
        target.mapView = null;

        super.unbind();
    }
}
