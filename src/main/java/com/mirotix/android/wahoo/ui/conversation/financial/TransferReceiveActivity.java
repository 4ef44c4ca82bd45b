/*
 * Shows one money transfer's state and lets its recipient accept it or send it back. The static
 * show() starts the screen with three extras, afterCreated reads them and asks GroukSdk for the
 * Transfer, and show(Transfer) renders the result on the UI thread. Accepting goes through
 * receive(); returning goes through a confirmation popup and then returnTransfer(). Both call
 * GroukSdk with the transfer id and message id, and on success they change the cached transferInfo
 * locally and render it again. transferInfo is set only by show(Transfer), so both actions depend
 * on a first render having happened.
 */
package com.mirotix.android.wahoo.ui.conversation.financial;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.bean.core.concurrent.UMSPromise;
import com.bean.pagasus.core.TransferStatusEnums;
import app.friend.bean.Transfer;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.Utils;
import com.lxj.xpopup.enums.PopupType;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.ui.BaseActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class TransferReceiveActivity extends BaseActivity {

    /**
     * The extra keys written here must match the ones afterCreated reads, including the
     * capitalised "messageID".
     */
    public static void show(String transId,String messageId,boolean isSender){
        Intent intent = new Intent(Utils.getApp(),TransferReceiveActivity.class);
        intent.putExtra("transferId",transId);
        intent.putExtra("messageID",messageId);
        intent.putExtra("isSender",isSender);
        ActivityUtils.startActivity(intent);
    }

    @BindView(R.id.ivStatus) public ImageView ivStatus;
    @BindView(R.id.tvStatus) public TextView tvStatus;
    @BindView(R.id.tvAmount) public TextView tvAmount;
    @BindView(R.id.confirmBtn) public Button confirmBtn;
    @BindView(R.id.tvReturnTip) public TextView tvReturnTip;
    @BindView(R.id.tvLogger) public TextView tvLogger;
    @BindView(R.id.viewBottom) public LinearLayout viewBottom;

    public String transferId;
    public String messageId;
    /**
     * True when the viewer sent the transfer; it hides the accept button and the return link while
     * the transfer is unclaimed.
     */
    public boolean isSender;
    /**
     * Last Transfer passed to show(Transfer); receive, returnTransferConfirm and returnTransfer
     * all read it.
     */
    public Transfer transferInfo;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_transfer_receive;
    }

    @Override
    public void afterCreated() {
        transferId = getIntent().getStringExtra("transferId");
        messageId = getIntent().getStringExtra("messageID");
        // The flag defaults to false when the extra is absent, so such a launch shows the
        // recipient controls.
        isSender = getIntent().getBooleanExtra("isSender",false);

        if(transferId == null){
            finish();
        }

        getTransferInfo();
    }

    private void getTransferInfo(){
        UMSPromise<Transfer> p = GroukSdk.getInstance().getTransferInfo(transferId);
        // The callback may run off the main thread, so rendering is posted with runOnUiThread; a
        // null transfer is ignored and the views keep their layout defaults.
        p.done(transfer -> {
            if(transfer!=null){
                runOnUiThread(()->{
                    show(transfer);
                });
            }
        });
    }

    /**
     * Called for the first render and again after each local state change, so each of the three
     * branches sets the visibility of confirmBtn and tvReturnTip itself instead of relying on an
     * earlier pass.
     */
    private void show(Transfer transfer){
        transferInfo = transfer;

        // A state other than these three skips all status views, and only the bottom time log
        // below is updated.
        switch (transfer.transferState){
            case UNCLAIMED: // 等待对方确认
                ivStatus.setImageResource(R.mipmap.ic_state_trans_waiting);
                tvStatus.setText("待确认收款");
                tvAmount.setText(String.format(getString(R.string.rmb_amount),transfer.amount));

                // Only the recipient of an unclaimed transfer gets the accept button and the link
                // to return it.
                if(!isSender){
                    confirmBtn.setVisibility(View.VISIBLE);
                    confirmBtn.setOnClickListener(v->{
                        receive();
                    });

                    tvReturnTip.setVisibility(View.VISIBLE);
                    // The tip is built from two appended segments; the color and click span calls
                    // that follow apply to the second segment, so only that part is tappable.
                    SpanUtils spanUtils = SpanUtils.with(tvReturnTip);
                    spanUtils.append("1天内未确认，将退还给对方。");
                    spanUtils.append("立即退还");
                    spanUtils.setForegroundColor(getResources().getColor(R.color.moment_text_color));
                    spanUtils.setClickSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            returnTransferConfirm();
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            ds.setUnderlineText(false);
                        }
                    });
                    // create() writes the built spans into tvReturnTip; without it the tip text is
                    // never shown.
                    spanUtils.create();
                }else {
                    confirmBtn.setVisibility(View.GONE);
                    tvReturnTip.setVisibility(View.GONE);
                }

                break;
            case RECEIVED:// 已收款
                ivStatus.setImageResource(R.mipmap.ic_state_trans_received);
                tvStatus.setText("已收款");
                tvAmount.setText(String.format(getString(R.string.rmb_amount),transfer.amount));
                confirmBtn.setVisibility(View.GONE);
                tvReturnTip.setVisibility(View.GONE);

                break;
            case RETURNED://已退还
                ivStatus.setImageResource(R.mipmap.ic_state_trans_return);
                tvStatus.setText("已退还");
                tvAmount.setText(String.format(getString(R.string.rmb_amount),transfer.amount));
                confirmBtn.setVisibility(View.GONE);
                tvReturnTip.setVisibility(View.GONE);
                break;
        }

        viewBottom.setVisibility(View.VISIBLE);
        // setText first resets the log so repeated renders do not stack lines. A receive or return
        // line is added only when its time is above 0. For example, after receive() stores the
        // current millis, the next render shows both the transfer-time line and the receive-time
        // line.
        tvLogger.setText(new StringBuilder("转账时间").append(TimeUtils.millis2String(transfer.transferTime)).toString());
        if(transfer.receiveTime>0){
            tvLogger.append(new StringBuilder("\n收款时间").append(TimeUtils.millis2String(transfer.receiveTime)).toString());
        }

        if(transfer.returnTime>0){
            tvLogger.append(new StringBuilder("\n退还时间").append(TimeUtils.millis2String(transfer.returnTime)).toString());
        }
    }


    /**
     * After the server accepts, the change is mirrored locally instead of refetched: the state
     * becomes RECEIVED and receiveTime takes the device clock. The render that follows hides the
     * button and adds the receive line. The isDestroyed checks skip UI work if the screen closed
     * while the call was pending. A failure only clears the loading indicator.
     */
    private void receive() {
        startLoading("");

        UMSPromise<Boolean> p = GroukSdk.getInstance().receiveTransfer(transferInfo.transferId,messageId);
        p.done(o -> {
            if(!isDestroyed()){
                runOnUiThread(()->{
                    stopLoading();

                    transferInfo.setTransferState(TransferStatusEnums.RECEIVED);
                    transferInfo.setReceiveTime(System.currentTimeMillis());
                    show(transferInfo);
                });
            }
        });
        p.fail(e -> {
            if(!isDestroyed()){
               runOnUiThread(()->{
                   stopLoading();
               });
            }
        });
    }

    /**
     * Asks before returning; the question names the sender from transferInfo.username, and
     * cancelling only closes the popup. Because the view is constructed directly, its popupInfo is
     * assigned by hand with Center type before show().
     */
    private void returnTransferConfirm(){
        PopupInfo popupInfo = new PopupInfo();

        String content = String.format("是否退还%s的转账",transferInfo.username);
        String cancelBtn = getString(R.string.cancel);
        String returnBtn = getString(R.string.return_transfer);
        OnConfirmListener listener = new OnConfirmListener() {
            @Override
            public void onConfirm() {
                returnTransfer();
            }
        };
        OnCancelListener dismissListener = new OnCancelListener() {
            @Override
            public void onCancel() {

            }
        };
        popupInfo.popupType = PopupType.Center;

        ConfirmPopupView popupView = new ConfirmPopupView(this);
        // Empty title; the content carries the question naming the sender.
        popupView.setTitleContent("", content, null);
        popupView.setCancelText(cancelBtn);
        popupView.setConfirmText(returnBtn);
        popupView.setListener(listener, dismissListener);
        popupView.popupInfo = popupInfo;
        popupView.show();
    }

    /**
     * Same flow as receive(), but on success it marks the transfer RETURNED and stamps returnTime.
     * The re-render then shows the returned state and the return-time line.
     */
    private void returnTransfer() {
        startLoading("");

        UMSPromise<Boolean> p = GroukSdk.getInstance().returnTransfer(transferInfo.transferId,messageId);
        p.done(o -> {
            if(!isDestroyed()){
                runOnUiThread(()->{
                    stopLoading();

                    transferInfo.setTransferState(TransferStatusEnums.RETURNED);
                    transferInfo.setReturnTime(System.currentTimeMillis());
                    show(transferInfo);
                });
            }
        });
        p.fail(e -> {
            if(!isDestroyed()){
                runOnUiThread(()->{
                    stopLoading();
                });
            }
        });
    }

}
