/*
 * Red-packet action for one-to-one and group conversations. When online, it fetches the wallet
 * balance through the SDK. Success opens the fragment's red-packet screen on the UI thread. A
 * UMSException with code 3001 starts CreateWalletActivity instead.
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

public class RedPacketPlugin extends Plugin {
    @Override
    public int getIconResId() {
        return R.mipmap.ic_plugin_red_packet;
    }

    @Override
    public String getTitle() {
        return CommonUtils.getString(R.string.plugin_red_packet);
    }

    @Override
    public void onClick() {
        // An offline tap ends here with a toast, before any SDK call is made.
        if (!CommonUtils.isNetworkAvailable()) {
            ToastUtils.showShort(R.string.network_unavailable);
            return;
        }

        GroukSdk groukSdk = GroukSdk.getInstance();
        Promise<Double> balance = (Promise<Double>) groukSdk.getBalance();
        // The success callback posts to the UI thread rather than calling the fragment directly,
        // so it does not matter which thread resolves the promise.
        balance.done(new DoneCallback<Double>() {
            @Override
            public void onDone(Double result) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // mFragment may have been cleared by onDestroy while the balance was
                        // loading; a null local skips opening the red-packet screen.
                        ConversationFragment fragment = mFragment;
                        if (fragment != null) {
                            fragment.sendPedPacket();
                        }
                    }
                });
            }
        });
        balance.fail(new FailCallback() {
            @Override
            public void onFail(Throwable error) {
                // Only this exception type and code get a response; any other failure leaves the
                // screen as it is, with no toast.
                if (error instanceof UMSException) {
                    UMSException umsException = (UMSException) error;
                    // 3001: the user has no wallet yet
                    if (umsException.getCode() == 3001) {
                        // Wallet creation is started through CommonUtils rather than from the
                        // fragment, so no result comes back to the conversation.
                        ThreadUtils.runOnUiThread(() -> CommonUtils.startActivity(CreateWalletActivity.class));
                    }
                }

            }
        });
    }

    @Override
    public int[] getSupportList() {
        // Offered in one-to-one and group conversations (ConversationFragment.sendPedPacket opens
        // the send screen of either).
        return new int[]{Plugin_List_For_Single_Conversation, Plugin_List_For_Group_Conversation};
    }
}
