/*
 * Builds the conversation label from three intent extras, wires the title bar and places one
 * ConversationFragment in frame_layout. Burn state lives in burnTime: turning it off is local,
 * while a new value arrives only as a BurnableEvent. That is why the activity registers with
 * EventBus in afterCreated and unregisters in onDestroy. Between onResume and onPause, a
 * self-reposting runnable posts BurnedMessageCheckEvent every second, and onResume also refreshes
 * the title through SyncUtils.
 */
package com.mirotix.android.wahoo.ui.conversation;

import com.bean.core.message.UMSConvType;
import com.bean.core.object.UMSGroup;
import com.bean.core.object.UMSUser;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.bean.BurnableEvent;
import com.mirotix.android.wahoo.bean.BurnedMessageCheckEvent;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.ui.contacts.UserInfoActivity;
import com.mirotix.android.wahoo.ui.conversation.group.GroupInfoActivity;
import com.mirotix.android.wahoo.utils.SyncUtils;
import com.mirotix.android.wahoo.widget.Titlebar;

import app.attachment.ConversationLabel;
import app.common.CommonUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Chat screen: a title bar over the ConversationFragment of one conversation. The title opens the
 * group or user info; the menu icon turns burn-after-reading on (through
 * MessageBurnableSettingActivity) or off, and the fragment reads the state through burnable() and
 * burnTime().
 */
public class BaseChatActivity extends BaseActivity {
    /**
     * Intent extra keys: the conversation type's number and the two names handed to
     * ConversationLabel.
     */
    public static final String EXTRA_CONV_TYPE = "convType";
    public static final String EXTRA_DIRECT_NAME = "directName";
    public static final String EXTRA_FALLBACK_NAME = "fallbackName";

    public Titlebar titleBar;
    public ConversationLabel convId;
    public ConversationFragment conversationFragment;
    /** Set once the screen is torn down, so the fragment's late callbacks stop reading it. */
    public boolean isDestroyed;
    /** Seconds a sent message lives after being read; 0 means burn-after-reading is off. */
    public int burnTime;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_base_chat;
    }

    @Override
    public void afterCreated() {
        isChat = true;
        // A missing type extra falls back to DIRECT; the name extras may be null.
        convId = new ConversationLabel(
                UMSConvType.valueOf(getIntent().getIntExtra(EXTRA_CONV_TYPE, UMSConvType.DIRECT.getNumber())),
                getIntent().getStringExtra(EXTRA_DIRECT_NAME), getIntent().getStringExtra(EXTRA_FALLBACK_NAME));
        titleBar = findViewById(R.id.titleBar);
        titleBar.showMenuIcon(R.mipmap.ic_burn_enable, v -> {
            // When burn is on, the icon turns it off at once. When it is off, the icon only opens
            // the settings screen, and burnTime changes later only through onBurnableChanged.
            if (burnable()) {
                burnTime = 0;
                updateBurnIcon();
            } else {
                CommonUtils.startActivity(MessageBurnableSettingActivity.class);
            }
        });
        titleBar.tvTitle.setOnClickListener(v -> {
            // For groups, the label's fallbackName is what is passed to the group info screen.
            if (convId.conversationType == UMSConvType.GROUP) {
                GroupInfoActivity.showGroupInfo(convId.fallbackName);
            } else {
                UserInfoActivity.showUserInfo(peerId());
            }
        });
        // On the first call burnTime is still 0, so the icon starts dimmed at 0.4.
        updateBurnIcon();
        EventBus.getDefault().register(this);
        // A recreated screen gets its fragment back from the fragment manager.
        conversationFragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        if (conversationFragment == null) {
            // Only when no fragment was restored is a new one added, so a recreated screen never
            // gets two.
            conversationFragment = ConversationFragment.newInstance(-1);
            CommonUtils.addFragment(getSupportFragmentManager(), conversationFragment, R.id.frame_layout);
        }
    }

    /** While the screen is shown, the messages' burn-after-reading countdowns are checked once a second. */
    private final Runnable burnCheck = new Runnable() {
        @Override
        public void run() {
            EventBus.getDefault().post(new BurnedMessageCheckEvent());
            // Reposts itself on the title bar's handler, so the single post in onResume keeps it
            // running until onPause removes it.
            titleBar.postDelayed(this, 1000);
        }
    };

    @Override
    public void onPause() {
        // Removing the callback ends the loop; without this it would keep posting while the screen
        // is paused.
        titleBar.removeCallbacks(burnCheck);
        super.onPause();
    }

    /** Reloads the title (and the group's mute state) each time the screen comes back. */
    @Override
    public void onResume() {
        super.onResume();
        // The first check comes one second after resume. onPause removes the callback, so resumes
        // never stack duplicate loops.
        titleBar.postDelayed(burnCheck, 1000);
        if (convId.conversationType == UMSConvType.GROUP) {
            SyncUtils.getGroup(convId.fallbackName).done(group -> runOnUiThread(() -> {
                // The group may arrive after onDestroy; the isDestroyed flag and a null group both
                // skip the update.
                if (isDestroyed || group == null) {
                    return;
                }
                titleBar.setTitle(group.name);
                conversationFragment.updateMuteState(group);
                conversationFragment.setGroupMemberCount(group.memberCount);
            }));
        } else {
            // A null user leaves the title as it was.
            SyncUtils.getContact(peerId()).done(user -> {
                if (user != null) {
                    titleBar.setTitle(user.getName());
                }
            });
        }
    }

    private String peerId() {
        // The label is resolved against the current uid.
        return convId.resolve(GroukSdk.getInstance().currentUid());
    }

    private void updateBurnIcon() {
        // Full opacity when on, dimmed when off; for example burnTime 10 gives 1f and 0 gives
        // 0.4f.
        titleBar.btnMenu.setAlpha(burnable() ? 1f : 0.4f);
    }

    /**
     * Delivered on the main thread, so views can be updated here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBurnableChanged(BurnableEvent event) {
        burnTime = event.getBurnTime();
        updateBurnIcon();
    }

    public ConversationLabel getConvId() {
        return convId;
    }

    public int burnTime() {
        return burnTime;
    }

    public boolean burnable() {
        // Any positive time counts as on.
        return burnTime > 0;
    }

    /** Back first leaves the fragment's multi-select mode. */
    @Override
    public void onBackPressed() {
        // The fragment may not exist yet, so back falls through to the default.
        if (conversationFragment != null && conversationFragment.inChooseModel()) {
            conversationFragment.backNormal();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Set before unregistering, so callbacks that arrive during teardown already see it.
        isDestroyed = true;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
