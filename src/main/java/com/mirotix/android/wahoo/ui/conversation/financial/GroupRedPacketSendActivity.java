/*
 * Screen for sending a red packet to a group. It reads the group id passed by TransferGrouk, loads
 * the group's member count, and keeps a live total under two inputs: an amount and a packet count.
 * In normal mode the amount is per packet and the total is amount times count. In random mode the
 * amount is already the total. Text watchers on both inputs and the mode toggle recompute the
 * total and the send button's enabled state, while a send tap checks the total, asks for the
 * payment password, calls the SDK, and closes the screen on success.
 */
package com.mirotix.android.wahoo.ui.conversation.financial;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import butterknife.BindView;
import butterknife.OnClick;

import com.bean.core.object.UMSGroup;
import com.bean.pagasus.core.RedPacketTypeEnums;
import com.blankj.utilcode.util.Utils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.ui.dialog.VerifyCodeInputDialog;
import com.mirotix.android.wahoo.utils.SyncUtils;

import app.common.CommonUtils;

import app.promise.DoneCallback;
import app.promise.FailCallback;
import app.promise.Promise;
import com.blankj.utilcode.util.ToastUtils;

/**
 * The activity itself is the watcher for inputAmount; inputNum gets its own anonymous watcher in
 * afterCreated.
 */
public class GroupRedPacketSendActivity extends AbsRedPacketActivity implements TextWatcher {
    @BindView(R.id.inputAmount)
    public EditText inputAmount;
    @BindView(R.id.tvCurrentRedPacketType)
    public TextView tvCurrentRedPacketType;
    @BindView(R.id.tvChangeRePacketType)
    public TextView tvChangeRePacketType;
    @BindView(R.id.inputNum)
    public EditText inputNum;
    @BindView(R.id.memberCount)
    public TextView tvMemberCount;
    @BindView(R.id.inputText)
    public EditText inputText;
    @BindView(R.id.textAmount)
    public TextView textAmount;
    @BindView(R.id.btnSend)
    public Button btnSend;
    @BindView(R.id.tv_inout_amount_type)
    public TextView tvInoutAmountType;

    /**
     * Starts as GROUP_NORMAL. The toggle in afterCreated flips it between GROUP_NORMAL and
     * GROUP_RANDOM, and every amount calculation reads it to decide whether inputAmount is per
     * packet or the total.
     */
    public RedPacketTypeEnums redPacketTypeEnums = RedPacketTypeEnums.GROUP_NORMAL;

    public String targetId;
    /**
     * Upper bound for the packet count; it stays 0 until showGroup fills it from the loaded group,
     * and the count watcher clamps input to it.
     */
    public int membersCount;


    /**
     * 打开发红包页面
     */
    public static void TransferGrouk(String target) {
        Intent intent = new Intent(Utils.getApp(), GroupRedPacketSendActivity.class);
        // The extra key must match the one afterCreated reads; without it the screen sets nothing
        // up.
        intent.putExtra("target", target);
        CommonUtils.startActivity(intent);
    }

