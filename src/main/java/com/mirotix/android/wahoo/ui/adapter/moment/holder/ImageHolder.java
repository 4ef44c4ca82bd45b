/*
 * Binds one square cell of PhotosAdapter to a local photo path, or to the add-more image when the
 * bound path is null. The delete button appears only on photo cells while the adapter is in
 * deletion mode, and it removes that path through the adapter.
 */
package com.mirotix.android.wahoo.ui.adapter.moment.holder;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.adapter.BaseViewHolder;
import com.mirotix.android.wahoo.ui.adapter.moment.PhotosAdapter;

import app.common.StringUtil;
import com.bumptech.glide.Glide;

import java.io.File;

public class ImageHolder extends BaseViewHolder<String> {
    @BindView(R.id.image)
    public SimpleDraweeView image;
    @BindView(R.id.iv_delete)
    public ImageView ivDelete;

    public ImageHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void setDeletable(boolean deletable, PhotosAdapter adapter) {
        // item must already be bound, and PhotosAdapter binds before calling this; a null item is
        // the add cell, which always hides delete.
        if (item != null) {
            ivDelete.setVisibility(deletable ? View.VISIBLE : View.GONE);
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // List.remove(Object) drops the first equal path, so with duplicate paths only
                    // one copy goes.
                    adapter.removeItem(item);
                }
            });
        } else {
            ivDelete.setVisibility(View.GONE);
        }
    }


    @Override
    public void init() {
        if (item != null) {
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The path is read as a file on the device and turned into a file Uri for the Fresco
            // view.
            image.setImageURI(Uri.fromFile(new File(item)));
        } else {
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            Glide.with(itemView.getContext()).load(R.drawable.ic_add_more).into(image);
        }
    }

    public static ImageHolder newHolder(ViewGroup parent) {
        View ret = StringUtil.inflate(parent, R.layout.item_photo_square, parent, false);
        return new ImageHolder(ret);
    }

}
