/*
 * Shows a group's QR code, avatar and name, all taken from launch extras, and tells until what
 * date the code is valid. afterCreated reads the extras that show writes, draws the code, then
 * calls verify, which asks the SDK for the code's expireTime and rewrites the tip. When canRefresh
 * is true, tapping the code asks for confirmation, and refreshCode swaps qrCode for a new code
 * from the SDK, redraws it and verifies again. Save and share render the code view to an image
 * file, and share then hands that file to a send intent.
 */
package com.mirotix.android.wahoo.ui.conversation.group;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bean.core.json.UMSJSONObject;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ThreadUtils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.utils.ImageLoader;
import com.mirotix.android.wahoo.utils.ImageUtils;
import com.mirotix.android.wahoo.utils.QRCodeUtils;

import app.common.CommonUtils;

import app.promise.DoneCallback;
import app.promise.Promise;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;

public class GroupQrCodeActivity extends BaseActivity {

    @BindView(R.id.avatar)
    public ImageView avatar;
    @BindView(R.id.groupName)
    public TextView tvGroupName;
    @BindView(R.id.qrCodeView)
    public ImageView qrCodeView;
    @BindView(R.id.tipView)
    public TextView tipView;
    @BindView(R.id.saveToPhone)
    public TextView saveToPhone;
    @BindView(R.id.shareCode)
    public TextView shareCode;
    @BindView(R.id.tipClickToRefresh)
    public TextView tipClickToRefresh;
    /**
     * qrCode is shared state: refreshCode replaces it and verify reads it, so a verify started
     * after a refresh checks the new code.
     */
    public String gid;
    public String qrCode;
    public String avatarUrl;
    public String groupName;
    /**
     * Gates both the tap-to-refresh path in onViewClicked and the visibility of the refresh hint.
     */
    public boolean canRefresh;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_group_qr_code;
    }

    /**
     * Shows the loader, asks the SDK for a replacement code, and on success redraws the image and
     * the expiry tip.
     */
    private void refreshCode() {
        startLoading("");
        Promise<UMSJSONObject> promise = (Promise<UMSJSONObject>) GroukSdk.getInstance().refreshQRCode(qrCode);
        promise.done((DoneCallback<UMSJSONObject>) umsJsonObject -> {
            // The new code must be stored before verify runs below, because verify reads the field
            // rather than taking a parameter.
            qrCode = umsJsonObject.getString("code");
            // A reply without expireTime falls back to the current time, which updateTime treats
            // as expired because it needs a strictly later value.
            long expireTime = umsJsonObject.getValueAsLong("expireTime", System.currentTimeMillis());
            // The done callback is not assumed to run on the main thread, so loader and view
            // updates are posted to it.
            ThreadUtils.runOnUiThread(() -> {
                stopLoading();
                ImageLoader.displayQRCode(this, createQRCode(QRCodeUtils.generateGroupCode(this.qrCode)), qrCodeView);
                updateTime(expireTime);
            });
            // Runs on the callback's thread; verify posts its own view update, so it needs no UI
            // thread here.
            verify();
        });
        // On failure only the loader is hidden, and the old code and tip stay on screen.
        promise.fail(error -> ThreadUtils.runOnUiThread(this::stopLoading));
    }

    /**
     * Starts the screen from the application context; the extra keys here must match the ones
     * afterCreated reads.
     */
    public static void show(String gid, String groupQrCode,
                            String avatar, String gname,
                            boolean canRefresh) {
        Intent intent = new Intent(Utils.getApp(), GroupQrCodeActivity.class);
        intent.putExtra("gid", gid);
        intent.putExtra("qrCode", groupQrCode);
        intent.putExtra("avatar", avatar);
        intent.putExtra("gname", gname);
        intent.putExtra("canRefresh", canRefresh);
        CommonUtils.startIntent(intent);
    }

    /**
     * A future expiry shows the useful_before text with the date only, so the time of day is
     * dropped. An expireTime equal to or before now, such as the fallback of the current millis,
     * shows code_expire_tip instead.
     */
    final void updateTime(long expireTime) {
        if (expireTime > System.currentTimeMillis()) {
            String date = TimeUtils.millis2String(expireTime, new SimpleDateFormat("yyyy-MM-dd"));
            tipView.setText(String.format(getString(R.string.useful_before), date));
        } else {
            tipView.setText(R.string.code_expire_tip);
        }
    }

    @Override
    public void afterCreated() {
        gid = getIntent().getStringExtra("gid");
        qrCode = getIntent().getStringExtra("qrCode");
        avatarUrl = getIntent().getStringExtra("avatar");
        groupName = getIntent().getStringExtra("gname");
        canRefresh = getIntent().getBooleanExtra("canRefresh", false);
        // Without gid or qrCode the layout stays blank and verify is never called, since it would
        // query a null code.
        if (gid == null || qrCode == null) {
            return;
        }
        ImageLoader.displayUserAvatar(this, avatarUrl, avatar);
        tvGroupName.setText(groupName);
        ImageLoader.displayQRCode(this, createQRCode(QRCodeUtils.generateGroupCode(qrCode)), qrCodeView);
        new String(qrCode != null && qrCode.length() != 0 ? Base64.decode(qrCode, Base64.NO_WRAP) : new byte[0], StandardCharsets.UTF_8);
        tipClickToRefresh.setVisibility(canRefresh ? View.VISIBLE : View.GONE);
        // The extras carry no expiry, so the tip is filled only once this server check answers.
        verify();
    }

    /**
     * One handler serves three views and chooses the action by view id.
     */
    @OnClick({R.id.saveToPhone, R.id.shareCode, R.id.qrCodeView})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.qrCodeView:
                // Taps on the code are ignored unless refreshing was allowed at launch.
                if (!canRefresh) {
                    return;
                }
                // Refreshing replaces the current code, so it runs only after the user confirms.
                showConfirm(getString(R.string.confirm_refresh_group_qrcode), getString(R.string.confirm), v -> refreshCode());
                break;
            case R.id.saveToPhone:
                saveQrcode();
                break;
            case R.id.shareCode:
                saveAndShareCode();
                break;
        }
    }

    /**
     * Renders qrCodeView to an image file; onStart shows the loader, and both onResult and onError
     * hide it.
     */
    private void saveAndShareCode() {
        ImageUtils.saveViewAsImg(qrCodeView, new ImageUtils.Callback() {
            @Override
            public void onError(Throwable e) {
                stopLoading();
            }

            @Override
            public void onResult(String s) {
                stopLoading();
                // A null path means nothing was saved, so no share intent is started.
                if (s != null) {
                    String title = getString(R.string.share_group_qr_code);
                    // The saved file is passed to the send intent as a Uri built by
                    // CommonUtils.getUri, with EXTRA_TEXT as a caption.
                    Uri phUri = CommonUtils.getUri(new File(s));
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, title);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, phUri);
                    shareIntent.setType("image/*");
                    CommonUtils.startIntent(shareIntent);
                }
            }

            @Override
            public void onStart() {
                startLoading("");
            }
        });
    }

    /**
     * Same save flow as sharing, but it ends with a toast that ends with the saved file's path.
     */
    private void saveQrcode() {
        ImageUtils.saveViewAsImg(qrCodeView, new ImageUtils.Callback() {
            @Override
            public void onError(Throwable e) {
                stopLoading();
            }

            @Override
            public void onResult(String s) {
                stopLoading();
                if (s != null) {
                    ToastUtils.showShort(getString(R.string.image_be_saved) + s);
                }
            }

            @Override
            public void onStart() {
                startLoading("");
            }
        });
    }

    /**
     * Asks the SDK about the current qrCode and shows its expiry; a missing expireTime shows the
     * expired tip, and a failure leaves the tip unchanged.
     */
    public void verify() {
        Promise<UMSJSONObject> promise = (Promise<UMSJSONObject>) GroukSdk.getInstance().verifyQRCode(qrCode);
        promise.done((DoneCallback<UMSJSONObject>) umsJsonObject -> {
            long expireTime = umsJsonObject.getValueAsLong("expireTime", System.currentTimeMillis());
            runOnUiThread(() -> updateTime(expireTime));
        });
        promise.fail(error -> {
        });
    }

}
