/*
 * Holds one plugin row in a RecyclerView: an icon and a label. The constructor binds both views
 * through ButterKnife, and `load` fills them for one entry each time the row is shown.
 */
package com.mirotix.android.wahoo.ui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirotix.android.wahoo.R;

public class PluginItemHolder extends RecyclerView.ViewHolder {
    /**
     * Layout resource for this row, which callers use when inflating the view they pass to the
     * constructor.
     */
    public static final int redId = R.layout.item_holer_plugins;
    @BindView(R.id.pluginIcon)
    public ImageView pluginIcon;

    @BindView(R.id.pluginName)
    public TextView pluginName;

    public PluginItemHolder(@NonNull View v) {
        super(v);
        // Fills the `@BindView` fields, so `load` must not be called before the constructor
        // finishes.
        ButterKnife.bind(this, v);
    }

    /**
     * `resId` must name a drawable resource; both views are overwritten each time, so a recycled
     * row keeps nothing from its previous entry.
     */
    public void load(@DrawableRes int resId, String name) {
        pluginIcon.setImageResource(resId);
        pluginName.setText(name);
    }
}
