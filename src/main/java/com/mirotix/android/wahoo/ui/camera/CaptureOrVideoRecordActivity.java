/*
 * Opens a full-screen camera screen that takes a photo or records a video and returns the file
 * path to the caller as an activity result. The launch intent's "model" extra chooses the camera
 * features. The camera is configured only after the camera, microphone and storage permissions are
 * granted. A capture is saved as a JPEG in the image cache folder, while a recording lands in the
 * video cache folder. Either file is pushed to the system gallery before the result is set under
 * EXTRA_PHOTO or EXTRA_VIDEO and the activity finishes.
 */
package com.mirotix.android.wahoo.ui.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.WindowManager;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.cjt2325.cameralibrary.JCameraView;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.utils.FileUtil;
import com.mirotix.android.wahoo.utils.StorageUtils;

import app.common.CommonUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.io.File;
import java.util.List;

public class CaptureOrVideoRecordActivity extends BaseActivity {

    /**
     * Request code used by takePhoto, so the photo result comes back to the caller under this
     * code.
     */
    public static final int Request_Capture = 1001;

    public static final String EXTRA_VIDEO = "VIDEO";

    public static final String EXTRA_THUMB = "THUMB";

    public static final String EXTRA_PHOTO = "PHOTO";

    @BindView(R.id.jCameraView)
    public JCameraView jCameraView;
    @BindView(R.id.btnClose)
    public ImageButton btnClose;

    /**
     * Feature value handed to setFeatures; stays 259 when the launch intent carries no "model"
     * extra, and takePhoto sends 257.
     */
    public int model = 259;


    @Override
    public void afterCreated() {

        // Read before the permission request so initCamera sees the caller's choice.
        model = this.getIntent().getIntExtra("model", 259);

        // initCamera runs only from onGranted; on any denial the camera view is never configured
        // and at most a toast appears.
        requestPermission(new PermissionUtils.FullCallback() {
            @Override
            public void onDenied(List<String> permanentDeniedList, List<String> deniedList) {
                // Camera is checked first, so if both are denied only the camera message shows; a
                // denied microphone alone shows no toast.
                if (deniedList.contains(Manifest.permission.CAMERA)) {
                    ToastUtils.showShort(R.string.camera_permission_denied);
                } else if (deniedList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ToastUtils.showShort(R.string.storage_permission_denied);
                }
            }

            @Override
            public void onGranted(List<String> grantedList) {
                initCamera();
            }
        }, PermissionConstants.CAMERA, PermissionConstants.MICROPHONE, PermissionConstants.STORAGE);

    }

    @Override
    public int getLayoutResource() {
        //hide status bar
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_capture_or_video_record;

    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the camera whenever the activity leaves the foreground.
        jCameraView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any exception from resuming the camera is printed and swallowed, so the activity keeps
        // running.
        try {
            jCameraView.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initCamera() {

        // Creates the default cache folders when the video folder is not set yet, so the save path
        // below is not null.
        if (StorageUtils.getInstance().getmVideoCacheFolder() == null) {
            StorageUtils.getInstance().createDefaultCacheFolder();
        }

        //设置视频保存路径
        jCameraView.setSaveVideoPath(StorageUtils.getInstance().getmVideoCacheFolder());
        jCameraView.setFeatures(model);
        jCameraView.setMediaQuality(800000);

        // The left button finishes without calling setResult, so the caller receives
        // RESULT_CANCELED.
        jCameraView.setLeftClickListener(this::finish);
        jCameraView.setRightClickListener(null);
        jCameraView.setMediaQuality(1600000);
        jCameraView.setErrorLisenter(new ErrorListener() {
            @Override
            public void onError() {
                LogUtils.d("open camera error");
            }

            @Override
            public void AudioPermissionError() {
                LogUtils.d(" AudioPermissionError");
            }
        });

        //JCameraView监听
        jCameraView.setJCameraLisenter(new JCameraListener() {
            @Override
            public void captureSuccess(Bitmap bitmap) {
                LogUtils.d("bitmap = " + bitmap.getWidth());

                // Names the file "jpeg_" plus the current time in milliseconds plus ".jpg", which
                // keeps names distinct between captures.
                File imgFile = new File(StorageUtils.getInstance().getImgCacheFolder(),
                        (new StringBuilder()).append("jpeg_")
                                .append(System.currentTimeMillis())
                                .append(".jpg")
                                .toString());
                // Makes sure the file and its parent folders exist before the bitmap is written.
                FileUtils.createOrExistsFile(imgFile);
                ImageUtils.save(bitmap, imgFile, Bitmap.CompressFormat.JPEG);
                LogUtils.d("imgFile:" + imgFile.getAbsolutePath());
                syncSystemGallery(imgFile);
                // The result reuses the launch intent, so its "model" extra comes back along with
                // the photo path.
                setResult(Activity.RESULT_OK, getIntent().putExtra(EXTRA_PHOTO, imgFile.getAbsolutePath()));

                finish();

            }

            @Override
            public void recordSuccess(String url, Bitmap firstFrame) {
                LogUtils.d(" url = " + url);
                syncSystemGallery(new File(url));
                // url is the recorded file's path and is returned unchanged.
                setResult(Activity.RESULT_OK, getIntent().putExtra(EXTRA_VIDEO, url));
                finish();

            }
        });
    }


    @OnClick(R.id.btnClose)
    public void onViewClicked() {
        // The close button acts like a back press.
        onBackPressed();
    }


    /**
     * Starts the screen with feature value 257; the saved photo path arrives under EXTRA_PHOTO
     * with Request_Capture.
     */
    public static void takePhoto(Activity context) {
        Intent intent = new Intent(context, CaptureOrVideoRecordActivity.class);
        intent.putExtra("model", 257);
        CommonUtils.startActivityForResult(context, intent, Request_Capture);
    }

    /**
     * Refreshes the system album so the new file shows up in the gallery.
     */
    public void syncSystemGallery(File f) {
        FileUtil.forceRefreshSystemAlbum(f.getAbsolutePath());
    }


}