    // 检查转帐的信息
    private void checkForm() {
        Editable e = inputAmount.getEditableText();
        String mAmountStr = e.toString();
        // A leading dot or minus makes the send tap do nothing, with no message.
        if (mAmountStr.startsWith(".") || mAmountStr.startsWith("-")) {
            return;
        }
        if (inputNum.getEditableText().toString().trim().length() < 1) {
            ToastUtils.showShort(getString(R.string.please_input_red_packet_num));
            return;
        }

        // If parsing fails the total stays 0 and the range check below rejects it with the
        // over-limit message.
        double amountValue = 0;
        try {
            if (redPacketTypeEnums == RedPacketTypeEnums.GROUP_RANDOM) {
                amountValue = Double.parseDouble(mAmountStr);
            } else {
                double singleAmountValue = Double.parseDouble(mAmountStr);
                int num = Integer.parseInt(inputNum.getText().toString());
                // Example: 50 per packet and a count of 5 give 250, which fails the check below;
                // in random mode an entry of 150 passes as is.
                amountValue = singleAmountValue * num;
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
        // The total must be above 0 and at most 200; this same value is passed to the password
        // step and then to the SDK.
        if (!(amountValue > 0 && amountValue <= 200)) {
            ToastUtils.showShort(R.string.transfor_over_limit);
            return;
        }
        // 开始判断密码
        transferPwdConfirm(amountValue);
    }

    // 显示群组信息
    private void getGroupInfo() {
        // The done callback may run off the main thread, so the view update is posted with
        // runOnUiThread; a null group leaves the member count untouched.
        Promise<UMSGroup> promise = (Promise<UMSGroup>) SyncUtils.getGroup(targetId);
        promise.done(new DoneCallback<UMSGroup>() {
            @Override
            public void onDone(UMSGroup umsGroup) {
                if (umsGroup != null) {
                    GroupRedPacketSendActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showGroup(umsGroup);
                        }
                    });
                }
            }
        });
        promise.fail(new FailCallback() {
            @Override
            public void onFail(Throwable e) {

            }
        });
    }

    // 重新计算总金额
    private void reCount() {
        // The shown total is the gate: when it reads 0.00 nothing is recomputed, so switching
        // modes with incomplete input leaves the label as it is.
        double old = Double.parseDouble(textAmount.getText().toString());
        if (old > 0) {
            double v = 0;
            try {
                // Example: normal mode with 5 and a count of 3 shows 15.00; after a switch to
                // random the same 5 is read as the total and 5.00 is shown. A parse failure leaves
                // v at 0 and shows 0.00.
                if (redPacketTypeEnums == RedPacketTypeEnums.GROUP_RANDOM) {
                    v = Double.parseDouble(inputAmount.getEditableText().toString());
                } else {
                    double sv = Double.parseDouble(inputAmount.getEditableText().toString());
                    int num = Integer.parseInt(inputNum.getText().toString());
                    v = sv * num;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Locale.US keeps a dot as the decimal separator, so the label can be parsed back with
            // Double.parseDouble on the next call.
            String result = String.format(Locale.US, "%.2f", v);
            textAmount.setText(result);
        }
    }

    // 显示群信息
    private void showGroup(UMSGroup group) {
        tvMemberCount.setText(String.format(getString(R.string.group_member_count), group.memberCount));
        // Stored for the count watcher's clamp.
        membersCount = group.memberCount;
    }

    // 转帐支付密码确认
    private void transferPwdConfirm(final double realAmount) {
        // The transfer starts only from the dialog's callback with the entered password; the
        // amount already checked in checkForm is captured here.
        VerifyCodeInputDialog.checkPwd(new VerifyCodeInputDialog.Callback() {
            @Override
            public void callBack(String pwd) {
                tryTransfer(pwd, realAmount);
            }
        });
    }

    // 确定转帐
    private void tryTransfer(final String pwd, final double realAmount) {
        // Loading is shown before the request and hidden again in both the success and the failure
        // callback.
        startLoading("");
        // The count is parsed again from its input, and the greeting falls back to the field's
        // hint when the field has no editable text.
        Promise<Boolean> promise = (Promise<Boolean>) GroukSdk.getInstance().sendRedPacked(this.targetId, redPacketTypeEnums, Integer.parseInt(inputNum.getEditableText().toString()), realAmount, inputText.getEditableText() == null ? inputText.getHint().toString() : inputText.getEditableText().toString(), pwd);
        promise.done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean result) {
                runOnUiThread(() -> {
                    stopLoading();
                    // On success the screen closes by going back, unless the activity was
                    // destroyed while the request ran.
                    if (!isDestroyed()) {
                        onBackPressed();
                    }
                });
            }
        });
        promise.fail(e -> runOnUiThread(() -> {
            stopLoading();
            // On failure the screen stays open and shows the error's message.
            ToastUtils.showShort(e.getMessage());
        }));
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_group_red_packet_send;
    }

    @Override
    public void afterCreated() {
        // Without a target id the method returns early: no watchers, toggle listener or group load
        // are set up.
        targetId = getIntent().getStringExtra("target");
        if (targetId == null) {
            return;
        }
        inputAmount.addTextChangedListener(this);

        // Labels start from the current mode, which is GROUP_NORMAL on a fresh screen.
        if (redPacketTypeEnums == RedPacketTypeEnums.GROUP_RANDOM) {
            tvCurrentRedPacketType.setText(R.string.current_random_red_packed);
            tvChangeRePacketType.setText(R.string.make_it_normal);
        } else if (redPacketTypeEnums == RedPacketTypeEnums.GROUP_NORMAL) {
            tvCurrentRedPacketType.setText(R.string.current_normal_redpacket);
            tvChangeRePacketType.setText(R.string.make_it_random);
        }
        tvChangeRePacketType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the mode and relabels the amount input as single or total amount.
                // reCount then updates the shown total for the new meaning of the same number.
                if (redPacketTypeEnums == RedPacketTypeEnums.GROUP_RANDOM) {
                    redPacketTypeEnums = RedPacketTypeEnums.GROUP_NORMAL;
                    tvCurrentRedPacketType.setText(R.string.current_normal_redpacket);
                    tvChangeRePacketType.setText(R.string.make_it_random);
                    tvInoutAmountType.setText(R.string.single_amount);
                } else if (redPacketTypeEnums == RedPacketTypeEnums.GROUP_NORMAL) {
                    redPacketTypeEnums = RedPacketTypeEnums.GROUP_RANDOM;
                    tvCurrentRedPacketType.setText(R.string.current_random_red_packed);
                    tvChangeRePacketType.setText(R.string.make_it_normal);
                    tvInoutAmountType.setText(R.string.total_amount);
                }
                reCount();
            }
        });

        inputNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty count is treated as 0.
                int num = s.length() > 0 ? Integer.parseInt(s.toString()) : 0;
                if (num > membersCount) {
                    // Setting the text re-enters this watcher with the clamped value. Because
                    // membersCount is 0 until the group loads, any positive count is reset to 0
                    // before then, and the total then shows 0.00.
                    inputNum.setText(String.valueOf(membersCount));
                    ToastUtils.showShort(R.string.over_num_of_group_member);
                } else {
                    String mAmountStr = inputAmount.getEditableText().toString();
                    // The total is shown only for a non-empty amount that does not start with a
                    // dot and a positive count; otherwise it reads 0.00.
                    if (mAmountStr.length() > 0 && !mAmountStr.startsWith(".") && num > 0) {
                        if (redPacketTypeEnums == RedPacketTypeEnums.GROUP_RANDOM) {
                            textAmount.setText(String.format(Locale.US, "%.2f", Double.parseDouble(mAmountStr)));
                        } else {
                            textAmount.setText(String.format(Locale.US, "%.2f", Double.parseDouble(mAmountStr) * Integer.parseInt(inputNum.getText().toString())));
                        }
                    } else {
                        textAmount.setText("0.00");
                    }
                }
                // Send stays disabled while either field is empty or the amount ends in a dot.
                btnSend.setEnabled(s.length() > 0 && inputAmount.getEditableText().toString().length() > 0 && !inputAmount.getEditableText().toString().endsWith("."));
            }
        });
        getGroupInfo();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String inputStr = s.toString();
        // A leading dot becomes 0. with the cursor after it. The setText call re-enters this
        // method, where 0. ends with a dot, so send is disabled and the total shows 0.00.
        if (inputStr.startsWith(".")) {
            inputAmount.setText("0.");
            inputAmount.setSelection(2);
            return;
        }
        btnSend.setEnabled(s.length() > 0 && inputNum.getEditableText().toString().length() > 0 && !inputStr.trim().endsWith("."));
        String mAmountStr = s.toString();
        // This check tests for a trailing dot, not a leading one, because leading dots were
        // already rewritten above.
        if (mAmountStr.length() > 0 && !mAmountStr.endsWith(".") && inputNum.getEditableText().toString().length() > 0) {
            if (redPacketTypeEnums == RedPacketTypeEnums.GROUP_RANDOM) {
                textAmount.setText(String.format(Locale.US, "%.2f", Double.parseDouble(mAmountStr)));
            } else {
                textAmount.setText(String.format(Locale.US, "%.2f", Double.parseDouble(mAmountStr) * Integer.parseInt(inputNum.getText().toString())));
            }
        } else {
            textAmount.setText("0.00");
        }
    }


    @OnClick(R.id.btnSend)
    public void onViewClicked() {
        // All validation is in checkForm; the watchers only decide whether the button is enabled.
        checkForm();
    }

    @Override
    public void setStatusBarColor() {
        CommonUtils.setStatusBar(this, getResources().getColor(R.color.f1), false);
    }
}
