/*
 * Shows one entry of the safety settings menu and decides what a tap on it does. `load` sets the
 * entry's label and installs a click handler. If the entry has a target class, the handler opens
 * that screen. If not, the chat cache entry asks for confirmation and then clears history on the
 * server and locally. Any other entry without a class only shows a "please wait" toast.
 */
package com.mirotix.android.wahoo.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bean.core.concurrent.UMSPromise;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.db.Drafts;
import com.mirotix.android.wahoo.enums.SafetySettings;
import com.mirotix.android.wahoo.event.MessageClearEvent;
import com.mirotix.android.wahoo.ui.dialog.BottomConfirmDialog;
import com.mirotix.android.wahoo.utils.SyncUtils;

import app.common.CommonUtils;

import app.promise.DoneCallback;
import app.promise.Promise;
import com.blankj.utilcode.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class SafetyItemHolder extends RecyclerView.ViewHolder {
    /**
     * Layout resource that callers inflate for this row.
     */
    public static final int redId = R.layout.item_holer_safety_menu;

    @BindView(R.id.funcName)
    public TextView funcName;

    public SafetyItemHolder(@NonNull View v) {
        super(v);
        ButterKnife.bind(this, v);
    }

    public void load(SafetySettings s) {
        funcName.setText(s.getName());
        // The listener is replaced on every `load`, so a recycled row always acts for its current
        // setting `s`.
        itemView.setOnClickListener(v -> {
            // A target class takes priority over every special case, so giving `ClearChatCache` a
            // class would bypass the confirmation dialog entirely.
            if (null != s.getClazz()) {
                CommonUtils.startActivity(s.getClazz());
            } else {
                if (s == SafetySettings.ClearChatCache) {
                    // The dialog is attached to whichever activity is on top when the tap happens,
                    // not to the context of this row.
                    BottomConfirmDialog.showDialog(
                            CommonUtils.getTopActivity(),
                            CommonUtils.getString(R.string.clear_history_confirm),
                            CommonUtils.getString(R.string.clear),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Clearing starts with the SDK call; local data is touched
                                    // only after it reports success, so on failure local messages
                                    // and drafts are left untouched.
                                    UMSPromise<Boolean> promise = GroukSdk.getInstance().clearAllHistory();
                                    ((Promise) promise).done(new DoneCallback<Boolean>() {
                                        @Override
                                        public void onDone(Boolean result) {
                                            // Deletes local messages first, then drafts, then
                                            // shows the toast, and last posts
                                            // `MessageClearEvent("all")` so that open subscribers
                                            // can drop their message lists.
                                            SyncUtils.deleteAllMessage();
                                            Drafts.clear();
                                            ToastUtils.showShort(R.string.clear_history_finish);
                                            EventBus.getDefault().post(new MessageClearEvent("all"));
                                        }
                                    });
                                }
                            });
                } else {
                    // Entries with no target class that are not the cache entry do nothing else on
                    // tap.
                    ToastUtils.showShort(R.string.toast_please_wait);
                }
            }
        });
    }
}
