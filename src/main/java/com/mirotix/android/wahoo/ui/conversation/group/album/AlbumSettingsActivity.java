/*
 * Edits or deletes an existing group album passed in as a JSON string in the launch intent. The
 * screen fills the name, description, upload-permission checkbox and cover from that album, and
 * lets the user pick a new cover image. The title bar's text button saves. Saving shows a loading
 * state, uploads the new cover first if one was picked and passes its URL on, then updates the
 * album through the SDK using the album's group id and album id. Delete asks for confirmation
 * first, and both a successful save and a delete post a GroupAlbumCreateEvent with no album and
 * close the screen.
 */
package com.mirotix.android.wahoo.ui.conversation.group.album;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bean.core.concurrent.UMSPromise;
import com.bean.core.json.UMSJSONObject;
import com.bean.group.model.GroupAlbumUploadTypeEnums;
import com.blankj.utilcode.util.Utils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.event.GroupAlbumCreateEvent;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.utils.ImageLoader;
import com.mirotix.android.wahoo.widget.Titlebar;

import app.common.CommonUtils;

import app.model.UploadResultMessage;
import app.model.group.AlbumInfo;
import app.promise.DoneCallback;
import app.promise.FailCallback;
import app.promise.Promise;
import com.blankj.utilcode.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改相册设置
 */
public class AlbumSettingsActivity extends BaseActivity {

    @BindView(R.id.albumName)
    public EditText albumName;

    @BindView(R.id.albumDesc)
    public EditText albumDesc;

    @BindView(R.id.thumb)
    public ImageView thumb;

    @BindView(R.id.checkBox)
    public CheckBox checkBox;

    @BindView(R.id.titleBar)
    public Titlebar titleBar;

    @BindView(R.id.btnDel)
    public Button btnDel;

