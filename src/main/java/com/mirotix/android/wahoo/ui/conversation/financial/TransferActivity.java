/*
 * Transfers money to a friend. transfer stores the id under "targetId". afterCreated installs a
 * watcher that normalises the amount text and enables Confirm, and fills avatar and remark name
 * from the local Friend record when one exists. Confirm parses the amount, VerifyCodeInputDialog
 * collects a password token, and tryTransfer calls GroukSdk.transfer with amount, optional note
 * and token. It closes the screen on success or toasts the error on failure.
 */
package com.mirotix.android.wahoo.ui.conversation.financial;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import butterknife.BindView;
import butterknife.OnClick;

import com.bean.core.concurrent.UMSPromise;
import com.blankj.utilcode.util.Utils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.db.Friend;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.ui.dialog.VerifyCodeInputDialog;
import com.mirotix.android.wahoo.utils.ImageLoader;

import app.common.CommonUtils;

import app.promise.DoneCallback;
import app.promise.Promise;
import com.blankj.utilcode.util.ToastUtils;

public class TransferActivity extends BaseActivity {

    @BindView(R.id.friendAvatar)
    public ImageView friendAvatar;
    @BindView(R.id.friendName)
    public TextView friendName;
    @BindView(R.id.inputAmount)
    public EditText inputAmount;
    @BindView(R.id.inputAttachMsg)
    public EditText inputAttachMsg;
    @BindView(R.id.btnConfirm)
    public Button btnConfirm;

    /**
     * Read from the "targetId" extra; used for the Friend lookup and as the transfer recipient.
     */
    public String targetId;

    public static void transfer(String targetId)
    {
        Intent intent = new Intent(Utils.getApp(), TransferActivity.class);
        intent.putExtra("targetId", targetId);
        CommonUtils.startActivity(intent);
    }

    @Override
    public void setStatusBarColor() {
        CommonUtils.setStatusBarColor(this, getResources().getColor(R.color.f1), false);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_transfer;
    }

    @Override
    public void afterCreated() {
        targetId = getIntent().getStringExtra("targetId");
        if (targetId==null)
            finish();
        inputAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A lone "." is replaced with "0.". setText re-enters this watcher with "0.",
                // which passes the check below but leaves Confirm disabled because it ends in ".".
                if (s.toString().equals(".")) {
                    inputAmount.setText("0.");
                    return;
                }
                // Passes when there is no point or at most two digits follow it. "12.34": index 2
                // >= 5-3 passes and Confirm is enabled. "5.": index 1 >= -1 passes, but the
                // trailing "." disables Confirm.
                if (!s.toString().contains(".") || s.toString().indexOf(".") >= s.length()-3) {
                    btnConfirm.setEnabled(s.length()>0 && s.toString().charAt(s.length() - 1) != '.');
                }else {
                    // more than two decimals: round the text to two places
                    double v = Double.parseDouble(s.toString());
                    // Locale.US keeps "." as the separator so this check and onViewClicked's parse
                    // still read the text. For example "1.239" becomes "1.24", which re-enters the
                    // watcher and passes with index 1 >= 1.
                    inputAmount.setText(String.format(Locale.US, "%.2f", v));
                    // setText resets the cursor, so it is moved back to the end for further
                    // typing.
                    inputAmount.setSelection(inputAmount.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // With no local Friend record the avatar and name keep their layout defaults.
        Friend friend = Friend.searchOneById(targetId);
        if (friend!=null) {
            ImageLoader.displayUserAvatar(this, friend.getAvatar(), friendAvatar);
            friendName.setText(friend.getRemarkName());
        }
    }

    @OnClick(R.id.btnConfirm)
    public void onViewClicked() {
        // Relies on the watcher, which enables Confirm only for non-empty text with at most two
        // decimals that does not end in ".".
        double amount = Double.parseDouble(inputAmount.getEditableText().toString());
        transferPwdConfirm(amount);
    }

    /**
     * The transfer runs only from the dialog's callback, with the token it supplies.
     */
    private void transferPwdConfirm(final double realAmount) {
        VerifyCodeInputDialog.checkPwd(new VerifyCodeInputDialog.Callback() {
            @Override
            public void callBack(final String token) {
                tryTransfer(token, realAmount);
            }
        });
    }

    private void tryTransfer(final String token, double realAmount) {
        startLoading("");
        // An empty note is sent as null rather than as an empty string.
        UMSPromise<Boolean> transferPromise = GroukSdk.getInstance().transfer(targetId, realAmount, CommonUtils.isEmpty(inputAttachMsg.getEditableText().toString())?null:inputAttachMsg.getEditableText().toString(), token);
        Promise<Boolean> promise = (Promise) transferPromise;
        promise.done(new DoneCallback<Boolean>() {
                    @Override
                    public void onDone(Boolean result) {
                        // stopLoading always runs on the UI thread. The screen closes only if the
                        // activity is still alive.
                        TransferActivity.this.runOnUiThread(() -> {
                            stopLoading();
                            if (!TransferActivity.this.isDestroyed())
                                onBackPressed();
                        });
                    }
                });
        // Failure keeps the form filled in and shows the error's message as a toast.
        promise.fail(error -> {
                    TransferActivity.this.runOnUiThread(() -> {
                        stopLoading();
                        ToastUtils.showShort(error.getMessage());
                    });
                });
    }
}
