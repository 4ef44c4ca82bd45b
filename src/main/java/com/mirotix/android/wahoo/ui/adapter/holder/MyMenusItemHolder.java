/*
 * Draws one row of the personal menu and routes taps on it; the Settings row also shows or hides a
 * badge from new-version events. load sets icon and name, installs the click handler and, for
 * Settings, registers the holder with the default EventBus. onNewVersionEvent runs on the main
 * thread and updates msgView.
 */
package com.mirotix.android.wahoo.ui.adapter.holder;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bean.core.message.UMSConvType;
import com.blankj.utilcode.util.Utils;
import com.flyco.tablayout.widget.MsgView;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.account.AccountManager;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.enums.MyMenu;
import com.mirotix.android.wahoo.event.NewVersionAvailableEvent;
import com.mirotix.android.wahoo.ui.moment.UserMomentsActivity;
import com.mirotix.android.wahoo.utils.ChatUtils;

import app.common.CommonUtils;

import app.attachment.ConversationLabel;
import app.friend.model.UserProfile;
import com.blankj.utilcode.util.ToastUtils;
import app.badge.BadgeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyMenusItemHolder extends RecyclerView.ViewHolder
{
    public static final int redId = R.layout.item_holer_my_menu;

    @BindView(R.id.menuIcon) public ImageView menuIcon;
    @BindView(R.id.menuName) public TextView menuName;
    @BindView(R.id.icArrow) public ImageView icArrow;
    @BindView(R.id.msgView) public MsgView msgView;


    public MyMenusItemHolder(@NonNull View itemView)
    {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    private void shareApp()
    {
        // The shared text is an invite link carrying the current user's uid as a query parameter,
        // sent through a plain-text ACTION_SEND intent.
        String url = String.format("https://www.share.example:19001/invite.html?u=%s",
                GroukSdk.getInstance().currentUid());
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, url);
        shareIntent.setType("text/plain");
        CommonUtils.startIntent(shareIntent);
    }

    public void load(MyMenu menu)
    {
        menuIcon.setImageResource(menu.getIcon());
        menuName.setText(menu.getName());
        itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Checks run in a fixed order: Gallery first, then any menu with an activity
                // class, then Service and ShareAPP, and any other menu only shows the please-wait
                // toast. Gallery is tested before getClazz, so its own handling applies whatever
                // class it reports; Service and ShareAPP are reached only when getClazz returns
                // null.
                if (menu == MyMenu.Gallery)
                {
                    UserProfile currentUser = GroukSdk.getInstance().currentLoginUser();
                    // The moments screen needs the loaded profile; until it exists the user only
                    // gets the please-wait toast.
                    if (currentUser != null)
                    {
                        UserMomentsActivity.show(currentUser.id, currentUser.avatar, currentUser.momentCover);
                    }
                    else
                    {
                        ToastUtils.showShort(R.string.toast_please_wait);
                    }
                    return;
                }
                if (menu.getClazz() != null)
                {
                    CommonUtils.startActivity(menu.getClazz());
                    return;
                }

                if (menu == MyMenu.Service)
                {
                    // Service opens a direct chat between the current user and the staffId from
                    // the login result; with a staff id but no current uid the tap does nothing.
                    String uid = AccountManager.getCurrentLoginResult().staffId;
                    if (!CommonUtils.isStringEmpty(uid))
                    {
                        if (AccountManager.getCurrentUid() != null)
                        {
                            ConversationLabel convLabel = new ConversationLabel(UMSConvType.DIRECT,
                                    AccountManager.getCurrentUid(), uid);
                            ChatUtils.redirectToChat(Utils.getApp(), convLabel);
                        }
                    }
                    else
                    {
                        ToastUtils.showShort(R.string.no_staff);
                    }
                    return;
                }

                if (menu == MyMenu.ShareAPP)
                {
                    shareApp();
                    return;
                }
                ToastUtils.showShort(R.string.toast_please_wait);
            }
        });

        if (menu == MyMenu.Settings)
        {
            // A load of the Settings row registers the holder unless it is already registered.
            // Because the event is sticky, the last event is delivered right away on registering.
            // The owner must call onDestroy to unregister, or the holder stays registered.
            if (!EventBus.getDefault().isRegistered(this))
            {
                EventBus.getDefault().register(this);
            }
        }
    }


    public void onDestroy()
    {
        // The isRegistered check lets this be called on rows other than Settings, or twice,
        // without unregistering an object that is not registered.
        if (EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onNewVersionEvent(NewVersionAvailableEvent event)
    {
        // An available version shows the badge through BadgeUtils with count 0; otherwise the
        // badge view is hidden.
        if (event.isAvailable())
        {
            BadgeUtils.showBadge(msgView, 0);
        }
        else
        {
            msgView.setVisibility(View.GONE);
        }
    }
}
