/*
 * Reads a code either from the camera through an embedded CaptureFragment or from a picked gallery
 * image, and routes the text by its prefix. Both paths end in onAnalyzeSuccess or onAnalyzeFailed.
 * "talk" or "chat" contents either open the PC login screen or go to the server for checking, and
 * "http" contents open in a viewer app. Most routes finish the activity, while a failed decode
 * only shows a toast and leaves the scanner open.
 */
package com.mirotix.android.wahoo.ui.qrcode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.bean.core.json.UMSJSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.file.fileloader.Scheme;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.ui.login.LoginPCActivity;
import com.mirotix.android.wahoo.utils.ImageLoader;
import com.mirotix.android.wahoo.utils.QRCodeUtils;
import com.mirotix.android.wahoo.widget.Titlebar;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils.AnalyzeCallback;
import com.uuzuche.lib_zxing.camera.BitmapLuminanceSource;
import com.uuzuche.lib_zxing.decoding.DecodeFormatManager;

import app.common.CommonUtils;

import app.promise.DoneCallback;
import app.promise.FailCallback;
import com.blankj.utilcode.util.ToastUtils;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * @Description: 二维码扫一扫界面
 */
public class QrCodeScanAndShowActivity extends BaseActivity implements AnalyzeCallback {
    @BindView(R.id.titleBar)
    public Titlebar titleBar;
    @BindView(R.id.fl_my_container)
    public FrameLayout flMyContainer;
    @BindView(R.id.layout_center)
    public LinearLayout layoutCenter;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_qrcode_scan_and_show;
    }

    @Override
    public void afterCreated() {
        // The fragment inflates the custom camera layout passed under "layout_id" and reports
        // results to this activity's AnalyzeCallback methods.
        CaptureFragment captureFragment = new CaptureFragment();
        // 为二维码扫描界面设置定制化界面
        Bundle bundle = new Bundle();
        bundle.putInt("layout_id", R.layout.layout_my_scan_camera);
        captureFragment.setArguments(bundle);
        captureFragment.setAnalyzeCallback(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();

        // The title bar text button opens the gallery so a saved image can be decoded.
        titleBar.setEnableTextBtn(true);
        titleBar.setTextBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePicker();
            }
        });
    }

    /**
     * File picker config
     */
    private void imagePicker() {
        // Up to nine items may be picked and videos are offered too, but onActivityResult reads
        // only the first item.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofAll())
                .theme(R.style.picture_white_style)
                .loadImageEngine(ImageLoader.createGlideEngine())
                .maxSelectNum(9)
                .compress(true)
                .compressQuality(40)
                .videoQuality(0)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .isSingleDirectReturn(false)
                .previewVideo(true)
                .previewImage(true)
                .isCamera(false)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(data);
                if (localMedias.size() > 0) {
                    String path = localMedias.get(0).getPath();
                    // BitmapFactory.decodeFile needs a filesystem path, so a content path is
                    // turned into a file first.
                    if (Scheme.ofUri(path) == Scheme.CONTENT) {
                        path = CommonUtils.uriToFile(Uri.parse(path)).getPath();
                    }
                    paserImgFile(path);
                }
            }
        }
    }

    /**
     * Decodes the image in two passes: the first reads only its size, and the second loads a
     * shrunk bitmap that ZXing scans for 1D, QR and Data Matrix formats.
     */
    private void paserImgFile(String imgPath) {
        Bitmap scanBitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);
        options.inJustDecodeBounds = false;

        // The divisor comes from the height against 400 px. A 1000 px tall image gives 2 (2.5
        // truncated), and a 300 px image gives 0, which is raised to 1 below so small images load
        // at full size.
        int sampleSize = (int) (options.outHeight / (float) 400);
        if (sampleSize <= 0) {
            sampleSize = 1;
        }
        options.inSampleSize = sampleSize;
        scanBitmap = BitmapFactory.decodeFile(imgPath, options);
        MultiFormatReader multiFormatReader = new MultiFormatReader();
        Result result = null;
        //解码的参数
        Hashtable<DecodeHintType, Object> hints = new Hashtable<>(2);

        Vector<BarcodeFormat> decodeFormats = new Vector<>();
        if (decodeFormats.isEmpty()) {
            decodeFormats = new Vector<>();
            //这里设置可扫描的类型，我这里选择了都支持
            decodeFormats.addAll(DecodeFormatManager.ONE_D_FORMATS);
            decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
            decodeFormats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        //设置解析配置参数
        multiFormatReader.setHints(hints);
        //开始对图像资源解码
        try {
            // A decoding failure throws; the catch leaves result null, so the failure is reported
            // through onAnalyzeFailed.
            result = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new BitmapLuminanceSource(scanBitmap))));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (result != null) {
            onAnalyzeSuccess(scanBitmap, result.getText());
        } else {
            onAnalyzeFailed();
        }
    }

    /**
     * Content from which getSecCode extracts no code is dropped without a message.
     */
    private void verifyCode(String content) {
        String code = QRCodeUtils.getSecCode(content);
        if (code == null) return;
        GroukSdk.getInstance().verifyQRCode(code).done(new DoneCallback<UMSJSONObject>() {
            @Override
            public void onDone(UMSJSONObject data) {
                handleVerifyResult(data);
            }
        }).fail(new FailCallback() {
            @Override
            public void onFail(Throwable e) {
                // Any verification failure closes the activity and shows the error.
                finish();
                ToastUtils.showShort(e.getMessage());
            }
        });
    }

    /**
     * 处理校验后的结果
     */
    public void handleVerifyResult(UMSJSONObject data) {
        // Either outcome closes the scanner; only content the parser rejects also gets a toast.
        if (QRCodeUtils.parserResult(data)) {
            finish();
        } else {
            finish();
            ToastUtils.showShort(R.string.un_recognized_qr_content);
        }
    }

    @Override
    public void onAnalyzeFailed() {
        ToastUtils.showShort(R.string.un_recognized_qr_content);
    }

    @Override
    public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
        // Contents that start with none of these prefixes match no branch, so nothing happens and
        // the scanner stays open.
        if (result.startsWith("talk") || result.startsWith("chat")) {
            String name = QRCodeUtils.getName(result);
            if ("loginPc".equals(name)) {
                LoginPCActivity.open(QRCodeUtils.getCode(result));
                finish();
            } else {
                verifyCode(result);
            }
        } else if (result.startsWith("http")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(result));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The scanner closes only when an activity was actually started for the link.
            if (CommonUtils.startActivity(intent)) {
                finish();
            }
        }
    }
}
