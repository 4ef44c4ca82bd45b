/*
 * Shows the user's card with avatar, nickname and a QR code built from the profile's qrCode, and
 * lets the user save the card as an image or ask the server for a new code. afterCreated draws
 * from the cached profile and then refreshes the code; with no cache it fetches the profile and
 * draws it in callbackUserInfo. refresh and updateQrCode replace userInfo.qrCode and store the
 * profile back through AccountManager, so the shared userInfo field must be set before either can
 * run. When the isUser extra is false, nothing is loaded here.
 */
package com.mirotix.android.wahoo.ui.qrcode;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.bean.core.json.UMSJSONObject;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ThreadUtils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.account.AccountManager;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.utils.ImageLoader;
import com.mirotix.android.wahoo.utils.ImageUtils;
import com.mirotix.android.wahoo.utils.QRCodeUtils;
import com.mirotix.android.wahoo.widget.Titlebar;

import app.common.CommonUtils;

import app.promise.DoneCallback;
import app.promise.FailCallback;
import app.friend.bean.UserProfile;
import com.blankj.utilcode.util.ToastUtils;

/**
 * @Description: 用户名片界面
 */
public class QrCodeIdCardActivity extends BaseActivity implements GroukSdk.UserInfoCallback {

    @BindView(R.id.qr_code_view)
    public ImageView qrCodeView;
    @BindView(R.id.iv_avatar)
    public ImageView ivAvatar;
    @BindView(R.id.nickName)
    public TextView nickName;

    @BindView(R.id.layout_user)
    public ConstraintLayout layoutUser;
    @BindView(R.id.layout_qr_code)
    public ConstraintLayout layoutQrCode;
    @BindView(R.id.titleBar)
    public Titlebar titleBar;
    @BindView(R.id.tv_scan_tip)
    public TextView tvScanTip;
    @BindView(R.id.btnSan)
    public TextView btnSan;
    @BindView(R.id.btnSave)
    public TextView btnSave;
    @BindView(R.id.btnRefresh)
    public TextView btnRefresh;
    @BindView(R.id.layoutBtns)
    public LinearLayout layoutBtns;

    @Override
    public int getLayoutResource() {
        // Sets the status bar color as a side effect, before the layout is inflated.
        CommonUtils.setStatusBarColor(this, getResources().getColor(R.color.bg_qrcode));
        return R.layout.activity_qr_id_card;
    }

    /**
     * Cached account profile whose qrCode and nickName drive the drawing. It is a different
     * UserProfile type from the one passed to callbackUserInfo.
     */
    public app.friend.model.UserProfile userInfo;

    public boolean isUser;

    @Override
    public void afterCreated() {
        // Defaults to true when the extra is missing.
        isUser = getIntent().getBooleanExtra("isUser", true);
        if (isUser) {
            userInfo = AccountManager.getUserInfo();
            if (AccountManager.getUserInfo() != null) {
                UserProfile userProfile = new UserProfile();
                // The cached model is copied into the bean type through its JSON form, so both the
                // cached and the fetched case draw through callbackUserInfo.
                userProfile.initWithJSON(userInfo.toJSONObject());
                callbackUserInfo(userProfile);
                // With a cached profile the code is refreshed right away, so each opening asks the
                // server for a new code. The fetch path draws without refreshing.
                refresh();
            } else {
                // This activity is passed as the callback, so the fetched profile arrives in
                // callbackUserInfo.
                GroukSdk.getInstance().getUserInfoById(null, this);
            }
        }

        btnSan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQrCodeOrScan();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCode();
            }
        });
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refreshing replaces the code, so the user confirms first.
                showConfirm(getString(R.string.confirm_refresh_qrcode), getString(R.string.refresh), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refresh();
                    }
                });
            }
        });
    }

    /**
     * Draws the QR code and nickname from the cached userInfo, which a fetched profile fills when
     * none was cached; only the avatar is taken from the profile that was passed in.
     */
    @Override
    public void callbackUserInfo(UserProfile userProfile) {
        if (userProfile == null) {
            return;
        }
        // Fills userInfo only when it is empty; a cached profile is never replaced by the fetched
        // one.
        if (userInfo == null) {
            userInfo = new app.friend.model.UserProfile();
            userInfo.initWithJSON(userProfile.toJSONObject());
        }
        ImageLoader.displayQRCode(this, createQRCode(QRCodeUtils.generateUserCode(userInfo.qrCode)), qrCodeView);
        ImageLoader.displayUserAvatar(this, ImageLoader.checkHttpUri(userProfile.avatar), ivAvatar);
        nickName.setText(userInfo.nickName);
    }

    private void refresh() {
        // Does nothing until a profile is known.
        if (userInfo == null) {
            return;
        }
        startLoading("");
        // Sends the current code; the reply carries the new one under "code". On failure only the
        // loading indicator is cleared.
        GroukSdk.getInstance().refreshQRCode(userInfo.qrCode).done(new DoneCallback<UMSJSONObject>() {
            @Override
            public void onDone(final UMSJSONObject data) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateQrCode(data);
                    }
                });
            }
        }).fail(new FailCallback() {
            @Override
            public void onFail(Throwable e) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopLoading();
                    }
                });
            }
        });
    }

    public void updateQrCode(UMSJSONObject data) {
        // The reply can arrive after the activity is closed, in which case the views and the saved
        // profile are left alone.
        if (isDestroyed()) {
            return;
        }
        stopLoading();
        String qrCode = data.getString("code");
        userInfo.qrCode = qrCode;
        // Saving the profile means the next opening draws the new code from cache.
        AccountManager.saveUserInfo(userInfo);
        ImageLoader.displayQRCode(this, createQRCode(QRCodeUtils.generateUserCode(qrCode)), qrCodeView);
    }

    private void saveCode() {
        // Captures the whole layoutQrCode container as drawn, not just the code bitmap. The toast
        // shows the returned path, and an error only clears the loading indicator.
        ImageUtils.saveViewAsImg(layoutQrCode, new ImageUtils.Callback() {
            @Override
            public void onStart() {
                startLoading("");
            }

            @Override
            public void onError(Throwable e) {
                stopLoading();
            }

            @Override
            public void onResult(String path) {
                stopLoading();
                if (path != null) {
                    ToastUtils.showShort(getString(R.string.image_be_saved) + path);
                }
            }
        });
    }

    /**
     * Starts from the application context, so it can be called without an activity at hand.
     */
    public static void showQrCode(boolean isUser) {
        Intent intent = new Intent(Utils.getApp(), QrCodeIdCardActivity.class);
        intent.putExtra("isUser", isUser);
        CommonUtils.startActivity(intent);
    }
}
