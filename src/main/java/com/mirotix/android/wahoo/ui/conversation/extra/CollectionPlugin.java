package com.mirotix.android.wahoo.ui.conversation.extra;

import com.mirotix.android.wahoo.R;

import app.common.util.helper.CommonUtils;

import lib.util.common.toast.ToastUtils;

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
        // Without a network connection this stops here after a toast and never opens the
        // collection.
        if (!CommonUtils.isNetworkAvailable()) {
            ToastUtils.show(R.string.network_unavailable, 0);
            return;
        }
        mFragment.openCollection();
    }
}