    /**
     * Local path of a newly picked cover; used only when hasSelecteCover is true.
     */
    public String selectdFilePath;
    public boolean hasSelecteCover;
    /**
     * Album rebuilt from the intent's JSON; its gid and id address both the update and the delete
     * calls.
     */
    public AlbumInfo mAlbum;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_group_album_settings;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Binds the annotated view fields to this activity's layout.
        ButterKnife.bind(this);
    }

    /**
     * The album travels as a JSON string under "album", which afterCreated parses back into a new
     * AlbumInfo.
     */
    public static void update(AlbumInfo album) {
        Intent intent = new Intent(Utils.getApp(), AlbumSettingsActivity.class);
        intent.putExtra("album", album.toJSONString());
        CommonUtils.startActivity(intent);
    }

    @Override
    public void afterCreated() {
        mAlbum = new AlbumInfo();
        UMSJSONObject jsonObject = UMSJSONObject.fromString(getIntent().getStringExtra("album"));
        mAlbum.initWithJSON(jsonObject);
        if (mAlbum != null) {
            albumName.setText(CommonUtils.nullToEmpty(mAlbum.name));
            albumDesc.setText(CommonUtils.nullToEmpty(mAlbum.albumDescription));
            // Checked only when the upload type is set and equals the ALL type; a null type leaves
            // the box unchecked.
            checkBox.setChecked(mAlbum.uploadType != null && mAlbum.uploadType == GroupAlbumUploadTypeEnums.ALL.getType());
            // Shows the current cover URL in the thumbnail; picking a new image later replaces
            // this preview with a local file.
            ImageLoader.displayImage(this, mAlbum.cover, thumb, null, null);

        }

        thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePicker();
            }
        });

        // Enables the title bar's text button, which acts as the save action.
        titleBar.setEnableTextBtn(true);
        titleBar.setTextBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadFile();
            }
        });

        btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // del runs only when the user confirms the dialog.
                showConfirm(getString(R.string.weather_to_del_album), getString(R.string.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        del();
                    }
                });
            }
        });
    }

    private void del() {
        UMSPromise<Boolean> deleteAlbum = GroukSdk.getInstance().deleteAlbum(mAlbum.gid, mAlbum.id);
        Promise<Boolean> deletePromise = (Promise) deleteAlbum;
        deletePromise.done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean success) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The toast uses a fixed string here, not a string resource; the event
                        // reuses the creation event class with a null album.
                        ToastUtils.showShort("相册删除成功");
                        EventBus.getDefault().post(new GroupAlbumCreateEvent(null));
                        finish();
                    }
                });
            }
        });
        deletePromise.fail(new FailCallback() {
            @Override
            public void onFail(Throwable e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShort(e.getMessage());
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // Each picked item maps to its compressed, cropped or original path, in that
                    // order of preference.
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    List<String> filePath = new ArrayList<>();
                    if (selectList.size() > 0) {
                        for (int i = 0; i < selectList.size(); i++) {
                            String path;
                            if (selectList.get(i).isCompressed()) {
                                path = selectList.get(i).getCompressPath();
                            } else if (selectList.get(i).isCut()) {
                                path = selectList.get(i).getCutPath();
                            } else {
                                path = selectList.get(i).getPath();
                            }
                            filePath.add(path);
                        }
                    }
                    // Only the first path is used, matching the single-image picker.
                    selecte(filePath.get(0));
                    break;
            }
        }
    }

    private void imagePicker() {
        // Same picker setup as album creation: one image, camera allowed, compression on, returned
        // under CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_white_style)
                .loadImageEngine(ImageLoader.createGlideEngine())
                .maxSelectNum(1)
                .compress(true)
                .compressQuality(40)
                .videoQuality(0)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .isSingleDirectReturn(false)
                .previewVideo(true)
                .previewImage(true)
                .isCamera(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    private void selecte(String path) {
        // Unlike the creation screen, this hides no add icon; it replaces the thumbnail preview
        // with the picked file.
        hasSelecteCover = true;
        selectdFilePath = path;
        ImageLoader.displayImage(this, new File(path), thumb, null, null);
    }

    private void uploadFile() {
        // The loading state ends in the upload failure handler or in updateAlbum's success or
        // failure callback.
        startLoading("");
        if(hasSelecteCover){
            File file = new File(selectdFilePath);
            UMSPromise<UploadResultMessage> uploadFile = GroukSdk.getInstance().uploadPrivateFile(file, null);
            Promise<UploadResultMessage> uploadPromise = (Promise) uploadFile;
            uploadPromise.done(new DoneCallback<UploadResultMessage>() {
                @Override
                public void onDone(UploadResultMessage uploadResult) {
                    // Chains the update after the upload so the new cover URL is sent with the
                    // album.
                    updateAlbum(uploadResult.url);
                }
            });
            uploadPromise.fail(new FailCallback() {
                @Override
                public void onFail(Throwable e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            stopLoading();
                            ToastUtils.showShort(e.getMessage());
                        }
                    });
                }
            });
        }else{
            // With no new cover, the update passes a null cover URL.
            updateAlbum(null);
        }
    }

    private void updateAlbum(String coverUrl) {
        String name = albumName.getEditableText().toString().trim();
        String desc = albumDesc.getEditableText().toString().trim();
        // Checked lets all members upload; unchecked limits uploads to admins and the creator. The
        // checkbox starts from the album's upload type.
        GroupAlbumUploadTypeEnums type = checkBox.isChecked() ? GroupAlbumUploadTypeEnums.ALL :
                GroupAlbumUploadTypeEnums.BY_ADMIN_CREATOR;
        // The current name, description and permission are sent on every save, whether or not they
        // were edited.
        UMSPromise<Boolean> promise = GroukSdk.getInstance().updateAlbum(mAlbum.gid, mAlbum.id, name, coverUrl, desc, type.getType());
        Promise<Boolean> updatePromise = (Promise) promise;
        updatePromise.done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean success) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopLoading();
                        // Posts the same null-album event as a delete.
                        EventBus.getDefault().post(new GroupAlbumCreateEvent(null));
                        ToastUtils.showShort(R.string.album_update_success);
                        finish();
                    }
                });
            }
        });
        updatePromise.fail(new FailCallback() {
            @Override
            public void onFail(Throwable e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopLoading();
                        ToastUtils.showShort(e.getMessage());
                    }
                });
            }
        });
    }
}
