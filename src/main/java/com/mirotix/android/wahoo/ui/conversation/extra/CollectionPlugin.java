/*
 * Panel action that opens the bound fragment's collection view, but only while the network is
 * available.
 */
package com.mirotix.android.wahoo.ui.conversation.extra;

import com.mirotix.android.wahoo.R;

import app.common.CommonUtils;

import com.blankj.utilcode.util.ToastUtils;

public class CollectionPlugin extends Plugin {
    @Override
    public int getIconResId() {
        return R.mipmap.ic_plugin_collection;
    }

    @Override
    public String getTitle() {
        return CommonUtils.getString(R.string.plugin_collection);
    }

    @Override
    public void onClick() {
        // When offline the toast is the only effect and openCollection is never called.
        if (!CommonUtils.isNetworkAvailable()) {
            ToastUtils.showShort(R.string.network_unavailable);
            return;
        }
        mFragment.openCollection();
    }
}
