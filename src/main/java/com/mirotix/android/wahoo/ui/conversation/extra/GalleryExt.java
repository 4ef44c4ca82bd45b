/*
 * Panel action that opens a multi-select picker for images and videos from the bound fragment. The
 * selection is returned to the fragment under PictureConfig.CHOOSE_REQUEST, not one of Plugin's
 * own request codes.
 */
package com.mirotix.android.wahoo.ui.conversation.extra;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.utils.ImageLoader;

import app.common.CommonUtils;

public class GalleryExt extends Plugin {
    @Override
    public int getIconResId() {
        return R.mipmap.ic_plugin_gallery;
    }

    @Override
    public String getTitle() {
        return CommonUtils.getString(R.string.plugin_gallery);
    }

    @Override
    public void onClick() {
        imagePicker();
    }

    private void imagePicker() {
        // Allows at most 9 items in a 4-column grid. Images are compressed at quality 40 unless
        // the user picks the original. Videos and images can be previewed. The camera tile is
        // turned off, so capture stays with CameraPlugin.
        PictureSelector.create(mFragment)
                .openGallery(PictureMimeType.ofAll())
                .theme(R.style.picture_white_style)
                .loadImageEngine(ImageLoader.createGlideEngine())
                .maxSelectNum(9)
                .compress(true)
                .compressQuality(40)
                .videoQuality(0)
                .imageSpanCount(4)
                .isOriginalImageControl(true)
                .selectionMode(PictureConfig.MULTIPLE)
                .isSingleDirectReturn(false)
                .previewVideo(true)
                .previewImage(true)
                .isCamera(false)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }
}
