/*
 * Presents an available app update from a Version object: it shows the version and summary, and
 * its update button opens the download URL in a browser the user picks. A forced update hides Skip
 * and makes the dialog non-cancelable, leaving the update button as the only action. With a null
 * Version only Skip is wired and the description keeps whatever the layout sets.
 */
package com.mirotix.android.wahoo.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.bean.Version;
import com.mirotix.android.wahoo.utils.FileUtil;

import app.common.CommonUtils;

import com.blankj.utilcode.util.ToastUtils;

public class NewVersionDialog extends BaseDialog {


    @BindView(R.id.topView)
    public RelativeLayout topView;
    @BindView(R.id.updateDesc)
    public TextView updateDesc;
    @BindView(R.id.btnUpdateNow)
    public TextView btnUpdateNow;
    @BindView(R.id.btnSkip)
    public TextView btnSkip;

    public Version newVersionInfo;

    public NewVersionDialog(Context context, Version newVersionInfo) {
        super(context, R.style.XUIDialog_Custom_MiniLoading_Dart, R.layout.dialog_new_version);
        this.newVersionInfo = newVersionInfo;
        ButterKnife.bind(this, this);
        initView();
    }

    /**
     * Skips binding and initView, so the view fields and newVersionInfo stay null.
     */
    public NewVersionDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private void initView() {
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        if (newVersionInfo != null) {
            if (newVersionInfo.isForce()) {
                btnSkip.setVisibility(View.GONE);
            } else {
                btnSkip.setVisibility(View.VISIBLE);
            }
            // Mirrors the Skip visibility: a forced update cannot be cancelled, an optional one
            // can.
            setCancelable(!newVersionInfo.isForce());
            btnUpdateNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //跳转到web页面
                    if (CommonUtils.isEmpty(newVersionInfo.getUrl())) {
                        // An empty URL shows a toast and leaves the dialog open.
                        ToastUtils.showShort(R.string.invalidate_download_url);
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(FileUtil.getUsefulPath(newVersionInfo.getUrl())));
                    // Wrapping the intent in createChooser makes the user pick an app each time
                    // instead of going straight to a default.
                    CommonUtils.startActivity(Intent.createChooser(intent, CommonUtils.getString(R.string.choose_browser)));
                }
            });
            // Version "A" with summary "B" shows as A on one line and B on the next.
            String desc = newVersionInfo.getVersion() + "\n" + newVersionInfo.getSummary();
            updateDesc.setText(desc);
        }
    }
}
