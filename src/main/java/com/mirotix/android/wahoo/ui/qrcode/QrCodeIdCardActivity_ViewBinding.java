/*
 * Butter Knife binding for QrCodeIdCardActivity. The one-argument constructor searches the
 * activity window's decor view, the two-argument one searches any given root, and each annotated
 * field gets the matching view by id. unbind nulls the fields and the stored target, and it
 * refuses a second call.
 */
package com.mirotix.android.wahoo.ui.qrcode;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.widget.Titlebar;

public class QrCodeIdCardActivity_ViewBinding  implements Unbinder {

    public QrCodeIdCardActivity target;

    @UiThread
    public QrCodeIdCardActivity_ViewBinding(QrCodeIdCardActivity target) {
        // The decor view is the window's top view, so every id in the activity's content layout
        // can be found beneath it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public QrCodeIdCardActivity_ViewBinding(QrCodeIdCardActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from source or the view is not of the stated
        // class, so the layout must contain all eleven views.
        target.qrCodeView = Utils.findRequiredViewAsType(source, R.id.qr_code_view, "field 'qrCodeView'", ImageView.class);
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
        target.nickName = Utils.findRequiredViewAsType(source, R.id.nickName, "field 'nickName'", TextView.class);
        target.layoutUser = Utils.findRequiredViewAsType(source, R.id.layout_user, "field 'layoutUser'", ConstraintLayout.class);
        target.layoutQrCode = Utils.findRequiredViewAsType(source, R.id.layout_qr_code, "field 'layoutQrCode'", ConstraintLayout.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", Titlebar.class);
        target.tvScanTip = Utils.findRequiredViewAsType(source, R.id.tv_scan_tip, "field 'tvScanTip'", TextView.class);
        target.btnSan = Utils.findRequiredViewAsType(source, R.id.btnSan, "field 'btnSan'", TextView.class);
        target.btnSave = Utils.findRequiredViewAsType(source, R.id.btnSave, "field 'btnSave'", TextView.class);
        target.btnRefresh = Utils.findRequiredViewAsType(source, R.id.btnRefresh, "field 'btnRefresh'", TextView.class);
        target.layoutBtns = Utils.findRequiredViewAsType(source, R.id.layoutBtns, "field 'layoutBtns'", LinearLayout.class);

    }

    @CallSuper
    @Override
    public void unbind() {
        QrCodeIdCardActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the fields, so a repeat call hits the check above.
        this.target = null;

        target.qrCodeView = null;
        target.ivAvatar = null;
        target.nickName = null;
        target.layoutUser = null;
        target.layoutQrCode = null;
        target.titleBar = null;
        target.tvScanTip = null;
        target.btnSan = null;
        target.btnSave = null;
        target.btnRefresh = null;
        target.layoutBtns = null;
    }
}
