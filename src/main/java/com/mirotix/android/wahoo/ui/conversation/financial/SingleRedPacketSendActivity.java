/*
 * Sends a single red packet to one target. TransferSingle stores the target id under "target".
 * afterCreated reads it and registers the activity itself as the amount field's TextWatcher. Each
 * edit enables Send when the field is non-empty and refreshes a two-decimal preview. Send
 * validates the amount, asks for a password through VerifyCodeInputDialog, and calls
 * GroukSdk.sendRedPacked with the returned token. Success closes the screen, failure shows the
 * error message as a toast, and the loading indicator covers the request.
 */
package com.mirotix.android.wahoo.ui.conversation.financial;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bean.core.concurrent.UMSPromise;
import com.bean.pagasus.core.RedPacketTypeEnums;
import com.blankj.utilcode.util.Utils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.ui.dialog.VerifyCodeInputDialog;

import app.common.CommonUtils;

import app.promise.DoneCallback;
import app.promise.Promise;
import com.blankj.utilcode.util.ToastUtils;

public class SingleRedPacketSendActivity extends AbsRedPacketActivity implements TextWatcher {

    @BindView(R.id.inputMoney)
    public EditText inputMoney;
    @BindView(R.id.inputText)
    public EditText inputText;
    @BindView(R.id.btnSend)
    public Button btnSend;
    @BindView(R.id.textAmount)
    public TextView textAmount;

    /**
     * Read from the "target" extra; it is the recipient passed to sendRedPacked.
     */
    public String targetId;


    public static void TransferSingle(String targetId)
    {
        Intent intent = new Intent(Utils.getApp(), SingleRedPacketSendActivity.class);
        intent.putExtra("target", targetId);
        CommonUtils.startActivity(intent);
    }

    @Override
    public void setStatusBarColor() {
        CommonUtils.setStatusBarColor(this, getResources().getColor(R.color.f1), false);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_single_red_packet_send;
    }


    @Override
    public void afterCreated() {
        targetId = getIntent().getStringExtra("target");
        // With no target the amount watcher is never attached, so onTextChanged's preview and Send
        // enabling never run.
        if (targetId==null)
            return;
        inputMoney.addTextChangedListener(this);
    }

    @OnClick(R.id.btnSend)
    public void onViewClicked() {
        checkForm();
    }

    private void checkForm() {
        String amountStr = inputMoney.getEditableText().toString();
        // Text starting with "." or "-" is rejected silently, for example ".5" or "-3".
        if (amountStr.startsWith(".")|| amountStr.startsWith("-"))
            return;

        // Unparseable text such as "1.2.3" leaves amount at 0. The positive check below then drops
        // it, as it does "0".
        double amount = 0;
        try {
            amount =  Double.parseDouble(amountStr);
        }catch (NumberFormatException e) {e.printStackTrace();}

        if (amount>0){
            final double realAmount = amount;
            transferPwdConfirm(realAmount);
        }
    }

    private void transferPwdConfirm(final double realAmount) {
        // The transfer starts only from the dialog's callback, using the token it returns.
        VerifyCodeInputDialog.checkPwd(new VerifyCodeInputDialog.Callback() {
            @Override
            public void callBack(final String token) {
                tryTransfer(token, realAmount);
            }
        });
    }

    private void tryTransfer(final String token, double realAmount) {
        startLoading("");
        // Sends one packet of the SINGLE type. The message falls back to the field's hint when
        // getEditableText returns null.
        UMSPromise<Boolean> sendPromise = GroukSdk.getInstance().sendRedPacked(targetId, RedPacketTypeEnums.SINGLE, 1, realAmount, inputText.getEditableText()==null?inputText.getHint().toString():inputText.getEditableText().toString(), token);
        Promise<Boolean> promise = (Promise) sendPromise;
        promise.done(new DoneCallback<Boolean>() {
                    @Override
                    public void onDone(Boolean result) {
                        // stopLoading runs on the UI thread either way. The screen is closed only
                        // if the activity is still alive.
                        SingleRedPacketSendActivity.this.runOnUiThread(() -> {
                            stopLoading();
                            if (!SingleRedPacketSendActivity.this.isDestroyed())
                                onBackPressed();
                        });
                    }
                });
        // Failure keeps the screen open and shows the error's message as a short toast.
        promise.fail(error -> {
                    SingleRedPacketSendActivity.this.runOnUiThread(() -> {
                        stopLoading();
                        ToastUtils.showShort(error.getMessage());
                    });
                });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any non-empty text enables Send, even ".". checkForm then rejects such input when it is
        // pressed.
        btnSend.setEnabled(s.length()>=1);
        String amountStr = s.toString();
        String preview = "0.00";
        // "12.5" previews as "12.50". Empty text, text starting with "." or unparseable text keeps
        // "0.00". Without a Locale, format uses the device's default decimal separator.
        if (amountStr.length()>0 && !amountStr.startsWith(".")) {
            try {
                preview = String.format("%.2f", Double.parseDouble(amountStr));
            } catch (NumberFormatException e) {e.printStackTrace();}
        }
        textAmount.setText(preview);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
