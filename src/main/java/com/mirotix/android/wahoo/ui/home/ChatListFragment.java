/*
 * Hosts the conversation list and a banner that reports the chat connection state.
 * afterViewCreated sets up the list and adapter, registers with EventBus for connection events and
 * with NetworkUtils for network changes, and opens search on tap; onDestroyView undoes each of
 * these. Losing the network or a DISCONNECT event shows banner text, while CONNECTED or AUTHORIZED
 * hides it. When the network returns, or DISCONNECT arrives while the app is in the foreground, a
 * timer asks GroukSdk to reconnect after one second.
 */
package com.mirotix.android.wahoo.ui.home;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.AppUtils;
import com.google.android.material.snackbar.Snackbar;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.event.ConnectionStatusChangeEvent;
import com.mirotix.android.wahoo.ui.BaseFragment;
import com.mirotix.android.wahoo.ui.adapter.chat.ConversationListAdapter;
import com.mirotix.android.wahoo.ui.search.SuperSearchActivity;
import com.mirotix.android.wahoo.utils.SpUtils;

import app.common.CommonUtils;


import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.EventBus;

public class ChatListFragment extends BaseFragment implements NetworkUtils.OnNetworkStatusChangedListener {

    @BindView(R.id.conversationList)
    public RecyclerView conversationList;
    @BindView(R.id.searchBtn)
    public LinearLayout searchBtn;
    @BindView(R.id.connectStateView)
    public LinearLayout connectStateView;
    @BindView(R.id.tvConnectState)
    public TextView tvConnectState;

    public String tag;
    public ConversationListAdapter conversationAdapter;
    public Snackbar snackbar;

    /**
     * The key travels in the fragment's arguments under "tag", so it survives the fragment being
     * recreated by the system.
     */
    public static ChatListFragment newInstance(String key) {
        ChatListFragment fragment = new ChatListFragment();
        Bundle       bundle   = new Bundle();
        bundle.putString("tag", key);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_chat_list;
    }

    @Override
    public void afterViewCreated() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        conversationList.setLayoutManager(layoutManager);

        // onDestroyView nulls the adapter, so each newly created view builds its own; the empty
        // lambda passed here means the adapter's callback does nothing.
        if (null == conversationAdapter) {
            conversationAdapter = new ConversationListAdapter(conversationList, () -> {
            });
        }

        conversationList.setAdapter(conversationAdapter);

        // Paired with the unregister in onDestroyView; EventBus throws if the same object
        // registers twice, so each view must be destroyed before the next afterViewCreated.
        EventBus.getDefault().register(this);
        // Listen for network state changes
        NetworkUtils.registerNetworkStatusChangedListener(this);

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.startActivity(SuperSearchActivity.class);
            }
        });
    }

    @Override
    public void onConnected(NetworkUtils.NetworkType networkType) {
        // While SpUtils.isDestroyModel() is true, a returning network triggers nothing.
        if(SpUtils.isDestroyModel()){
            return;
        }
        if(AppUtils.isAppForeground()) {
            // A new Timer runs the reconnect on its own background thread 1000 ms later, not on
            // the main thread; in the background no reconnect is scheduled.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    GroukSdk.getInstance().reconnectIfNecessary();
                }
            }, 1000);
        }
    }

    @Override
    public void onDisconnected() {
           // Only updates the banner; reconnecting waits until onConnected.
           updateConnectedStateTip(getString(R.string.network_unavailable));
    }

    @Subscribe
    public void onConnectStateChangeEvent(ConnectionStatusChangeEvent connectionStatusChangeEvent) {
        // CONNECTED and AUTHORIZED both clear the tip, other states are ignored
        switch (connectionStatusChangeEvent.getNewState()) {
            // States not listed in this switch fall through with no change to the banner.
            case CONNECTED:
            case AUTHORIZED:
                connectStateView.setVisibility(View.GONE);
                tvConnectState.setText(null);
                break;
            // The banner stays visible with the connecting text until CONNECTED or AUTHORIZED
            // hides it.
            case CONNECTING:
                updateConnectedStateTip(getString(R.string.connecting_t_chat_service));
                break;
            // Same one-second delayed reconnect as onConnected, but without the isDestroyModel
            // check.
            case DISCONNECT:
                 updateConnectedStateTip(getString(R.string.lose_connect_with_service));
                 if(AppUtils.isAppForeground()) {
                     new Timer().schedule(new TimerTask() {
                         @Override
                         public void run() {
                             GroukSdk.getInstance().reconnectIfNecessary();
                         }
                     }, 1000);
                 }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Guarded because unregistering an object that EventBus does not hold is not expected
        // here, for example when the view was torn down before registration.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (conversationAdapter != null) {
            // Lets the adapter release its own resources before the reference is dropped, so a
            // later afterViewCreated creates a new one.
            conversationAdapter.ondestroy();
            conversationAdapter = null;
        }

        conversationList.setAdapter(null);

        // Without this, a network change could still reach a fragment whose views are gone.
        NetworkUtils.unregisterNetworkStatusChangedListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Both the network callback and the connection events share this one banner: a later message
     * simply replaces the earlier text.
     */
    public void updateConnectedStateTip(String msg){
        connectStateView.setVisibility(View.VISIBLE);
        tvConnectState.setText(msg);
    }
}
