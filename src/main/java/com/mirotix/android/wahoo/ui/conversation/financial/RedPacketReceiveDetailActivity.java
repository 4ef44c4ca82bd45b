/*
 * Shows the details of one red packet. showDetail puts a RedPacketEntity's string form into the
 * intent. afterCreated parses it back, shows or hides the amount area by conversation type, and
 * fills the sender header from the entity at once. It then requests the packet detail from
 * GroukSdk. If that resolves while the activity is alive, showRedPackedInfo overwrites the header
 * with the server's sender info, fills amount, message and summary, and lists the receivers. A
 * failed request is ignored, so the entity-based header stays on screen.
 */
package com.mirotix.android.wahoo.ui.conversation.financial;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bean.core.concurrent.UMSPromise;
import com.bean.core.json.UMSJSONObject;
import com.blankj.utilcode.util.Utils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.utils.ImageLoader;

import app.common.CommonUtils;

import app.promise.DoneCallback;
import app.promise.FailCallback;
import app.promise.Promise;
import app.friend.bean.RedPacket;

public class RedPacketReceiveDetailActivity extends BaseActivity {

    @BindView(R.id.backBtn)
    public ImageView backBtn;
    @BindView(R.id.btnRecord)
    public TextView btnRecord;
    @BindView(R.id.iv_avatar)
    public ImageView ivAvatar;
    @BindView(R.id.tv_name)
    public TextView tvName;
    @BindView(R.id.userView)
    public LinearLayout userView;
    @BindView(R.id.tv_msg)
    public TextView tvMsg;
    @BindView(R.id.tvCurrency)
    public TextView tvCurrency;
    @BindView(R.id.tvAmount)
    public TextView tvAmount;
    @BindView(R.id.tvTip)
    public TextView tvTip;
    @BindView(R.id.layoutAmount)
    public LinearLayout layoutAmount;
    @BindView(R.id.receiveListRecv)
    public RecyclerView receiveListRecv;
    @BindView(R.id.tvResult)
    public TextView tvResult;

    /**
     * Parsed from the "key" extra in afterCreated. It supplies the conversation type, the sender
     * name and avatar, and the packet id used for the detail request.
     */
    public RedPacketEntity entity;


    /**
     * Passes the entity as its toString text under "key". afterCreated rebuilds it with
     * UMSJSONObject.fromString and fromUmsJsonObj, so those two must read what toString writes.
     */
    public static void showDetail(RedPacketEntity entity)
    {
        Intent intent = new Intent(Utils.getApp(), RedPacketReceiveDetailActivity.class);
        intent.putExtra("key", entity.toString());
        CommonUtils.startActivity(intent);
    }

    @Override
    public int getLayoutResource() {
        // Sets the status bar to the red-packet colour as a side effect whenever the layout id is
        // requested.
        CommonUtils.setStatusBarColor(this, getResources().getColor(R.color.color_red_packet), false);
        return R.layout.activity_red_packet_detail;
    }

    @Override
    public void afterCreated() {
        String key = getIntent().getStringExtra("key");
        if (key==null)
            finish();
        // Rebuilds the entity from the JSON text that showDetail stored.
        entity = RedPacketEntity.fromUmsJsonObj(UMSJSONObject.fromString(key));

        // DIRECT shows the amount block and tip, and GROUP hides them. Any other type leaves the
        // layout's own visibility.
        switch (entity.getConvType()) {
            case DIRECT: initDirect(); break;
            case GROUP: initGroup(); break;
        }
        // The header is filled from the entity first so it shows before the network answer.
        // showRedPackedInfo later replaces both name and avatar.
        ImageLoader.displayUserAvatar(this, entity.getAvatar(), ivAvatar);
        tvName.setText(entity.getName()+getString(R.string.who_s_redpacket));
        getPacketDetail();
    }


    private void getPacketDetail()
    {
        UMSPromise<RedPacket> redPacketDetail = GroukSdk.getInstance().getRedPacketDetail(entity.getRedpacketId());
        // done and fail are reached through the Promise type, so the object returned must be one
        // or this cast throws ClassCastException.
        Promise<RedPacket> promise = (Promise) redPacketDetail;
        promise.done(new DoneCallback<RedPacket>() {
                    @Override
                    public void onDone(RedPacket pegasusRedPacketVo) {
                        // Results are dropped once the activity is destroyed. View changes are
                        // posted with runOnUiThread because views may only be touched on the UI
                        // thread.
                        if (!isDestroyed())
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showRedPackedInfo(pegasusRedPacketVo);
                                }
                            });
                    }
                });
        // On failure nothing is shown, and the entity-based header stays as it was.
        promise.fail(new FailCallback() {
                    @Override
                    public void onFail(Throwable error) {
                    }
                });

    }

    private void initGroup() {
        layoutAmount.setVisibility(View.GONE);
        tvTip.setVisibility(View.GONE);
    }

    private void initDirect() {
        layoutAmount.setVisibility(View.VISIBLE);
        tvTip.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and the back-button click to the content view. Those fields
        // are null until this call.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.backBtn)
    public void onViewClicked() {
        onBackPressed();
    }

    /**
     * Reads "name" and "avatar" from senderInfo. It makes tvResult visible and formats num, amount
     * and receivedAmount, in that order, into red_packet_received_count, so the resource's
     * placeholders must follow that order.
     */
    private void showRedPackedInfo(RedPacket gzpResponse)
    {
        tvName.setText(gzpResponse.senderInfo.getString("name")+getString(R.string.who_s_redpacket));
        ImageLoader.displayUserAvatar(this, gzpResponse.senderInfo.getString("avatar"), this.ivAvatar);
        tvAmount.setText(String.valueOf(gzpResponse.amount));
        tvMsg.setText(gzpResponse.additionMsg);
        tvResult.setVisibility(View.VISIBLE);
        tvResult.setText(String.format(getString(R.string.red_packet_received_count), gzpResponse.num, gzpResponse.amount, gzpResponse.receivedAmount));
        setAdapter(gzpResponse);
    }

    /**
     * Builds a new layout manager and adapter on every call. receivers is passed as a raw List, so
     * its element type is not checked here.
     */
    public void setAdapter(RedPacket gzpResponse) {
        receiveListRecv.setLayoutManager(new LinearLayoutManager(this));
        RedPacketReceiveAdapter adapter = new RedPacketReceiveAdapter((List) gzpResponse.receivers);
        receiveListRecv.setAdapter(adapter);
    }
}
