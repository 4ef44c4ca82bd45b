/*
 * Creates a group album for the group id given in the launch intent. The name and description
 * fields check after every edit whether the create button should be enabled, which needs only a
 * non-blank name. Tapping the cover opens a single-image gallery picker, and the chosen path is
 * stored and previewed. Creating shows a loading state, uploads the cover first when one was
 * picked and passes its URL on, then asks the SDK to create the album, posts a
 * GroupAlbumCreateEvent carrying the result and closes; any failure stops loading and toasts the
 * error message.
 */
package com.mirotix.android.wahoo.ui.conversation.group.album;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.bean.core.concurrent.UMSPromise;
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
import com.mirotix.android.wahoo.widget.RadiusImageView;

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
 * @desc 创建相册
 */
public class AlbumCreateActivity extends BaseActivity {

    public String targetId;

    @BindView(R.id.etName)
    public EditText etName;

    @BindView(R.id.btnSelectPhoto)
    public RadiusImageView btnSelectPhoto;

    @BindView(R.id.etDesc)
    public EditText etDesc;

    @BindView(R.id.btnCreate)
    public Button btnCreate;

    @BindView(R.id.icAdd)
    public ImageView icAdd;

    @BindView(R.id.checkBox)
    public CheckBox checkBox;

    /**
     * Local path of the picked cover; uploadFile reads it only when hasSelecteCover is true.
     */
    public String selectdFilePath;
    /**
     * Set once a cover is picked and never reset, so later creates upload the last picked file.
     */
    public boolean hasSelecteCover;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_group_album_create;
    }

    /**
     * Starts the screen through CommonUtils with an application-context intent, so no result comes
     * back; the outcome is announced through EventBus instead.
     */
    public static void create(String targetId) {
        Intent intent = new Intent(Utils.getApp(), AlbumCreateActivity.class);
        intent.putExtra("targetId", targetId);
        CommonUtils.startActivity(intent);
    }

    @Override
    public void afterCreated() {
        this.targetId = getIntent().getStringExtra("targetId");

        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluated after each edit, so clearing the name disables the button at once.
                btnCreate.setEnabled(check());
            }
        });
        // Caps the name at 18 characters: with 17 already typed, pasting "abc" keeps only "a".
        etName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
        // The description has no length cap here and does not affect check(), but its listener
        // still refreshes the button state.
        etDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                btnCreate.setEnabled(check());
            }
        });

        btnSelectPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePicker();
            }
        });

        btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadFile();
            }
        });
    }

    /**
     * True when the trimmed name is non-empty; a name of only spaces counts as empty, and the
     * description and cover are ignored.
     */
    public boolean check() {
        String name = etName.getEditableText().toString().trim();
        return !TextUtils.isEmpty(name);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Only the picker's request code is handled; other codes and non-OK results are
                // ignored.
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    List<String> filePath = new ArrayList<>();
                    if (selectList.size() > 0) {
                        for (int i = 0; i < selectList.size(); i++) {
                            String path;
                            // Prefers the compressed file, then the cropped file, then the
                            // original path.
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
                    // Only the first path is used, matching maxSelectNum(1) in the picker.
                    selecte(filePath.get(0));
                    break;
            }
        }
    }

    private void imagePicker() {
        // Opens an image-only gallery with the camera option, single selection and compression on;
        // the result comes back to onActivityResult under CHOOSE_REQUEST.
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
        hasSelecteCover = true;
        // Hides the add icon so the picked image shows in its place.
        icAdd.setVisibility(View.GONE);
        selectdFilePath = path;
        btnCreate.setEnabled(check());
        ImageLoader.displayImage(this, new File(path), btnSelectPhoto, null, null);
    }

    private void uploadFile() {
        // The loading state started here ends in the upload failure handler, or in createAlbum's
        // validation, success or failure branch.
        startLoading("");
        if(hasSelecteCover){
            File file = new File(selectdFilePath);
            UMSPromise<UploadResultMessage> uploadFile = GroukSdk.getInstance().uploadPrivateFile(file, null);
            Promise<UploadResultMessage> uploadPromise = (Promise) uploadFile;
            uploadPromise.done(new DoneCallback<UploadResultMessage>() {
                @Override
                public void onDone(UploadResultMessage uploadResult) {
                    // Chains the album creation after the upload and passes the uploaded file's
                    // URL as the cover.
                    createAlbum(uploadResult.url);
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
            // With no cover, no upload happens and the album is created with a null cover URL.
            createAlbum(null);
        }
    }


    private void createAlbum(String url) {
        String name = etName.getEditableText().toString().trim();
        String desc = etDesc.getEditableText().toString().trim();
        // Checks the name again here; the enabled state of the button is the only other check.
        if(CommonUtils.isEmpty(name)){
            stopLoading();
            ToastUtils.showShort(R.string.pls_enter_album_name);
            return;
        }
        UMSPromise<AlbumInfo> createAlbum = GroukSdk.getInstance().createGroupAlbum(targetId, url, name, desc);
        Promise<AlbumInfo> albumPromise = (Promise) createAlbum;
        albumPromise.done(new DoneCallback<AlbumInfo>() {
            @Override
            public void onDone(final AlbumInfo umsGroupAlbum) {
                // 发送相册创建事件并关闭页面
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopLoading();
                        // Subscribers receive the created album in the event, and the screen
                        // closes right after.
                        EventBus.getDefault().post(new GroupAlbumCreateEvent(umsGroupAlbum));
                        finish();
                    }
                });
            }
        });
        albumPromise.fail(new FailCallback() {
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
