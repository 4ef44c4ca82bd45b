/*
 * Shows a group's avatar full screen. For the group creator, a title-bar menu offers to take a
 * photo, choose one from the gallery, or save the shown image. Camera and gallery both open
 * PictureSelector with a 1:1 crop to 300x300 and return through onActivityResult. onActivityResult
 * picks a file path and hands it to updateAvatar, which uploads it through GroukSdk and loads the
 * returned avatar into the same PhotoView. Saving renders the PhotoView itself to an image through
 * ImageUtils.
 */
package com.mirotix.android.wahoo.ui.conversation.group;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.bean.core.concurrent.UMSPromise;
import com.bean.core.object.UMSGroup;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lxj.xpopup.enums.PopupType;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.file.fileloader.Scheme;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.ui.dialog.BottomMenuPopupDialog;
import com.mirotix.android.wahoo.utils.ImageLoader;
import com.mirotix.android.wahoo.utils.ImageUtils;
import com.mirotix.android.wahoo.widget.Titlebar;
import com.mirotix.android.wahoo.widget.photoview.PhotoView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.UriUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lxj.xpopup.core.PopupInfo;

import java.io.File;
import java.util.List;

public class GroupAvatarActivity extends BaseActivity{

    /**
     * The extra keys written here must match the ones afterCreated reads.
     */
    public static void showGroupAvatar(String gid,String avatarUrl,boolean isCreator){
        Intent intent = new Intent(Utils.getApp(),GroupAvatarActivity.class);
        intent.putExtra("avatar",avatarUrl);
        intent.putExtra("isCreator",isCreator);
        intent.putExtra("gid",gid);

        ActivityUtils.startActivity(intent);
    }

    @BindView(R.id.photoView) public PhotoView photoView;
    @BindView(R.id.titleBar) public Titlebar titleBar;

    public String avatarUrl;
    public BottomMenuPopupDialog bottomDialog;
    public boolean isCreator;

    public String gid;

    @Override
    public void afterCreated() {
        avatarUrl = getIntent().getStringExtra("avatar");
        gid = getIntent().getStringExtra("gid");
        isCreator = getIntent().getBooleanExtra("isCreator",false);
        // The menu button is shown only to the creator, and isCreator defaults to false when the
        // extra is absent.
        if(isCreator){
            titleBar.showMenuBtn();
        }else {
            titleBar.hideMenuBtn();
        }

        titleBar.setTitle(getString(R.string.group_portrait));
        titleBar.setMomentDarkTheme();
        ImageLoader.displayImage(this,avatarUrl,photoView,null,null);

        // The order of these labels fixes the indexes 0, 1 and 2 used in showMenu's switch;
        // reordering them changes which action each row runs.
        titleBar.setMenuClickListener(v -> {
            showMenu(getString(R.string.take_photo)
                    ,getString(R.string.menu_choose_gallery)
                    ,getString(R.string.save_in_phone));
        });
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_avatar_setting;
    }

    @Override
    public void setStatusBarColor() {
        BarUtils.setStatusBarColor(this,getResources().getColor(R.color.main_black));
        BarUtils.setStatusBarLightMode(this,false);
    }



