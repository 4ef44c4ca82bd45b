/*
 * Base for the app's activities. onCreate makes the status bar transparent, inflates the layout
 * from getLayoutResource and binds views with ButterKnife, then calls afterCreated and finally the
 * setStatusBarColor hook, so subclasses find their views already bound. Lifecycle callbacks keep
 * isInFront and mStateSaved current, and one MiniLoadingDialog field is shared by the loading
 * helpers. It also wraps runtime and overlay permission requests, hides the soft keyboard on taps
 * outside a focused EditText unless isChat is set, maps an exit shared element to
 * shareElementView, and renders strings as QR bitmaps.
 */
package com.mirotix.android.wahoo.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.SharedElementCallback;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.lxj.xpopup.core.BasePopupView;
import com.mirotix.android.wahoo.DataProvider;
import com.mirotix.android.wahoo.MyApplication;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.conversation.group.GroupCreateActivity;
import com.mirotix.android.wahoo.ui.dialog.CenterConfirmDialog;
import com.mirotix.android.wahoo.ui.dialog.MiniLoadingDialog;
import com.mirotix.android.wahoo.ui.qrcode.QrCodeIdCardActivity;
import com.mirotix.android.wahoo.ui.qrcode.QrCodeScanAndShowActivity;
import com.mirotix.android.wahoo.ui.search.FriendSearchActivity;
import com.mirotix.android.wahoo.utils.StorageUtils;
import com.mirotix.android.wahoo.widget.Toolbar;
import com.mirotix.android.wahoo.widget.popup.BottomPopup;

import app.common.CommonUtils;

import app.common.StringUtil;

