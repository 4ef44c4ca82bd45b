/*
 * Shows a moment's images as a grid nested inside the base moment layout. On each bind, init picks
 * a column count from the number of images and installs a new GridLayoutManager and
 * MomentAutoSizePhotosAdapter that share that count.
 */
package com.mirotix.android.wahoo.ui.adapter.moment.holder;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bean.core.json.UMSJSONArray;
import com.blankj.utilcode.util.Utils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.adapter.moment.MomentAutoSizePhotosAdapter;

public class PhotosMomentHolder extends BaseMomentHolder {
    public static final int resId = R.layout.moment_photos_recycler_view;
    @BindView(R.id.photosView)
    public RecyclerView photosView;

    public PhotosMomentHolder(@NonNull View itemView) {
        super(itemView);
    }

    public static PhotosMomentHolder newHolder(ViewGroup container) {
        View view = BaseMomentHolder.attachToBaseView(container, resId);
        return new PhotosMomentHolder(view);
    }

    @Override
    public void init() {
        super.init();


        if (item != null && item.moment != null) {
            UMSJSONArray photos = item.moment.images;
            // A null images array returns early without touching photosView.
            if (photos == null) {
                return;
            }
            // One image gets a single full-width column; any other count, zero included, gets
            // three. So 1 photo gives 1 column, and 4 photos give 3 columns over two rows.
            int colums = photos.size() == 1 ? 1 : 3;
            photosView.setLayoutManager(new GridLayoutManager(Utils.getApp(), colums));
            photosView.setAdapter(new MomentAutoSizePhotosAdapter(photosView, colums, photos));


        }

    }

}
