/*
 * The main top bar, which inflates its layout, binds its child views with ButterKnife, fills the
 * status bar area with the bar's background color and wires the QR icon to
 * QrCodeIdCardActivity.showQrCode(true). updateMenu shows or hides the add and QR icons by a
 * numeric flag, and setTitle posts text changes to the main thread.
 */
package com.mirotix.android.wahoo.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.qrcode.QrCodeIdCardActivity;

import app.common.CommonUtils;

public class Toolbar extends ConstraintLayout {

    public String title;

    @BindView(R.id.title)
    public TextView tvTitle;
    @BindView(R.id.tool_add)
    public ImageButton btnAdd;
    @BindView(R.id.buttonsContainer)
    public LinearLayout layoutContainer;
    @BindView(R.id.btnSearch)
    public ImageButton btnSearch;
    @BindView(R.id.statusBarFiller)
    public View statusBarFiller;
    @BindView(R.id.icQRCode)
    public ImageButton icQRCode;

    public Toolbar(Context context) {
        this(context, null);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Toolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_toolbar, this, true);
        // Must follow inflate, since the bound views exist only after the layout is attached.
        ButterKnife.bind(this, this);

        setBackgroundColor(getResources().getColor(R.color.main_title_bg));
        // Runs on every construction, so the bar's content always starts below the status bar
        // height.
        fitWindow();

        icQRCode.setOnClickListener(v -> QrCodeIdCardActivity.showQrCode(true));
        // Zero elevation leaves the bar without a shadow.
        setElevation(0);
    }

    /**
     * Public so callers can apply it again; each call makes the filler visible, sizes it to the
     * status bar height and gives it the bar's background color.
     */
    public void fitWindow() {
        statusBarFiller.setVisibility(VISIBLE);
        ViewGroup.LayoutParams lp = statusBarFiller.getLayoutParams();
        lp.height = CommonUtils.getStatusBarHeight();
        statusBarFiller.setLayoutParams(lp);
        statusBarFiller.setBackgroundColor(getResources().getColor(R.color.main_title_bg));
    }

    public void setOnAddBtnClicklistener(OnClickListener listener) {
        btnAdd.setOnClickListener(listener);
    }

    public void setOnSearchClickListener(OnClickListener listener) {
        btnSearch.setOnClickListener(listener);
    }

    public void setTitle(final String title) {
        this.title = title;
        // The field changes at once, but the TextView updates on a later main-thread pass, so this
        // can be called from any thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                tvTitle.setText(title);
            }
        });
    }

    /**
     * Any flag other than 2 or 3, such as 1, shows the add button and hides the QR icon.
     */
    public void updateMenu(int flag) {
        // Tabs 2 and 3 hide the add button; only tab 3 shows the QR code icon
        btnAdd.setVisibility(flag == 2 || flag == 3 ? GONE : VISIBLE);
        icQRCode.setVisibility(flag == 3 ? VISIBLE : GONE);
    }
}
