/*
 * Transfer action for one-to-one conversations. When online, it asks the SDK for the wallet
 * balance. A successful lookup opens the fragment's transfer flow. A UMSException with code 3001
 * opens CreateWalletActivity instead. Both outcomes are handled through callbacks on the returned
 * promise.
 */
package com.mirotix.android.wahoo.ui.conversation.extra;

import com.bean.core.UMSException;
import com.blankj.utilcode.util.ThreadUtils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.ui.conversation.ConversationFragment;
import com.mirotix.android.wahoo.ui.wallet.CreateWalletActivity;

import app.promise.DoneCallback;
import app.promise.FailCallback;
import app.promise.Promise;

import app.common.CommonUtils;

import com.blankj.utilcode.util.ToastUtils;

public class ExchangePlugin extends Plugin {
    @Override
    public int getIconResId() {
        return R.mipmap.ic_plugin_exchange;
    }

    @Override
    public String getTitle() {
        return CommonUtils.getString(R.string.plugin_transfer);
    }

    @Override
    public void onClick() {
        // Checked first, so no balance request is sent while offline.
        if (!CommonUtils.isNetworkAvailable()) {
            ToastUtils.showShort(R.string.network_unavailable);
            return;
        }

        GroukSdk groukSdk = GroukSdk.getInstance();
        Promise<Double> balance = (Promise<Double>) groukSdk.getBalance();
        // Both branches post their UI work through runOnUiThread, so they do not depend on which
        // thread completes the promise.
        balance.done(new DoneCallback<Double>() {
            @Override
            public void onDone(Double result) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Read once into a local because onDestroy can null mFragment while the
                        // balance request is pending; a detached panel then does nothing.
                        ConversationFragment fragment = mFragment;
                        if (fragment != null) {
                            fragment.transfer();
                        }
                    }
                });
            }
        });
        balance.fail(new FailCallback() {
            @Override
            public void onFail(Throwable error) {
                // Any other error type or code leaves the screen unchanged and shows no message.
                if (error instanceof UMSException) {
                    UMSException umsException = (UMSException) error;
                    // 3001: the user has no wallet yet
                    if (umsException.getCode() == 3001) {
                        ThreadUtils.runOnUiThread(() -> CommonUtils.startActivity(CreateWalletActivity.class));
                    }
                }

            }
        });
    }

    @Override
    public int[] getSupportList() {
        return new int[]{Plugin_List_For_Single_Conversation};
    }
}