    /**
     * The dialog is built on the first call and reused afterwards, so the labels passed on later
     * calls are ignored.
     */
    private void showMenu(String... menu){
        if(bottomDialog == null){
            bottomDialog = new BottomMenuPopupDialog(this).setStringData(menu)
                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                            // The menu is closed before the chosen action starts another screen or
                            // a save.
                            bottomDialog.dismiss();
                            switch (i){
                                case 0:// take photo
                                    // The captured and cropped photo comes back to
                                    // onActivityResult under REQUEST_CAMERA.
                                    PictureSelector.create(GroupAvatarActivity.this)
                                            .openCamera(PictureMimeType.ofImage())
                                            .loadImageEngine(ImageLoader.createGlideEngine())
                                            .enableCrop(true)
                                            .withAspectRatio(1, 1)// 裁剪比例
                                            .showCropGrid(false)
                                            .cropWH(300,300)// 裁剪输出宽高
                                            .forResult(PictureConfig.REQUEST_CAMERA);
                                    break;
                                case 1://choose gallery
                                    imagePicker();
                                    break;
                                case 2://save in phone
                                    saveAvatarLocal();
                                    break;
                            }
                        }
                    });

            // The dialog is constructed directly, so its bottom-sheet popupInfo is assigned by
            // hand.
            PopupInfo info = new PopupInfo();
            info.popupType = PopupType.Bottom;
            bottomDialog.popupInfo = info;
        }

        bottomDialog.show();
    }

    /**
     * Opens a single-image gallery pick with compression and a square 300x300 crop; the result
     * comes back to onActivityResult under CHOOSE_REQUEST.
     */
    private void imagePicker(){
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())// 图片
                .theme(R.style.picture_white_style)
                .loadImageEngine(ImageLoader.createGlideEngine())
                .maxSelectNum(1)// 最大图片选择数量
                .compress(true)//  开启压缩
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(1)// 多选 or 单选
                .isSingleDirectReturn(false)// 单选模式下是否直接返回
                .previewVideo(true)// 是否可预览视频
                .previewImage(true)// 是否可预览图片
                .isCamera(false)// 是否显示拍照按钮
                .enableCrop(true)// 是否裁剪
                .withAspectRatio(1, 1)// 裁剪比例
                .showCropGrid(false)// 是否显示裁剪矩形网格
                .cropWH(300,300)// 裁剪输出宽高
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results for the two picker request codes are handled; cancellations and
        // other requests stop after the super call.
        if(resultCode == RESULT_OK && (requestCode == PictureConfig.CHOOSE_REQUEST|| requestCode == PictureConfig.REQUEST_CAMERA) ){

            List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);

            // The path is chosen in order: cropped file first, then the compressed file, then the
            // original. With crop enabled in both pickers, a completed crop yields the cut path.
            String imgPath = null;
            if(result.size()>0){
                LocalMedia localMedia = result.get(0);
                if(localMedia.isCut()){
                    imgPath = localMedia.getCutPath();
                }else if(localMedia.isCompressed()){
                    imgPath = localMedia.getCompressPath();
                }else {
                    imgPath = localMedia.getPath();
                }
            }

            // A content-scheme path is turned into a file path, because updateAvatar builds a
            // java.io.File from whatever string it receives.
            Scheme scheme = Scheme.ofUri(imgPath);
            if(scheme == Scheme.CONTENT){
                imgPath = UriUtils.uri2File(Uri.parse(imgPath)).getPath();
            }

            updateAvatar(imgPath);
        }
    }

    /**
     * The loading indicator is cleared on both success and failure. The photo is refreshed only
     * when a non-null group comes back and the activity is still alive, and the new image is
     * loaded from the group's avatar rather than from the local file.
     */
    private void updateAvatar(String path) {
        startLoading("");
        File file = new File(path);
        UMSPromise<UMSGroup> promise = GroukSdk.getInstance().UpdateGroupAvatar(gid,file);
        promise.done( conversation -> {
            runOnUiThread(()->{
                stopLoading();
            });

            if(conversation!=null){
                runOnUiThread(()->{
                    if(isDestroyed()){
                        return;
                    }
                    ImageLoader.displayImage(Utils.getApp(),conversation.getAvatar(),photoView,null,null);
                });
            }
        });
        promise.fail(t -> {
            runOnUiThread(()->{
                stopLoading();
            });
        });
    }

    /**
     * Saves what the PhotoView currently shows rather than fetching avatarUrl again. The loading
     * indicator spans onStart to onResult or onError. A null result path clears loading without
     * any message.
     */
    private void saveAvatarLocal() {
        ImageUtils.saveViewAsImg(photoView, new ImageUtils.Callback() {
            @Override
            public void onStart() {
                startLoading("");
            }

            @Override
            public void onResult(@Nullable String path) {
                stopLoading();

                if(path !=null)
                    ToastUtils.showShort(getString(R.string.image_be_saved)+" "+path);
            }

            @Override
            public void onError(Throwable e) {
                stopLoading();

                ToastUtils.showShort(getString(R.string.image_saved_failed));
            }
        });
    }
}