import com.blankj.utilcode.util.KeyboardUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**Activity基类
 *
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * True from onSaveInstanceState until the next onCreate, onStart or onResume, so callers can
     * check whether state has already been saved.
     */
    public boolean mStateSaved = false;
    public boolean isInFront;
    public BasePopupView loadingView;
    /**
     * The single loading dialog used by startLoading, updateLoadingMessage and stopLoading. It is
     * replaced only when the previous one is no longer loading.
     */
    public MiniLoadingDialog miniLoadingDialog;
    /**
     * Holds the overlay-permission callback between requestSettingCanDrawOverlays and
     * onActivityResult.
     */
    public PermissionUtils.SimpleCallback permissionCallBack;
    /**
     * @desc 是否是聊天界面，是则触摸时不自动隐藏键盘
     **/
    public boolean isChat = false;
    public Unbinder unbinder;

    public View shareElementView;

    /**
     * Non-null after a return transition, until the next shared-element mapping consumes it.
     */
    public Bundle mReenterState;

    /**
     * Guards setSharedElementCallback so the exit callback is installed at most once.
     */
    public boolean hasSetShareElement;

    public HashSet<Integer> guideHistory = new HashSet<>();

    /**
     * @desc 是否是第一次加载
     **/
    public boolean firstLoad = false;


    /**
     * The view is stored first because the callback reads shareElementView at mapping time; later
     * calls only swap the view.
     */
    public void setShareElementView(View shareElementView) {
        this.shareElementView = shareElementView;
        setSharedElementCallback();
    }

    @LayoutRes
    public abstract int getLayoutResource();

    public abstract void afterCreated();


    /**
     * Sets the private ActivityInfo.screenOrientation to -1 (SCREEN_ORIENTATION_UNSPECIFIED)
     * through reflection, so the activity carries no fixed orientation. If the field cannot be
     * reached it returns false and changes nothing.
     */
    private boolean fixOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            o.screenOrientation = -1;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads the internal Window styleable array and invokes the hidden static
     * ActivityInfo.isTranslucentOrFloating on the resulting attributes. Any reflection failure
     * yields false, which treats the window as opaque.
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            @SuppressLint("PrivateApi")
            Class<?> styleableClass = Class.forName("com.android.internal.R$styleable");
            Field styleableField = styleableClass.getField("Window");
            int[] styleableArray = (int[]) styleableField.get(null);
            final TypedArray ta = obtainStyledAttributes(styleableArray);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Only on API 26 exactly, a translucent or floating activity drops the orientation request
        // instead of passing it to the platform. Other versions and opaque windows forward the
        // request unchanged.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (isTranslucentOrFloating()) {
                return;
            }
        }
        super.setRequestedOrientation(requestedOrientation);
    }


    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.setStatusBarTransparent(this,true);
        // On API 26 and later, the manifest orientation of a translucent or floating activity is
        // cleared before setContentView runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (isTranslucentOrFloating()) {
                fixOrientation();
            }
        }
        // Layout and binding come before afterCreated so subclasses find their views already
        // bound.
        int layoutResourceId = getLayoutResource();
        setContentView(layoutResourceId);
        unbinder = ButterKnife.bind(this);
        mStateSaved = false;
        afterCreated();

        // Runs after afterCreated, so an override sees state that the subclass has already set up.
        setStatusBarColor();
    }

    /**
     * Empty hook for subclasses, called once at the end of onCreate.
     */
    public void setStatusBarColor(){

    }

    public void setTranslicentStatus() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }


    @Nullable
    @Override
    public View onCreateView(@Nullable View parent, @NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    private void registKeyboardStateChangeListener() {
        if (MyApplication.getKeyboardHeight() <= 0) {
            KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
                @Override
                public void onSoftInputChanged(int height) {
                    if (height > 0 && MyApplication.getKeyboardHeight() <= 0) {
                        MyApplication.setKeyboardHeight(height);
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // isInFront is true only between onResume and onPause.
        isInFront = true;
        mStateSaved = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        isInFront = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        mStateSaved = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Set after super has written the state.
        mStateSaved = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopLoading();
    }

    public boolean isInFront() {
        return isInFront;
    }

    /**
     * 返回当前渠道是否为italk
     */
    public boolean isItalk() {
        // A missing config value gives null, which equalsIgnoreCase treats as no match, so the
        // result is false.
        String channel = CommonUtils.getConfig("CHANNEL_ID");
        if ("italk".equalsIgnoreCase(channel)) {
            return true;
        }

        return false;
    }

    public void startLoading(String message) {
        // A dialog that is still showing is reused and only its text changes, so repeated calls
        // never stack dialogs. Otherwise a new dialog replaces the old reference.
        if (miniLoadingDialog != null && miniLoadingDialog.isLoading()) {
            miniLoadingDialog.updateMessage(message);
        } else {
            miniLoadingDialog = new MiniLoadingDialog(this, message);
            miniLoadingDialog.show();
        }
    }

    public void stopLoading() {
        // Once the activity is destroyed the dialog is left alone and nothing is dismissed.
        if (isDestroyed()) {
            return;
        }

        if (miniLoadingDialog != null && miniLoadingDialog.isLoading()) {
            miniLoadingDialog.dismiss();
        }
    }

    public void stopLoadingByLooper() {
        // Posts stopLoading to the main thread so background work can end the dialog. When already
        // on the main thread it runs immediately.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopLoading();
            }
        });
    }

    public void updateLoadingMessage(String message) {
        // Does nothing when no dialog is showing; it never opens one.
        if (miniLoadingDialog != null && miniLoadingDialog.isLoading()) {
            miniLoadingDialog.updateMessage(message);
        }
    }


    public void showConfirm(String message, String confirmBtn,
                            View.OnClickListener confirmListener) {
        // Only the confirm button is configured here. The five-argument overload below also sets
        // the cancel text and listener.
        new CenterConfirmDialog(this).updateMessage(message).confirmText(confirmBtn)
                .onConfirmListener(confirmListener).show();
    }

    public void showConfirm(String message, String confirmBtn,
                            View.OnClickListener confirmListener, String cancelBtn, View.OnClickListener cancelListener) {
        new CenterConfirmDialog(this).updateMessage(message).confirmText(confirmBtn)
                .onConfirmListener(confirmListener).cancelText(cancelBtn)
                .onCancelListener(cancelListener).show();
    }

    public void showQrIdCard(){
        QrCodeIdCardActivity.showQrCode(true);
    }

    /**
     * Returns true when the focused view is an EditText and the touch lies outside its window
     * bounds. Because the comparisons are strict, a touch exactly on an edge also counts as
     * outside. Example: an EditText at left 100 and top 200, 300 wide and 50 high, spans x 100 to
     * 400 and y 200 to 250. A tap at (150, 220) keeps the keyboard, while a tap at (50, 220) hides
     * it. Any other focused view, or none, returns false.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right && event.getY() > top
                    && event.getY() < bottom);
        }
        return false;
    }

    public void initToolBar(Toolbar toolBar) {
        BottomPopup bottomPopup = new BottomPopup().attach(this)
                .setOnMenuSelectionListener(DataProvider.menuItems, (position, value) -> {
                    if (position == 0) {
                        // 创建群组
                        CommonUtils.startActivity(GroupCreateActivity.class);
                    } else if (position == 1) {
                        // 添加好友
                        CommonUtils.startActivity(FriendSearchActivity.class);
                    } else if (position == 2) {
                        // 扫一扫


                        showQrCodeOrScan();
                    }

                });

        // The popup is built once and anchored to the toolbar's add button on every tap.
        toolBar.setOnAddBtnClicklistener((v) -> bottomPopup.showBottom(toolBar, toolBar.btnAdd));
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so the keyboard hides at most once per gesture. Chat
        // screens opt out through isChat, and every event still goes on to super.
        if ((!isChat)&&ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isShouldHideKeyboard(getCurrentFocus(), ev)) {
                KeyboardUtils.hideSoftInput(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    public void requestStoragePermission(PermissionUtils.SimpleCallback permissionCallBack) {
        // Wraps the caller's callback, which may be null, so that a storage grant also creates the
        // default cache folder after the caller's onGranted runs.
        PermissionUtils permissionUtils = PermissionUtils.permission(new String[]{PermissionConstants.STORAGE});
        permissionUtils.callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                if (permissionCallBack != null) {
                    permissionCallBack.onGranted();
                }
                StorageUtils.getInstance().createDefaultCacheFolder();
            }

            @Override
            public void onDenied() {
                if (permissionCallBack != null) {
                    permissionCallBack.onDenied();
                }
            }
        });

        permissionUtils.request();

    }

    /**
     * 请求权限，已全部授予时直接回调 onGranted
     */
    public void requestPermission(PermissionUtils.FullCallback permissionCallBack, String... permissions) {
        // If every permission is already granted, the callback gets the full requested list at
        // once and no request is made.
        boolean hadPermission = PermissionUtils.isGranted(permissions);
        if (hadPermission) {
            if (permissionCallBack != null) {
                permissionCallBack.onGranted(Arrays.asList(permissions));
            }
            return;
        }
        PermissionUtils permissionUtils = PermissionUtils.permission(permissions);
        permissionUtils.callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> permissionsGranted) {
                if (permissionCallBack != null) {
                    permissionCallBack.onGranted(permissionsGranted);
                }
                if (permissionsGranted.contains("android.permission-group.STORAGE")) {
                    StorageUtils.getInstance().createDefaultCacheFolder();
                }
            }

            @Override
            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                if (permissionCallBack != null) {
                    permissionCallBack.onDenied(permissionsDeniedForever, permissionsDenied);
                }
            }
        });
        permissionUtils.request();
    }

    /**
     * The callback is kept in a field because the answer arrives later in onActivityResult under
     * request code 10057. Below API 23 no grant is needed, so onGranted fires at once.
     */
    public void requestSettingCanDrawOverlays(PermissionUtils.SimpleCallback permissionCallBack) {
        this.permissionCallBack = permissionCallBack;
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.M) {
            int requestCode = 10057;
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            // The package: URI opens the settings page for this app only.
            intent.setData(Uri.parse(StringUtil.newBuilder("package:").append(getPackageName()).toString()));
            startActivityForResult(intent, requestCode);
        } else {
            if (permissionCallBack != null) {
                permissionCallBack.onGranted();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Must equal the request code used in requestSettingCanDrawOverlays. resultCode is
        // ignored, and the outcome comes from re-reading Settings.canDrawOverlays.
        int requestSettingCanDrawOverlays = 10057;
        if (requestCode == requestSettingCanDrawOverlays) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
                if (permissionCallBack != null) {
                    permissionCallBack.onGranted();
                }
            } else {
                if (permissionCallBack != null) {
                    permissionCallBack.onDenied();
                }
            }
        }
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // An empty Bundle is stored even when there are no extras, because only being non-null
        // matters: it marks the next shared-element mapping as a return transition.
        mReenterState = (data != null && data.getExtras() != null) ? new Bundle(data.getExtras()) : new Bundle();
    }

    public void setSharedElementCallback() {
        if (hasSetShareElement) {
            return;
        }
        hasSetShareElement = true;
        // Both branches map the shared-element name to shareElementView. On a return the names
        // list is also reset to that single name and mReenterState is cleared, so only the first
        // mapping after onActivityReenter takes that path.
        setExitSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, android.view.View> sharedElements) {
                super.onMapSharedElements(names, sharedElements);
                if (mReenterState != null) {
                    names.clear();
                    names.add(getString(R.string.share_element_name));
                    sharedElements.clear();
                    sharedElements.put(getString(R.string.share_element_name), shareElementView);
                    mReenterState = null;
                } else {
                    sharedElements.clear();
                    sharedElements.put(getString(R.string.share_element_name), shareElementView);
                }
            }
        });
    }


    /**
     * 申请相机权限，授予后打开扫码页面
     */
    public void showQrCodeOrScan() {
        // Opens the scanner only after camera permission is granted; a denial does nothing.
        String[] item = {PermissionConstants.CAMERA};
        PermissionUtils permissionUtils = PermissionUtils.permission(item);
        permissionUtils.callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                CommonUtils.startActivity(QrCodeScanAndShowActivity.class);
            }

            @Override
            public void onDenied() {

            }
        });
        permissionUtils.request();
    }


    public Bitmap createQRCode(String str) {

        // Null or empty input returns null without encoding.
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        try {
            Bitmap bitmap = null;
            // UTF-8 allows non-ASCII content and level H is the highest error correction. Margin 0
            // removes the quiet zone, so the bitmap holds only the code.
            Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hst.put(EncodeHintType.MARGIN, 0);

            QRCodeWriter writer = new QRCodeWriter();
            // 参数顺次为（编码内容，编码类型，生成图片宽度，生成图片高度，设置参数）
            BitMatrix m = writer.encode(str, BarcodeFormat.QR_CODE, 400, 400,
                    hst);
            // The dimensions are read back from the matrix rather than assumed to be 400.
            int w = m.getWidth();
            int h = m.getHeight();
            int[] pixels = new int[w * h];

            // 不绘制中心图片，该区域为空
            Bitmap logo = null;

            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    if (x >= w / 2
                            && x < w / 2
                            && y >= h / 2
                            && y < h / 2) {
                        // 该位置用于存放图片信息
                        int pixel = logo.getPixel(x - w / 2, y - h / 2);
                        if (pixel == 0) {
                            if (m.get(x, y)) {
                                pixel = Color.BLACK;
                            } else {
                                pixel = Color.WHITE;
                            }
                        }
                        pixels[y * w + x] = pixel;
                    } else {
                        // 设置图像的二维码
                        if (m.get(x, y)) {
                            // Pixels are stored row by row at index y * w + x. With w = 400, the
                            // module at x = 3, y = 2 lands at 2 * 400 + 3 = 803.
                            pixels[y * w + x] = Color.BLACK;// 黑色色块像素设置
                        } else {
                            pixels[y * w + x] = Color.WHITE;// 白色色块像素设置
                        }
                    }
                }
            }
            // ARGB_8888 keeps full colour, and setPixels then copies the array with stride w, one
            // matrix row per bitmap row.
            bitmap = Bitmap.createBitmap(w, h,
                    Bitmap.Config.ARGB_8888);

            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            return bitmap;
        } catch (WriterException e) {
            // An encoding failure is logged and the method returns null, the same result as for
            // empty input.
            e.printStackTrace();
        }
        return null;
    }
}
