/*
 * Holds one photo cell of a moment's photo grid, and picks how it draws from the column count
 * given to the constructor. With one column the whole item view is used as a ScaleImageView, which
 * sizes itself to the photo. With any other count, the SimpleDraweeView with id image is looked up
 * inside the item view. init loads a photo path into whichever view was set, and recycler clears
 * the Glide load on the single-column view.
 */
package com.mirotix.android.wahoo.ui.adapter.moment.holder;

import android.net.Uri;
import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.utils.FileUtil;
import com.mirotix.android.wahoo.widget.ScaleImageView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;

import com.bumptech.glide.Glide;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class MomentAutoSizeViewHolder extends BaseViewHolder {
    public static final int resId = R.layout.moment_photo_item;
    public ScaleImageView scaleImageView;
    public SimpleDraweeView simpleDraweeView;
    /**
     * Fixed at construction: exactly 1 selects the single-image path, and any other value selects
     * the grid path.
     */
    public int colums;


    public MomentAutoSizeViewHolder(@NotNull View itemView, int colums) {
        super(itemView);
        this.colums = colums;
        if (colums == 1) {
            // The cast requires the single-column layout's root view to be a ScaleImageView; any
            // other root throws ClassCastException here.
            scaleImageView = (ScaleImageView) itemView;
            scaleImageView.setTransitionName(StringUtils.getString(R.string.share_element_name));
        } else {
            simpleDraweeView = itemView.findViewById(R.id.image);
        }


    }

    public void init(String photo) {
        // The constructor sets at most one of the two views, so this branch follows its choice; if
        // neither is set, nothing is loaded.
        if (scaleImageView != null) {
            scaleImageView.autoScale(photo);
        } else if (simpleDraweeView != null) {
            // Local files are loaded through a file URI
            if (FileUtils.isFileExists(photo)) {
                simpleDraweeView.setImageURI(Uri.fromFile(new File(photo)));
            } else {
                // Anything FileUtils.isFileExists rejects is passed through FileUtil.getUsefulPath and
                // loaded as a URI string.
                photo = FileUtil.getUsefulPath(photo);
                simpleDraweeView.setImageURI(photo);
            }
        }
    }

    /**
     * Only the single-column view is cleared through Glide; the drawee view of a grid cell is not
     * touched here.
     */
    public void recycler() {
        if (scaleImageView != null) {
            Glide.with(scaleImageView.getContext()).clear(scaleImageView);
        }
    }
}
