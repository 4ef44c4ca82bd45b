/*
 * Shows the logged-in user's avatar in a PhotoView and lets the title bar menu replace it or save
 * it. A new picture comes from PictureSelector, cropped to a 300x300 square, and returns through
 * onActivityResult. That method works out a real file path and passes it to updateAvatar, which
 * uploads the file through GroukSdk. On success the new URL is posted on the EventBus and loaded
 * back into photoView. Saving renders the view itself to an image through ImageUtils.
 */
package com.mirotix.android.wahoo.ui.personal;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.event.UserAvatarUpdateEvent;
import com.mirotix.android.wahoo.file.fileloader.Scheme;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.ui.dialog.BottomMenuPopupDialog;
import com.mirotix.android.wahoo.utils.ImageLoader;
import com.mirotix.android.wahoo.utils.ImageUtils;
import com.mirotix.android.wahoo.widget.Titlebar;
import com.mirotix.android.wahoo.widget.photoview.PhotoView;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * My avatar full screen; the menu takes a photo or picks one (cropped square) as the new avatar,
 * or saves the shown one to the phone. A new avatar is posted as a UserAvatarUpdateEvent.
 */
public class PersonalAvatarActivity extends BaseActivity {
    /**
     * The two picker request codes that onActivityResult acts on; results for any other request
     * code are ignored.
     */
    private static final int REQUEST_CAMERA = 909, REQUEST_GALLERY = 188;

    public PhotoView photoView;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_avatar_setting;
    }

    @Override
    public void setStatusBarColor() {
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.main_black));
        BarUtils.setStatusBarLightMode(this, false);
    }

    @Override
    public void afterCreated() {
        photoView = findViewById(R.id.photoView);
        Titlebar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle(getString(R.string.label_avatar));
        titleBar.setMomentDarkTheme();
        // Menu positions follow the array order: 0 opens the camera, 1 opens the gallery, and any
        // other position saves the shown image.
        titleBar.setMenuClickListener(v -> BottomMenuPopupDialog.showMenus(this,
                new String[]{getString(R.string.take_photo), getString(R.string.menu_choose_gallery), getString(R.string.save_in_phone)},
                (adapter, view, position) -> {
                    if (position == 0) {
                        // The camera shot goes straight to a square crop of 300x300, with the crop
                        // grid hidden.
                        PictureSelector.create(this).openCamera(PictureMimeType.ofImage())
                                .loadImageEngine(ImageLoader.createGlideEngine())
                                .enableCrop(true).withAspectRatio(1, 1).showCropGrid(false).cropWH(300, 300)
                                .forResult(REQUEST_CAMERA);
                    } else if (position == 1) {
                        // The gallery allows exactly one image in single-selection mode, with four
                        // columns and no camera tile. The image is compressed and then cropped the
                        // same way as a camera shot.
                        PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                                .theme(R.style.picture_white_style).loadImageEngine(ImageLoader.createGlideEngine())
                                .maxSelectNum(1).compress(true).imageSpanCount(4).selectionMode(1).isCamera(false)
                                .enableCrop(true).withAspectRatio(1, 1).showCropGrid(false).cropWH(300, 300)
                                .forResult(REQUEST_GALLERY);
                    } else {
                        saveAvatarLocal();
                    }
                }));
        // Shows the stored avatar URL of the logged-in user before any change is made.
        ImageLoader.displayImage(this, GroukSdk.getInstance().currentLoginUser().avatar, photoView, null, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or a result for some other request, leaves the avatar unchanged.
        if (resultCode != RESULT_OK || (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY)) {
            return;
        }
        List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
        // An empty result means nothing was picked, so nothing is uploaded.
        if (result.isEmpty()) {
            return;
        }
        LocalMedia media = result.get(0);
        // The most processed file wins: the cropped path, then the compressed path, then the
        // original. A gallery pick that was both compressed and cropped therefore uploads the
        // cropped file.
        String path = media.isCut() ? media.getCutPath() : media.isCompressed() ? media.getCompressPath() : media.getPath();
        // A content URI string is not a filesystem path, so UriUtils turns it into a File path
        // before new File can use it.
        if (Scheme.ofUri(path) == Scheme.CONTENT) {
            path = UriUtils.uri2File(Uri.parse(path)).getPath();
        }
        updateAvatar(new File(path));
    }

    private void updateAvatar(File file) {
        // The loading indicator stays up until either the done callback or the fail callback stops
        // it.
        startLoading("");
        GroukSdk.getInstance().updateUserAvatar(file)
                .done(url -> runOnUiThread(() -> {
                    stopLoading();
                    // The event is posted even if this screen has already closed, so listeners
                    // still receive the new URL. Only the view update is skipped for a destroyed
                    // activity.
                    EventBus.getDefault().post(new UserAvatarUpdateEvent(url));
                    if (!isDestroyed()) {
                        ImageLoader.displayImage(this, url, photoView, null, null);
                    }
                }))
                .fail(e -> runOnUiThread(() -> {
                    stopLoading();
                    ToastUtils.showShort(e.getMessage());
                }));
    }

    private void saveAvatarLocal() {
        // Saves what photoView currently draws, not the downloaded file. A null path stops the
        // loader without showing a toast.
        ImageUtils.saveViewAsImg(photoView, new ImageUtils.Callback() {
            @Override
            public void onStart() {
                startLoading("");
            }

            @Override
            public void onResult(@Nullable String path) {
                stopLoading();
                if (path != null) {
                    ToastUtils.showShort(getString(R.string.image_be_saved) + " " + path);
                }
            }

            @Override
            public void onError(Throwable e) {
                stopLoading();
                ToastUtils.showShort(getString(R.string.image_saved_failed));
            }
        });
    }
}
