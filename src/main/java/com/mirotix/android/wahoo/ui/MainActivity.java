/*
 * Sets up the home screen in afterCreated: the toolbar, both tab fragments (reused after
 * recreation), the "me" views, the tab buttons, a version check, and the first-start intro.
 * selectTab is the single switch between tabs. It shows one fragment or the "me" view, highlights
 * the tab and updates the toolbar. onResume refreshes the profile header, and onDestroy detaches
 * the menu adapter. selectTab reads toolbar, tabs and meView, so it can only run after
 * afterCreated has assigned them.
 */
package com.mirotix.android.wahoo.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.bean.Version;
import com.mirotix.android.wahoo.bean.its.VersionCheckCallback;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.ui.adapter.MyMenusAdapter;
import com.mirotix.android.wahoo.ui.dialog.NewVersionDialog;
import com.mirotix.android.wahoo.ui.home.ChatListFragment;
import com.mirotix.android.wahoo.ui.home.ContactFragment;
import com.mirotix.android.wahoo.ui.personal.PersonInfoActivity;
import com.mirotix.android.wahoo.ui.search.SuperSearchActivity;
import com.mirotix.android.wahoo.utils.ImageLoader;
import com.mirotix.android.wahoo.utils.SpUtils;
import com.mirotix.android.wahoo.utils.VersionCheckUtil;
import com.mirotix.android.wahoo.widget.Toolbar;

import app.common.CommonUtils;
import app.friend.model.UserProfile;

/**
 * Home screen: the toolbar and three tabs, the chat list, the contacts and "me" (the profile header
 * and the MyMenu entries). The intro (GuideActivity) opens over it on a user's first start.
 */
public class MainActivity extends BaseActivity {

    /** Toolbar.updateMenu flag of each tab; "me" is 3, which shows the QR code button. */
    private static final int[] TOOLBAR_FLAGS = {0, 1, 3};

    public Toolbar toolbar;
    public ChatListFragment chatListFragment;
    public ContactFragment contactFragment;
    public View meView;
    public ImageView meAvatar;
    public TextView meName;
    public TextView meAccount;
    public RecyclerView meMenuList;
    public TextView[] tabs;
    /**
     * The index selectTab last applied: 0 chat, 1 contacts, 2 me.
     */
    public int currentTab;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_main;
    }

    @Override
    public void setStatusBarColor() {
        CommonUtils.setStatusBarLightMode(this, false);
    }

    @Override
    public void afterCreated() {
        toolbar = findViewById(R.id.toolbar);
        initToolBar(toolbar);
        toolbar.setOnSearchClickListener(v -> CommonUtils.startActivity(SuperSearchActivity.class));

        FragmentManager fm = getSupportFragmentManager();
        // After a recreation, the fragment manager has already restored both fragments. Adding new
        // ones would stack duplicates, so they are looked up by tag first. Only the chat fragment
        // is checked because both are added in the same transaction.
        chatListFragment = (ChatListFragment) fm.findFragmentByTag("chat");
        contactFragment = (ContactFragment) fm.findFragmentByTag("contact");
        if (chatListFragment == null) {
            chatListFragment = ChatListFragment.newInstance("chat");
            contactFragment = ContactFragment.newInstance("contact");
            // commitNow adds the fragments right away, so the selectTab(0) call below can show and
            // hide them.
            fm.beginTransaction().add(R.id.mainContainer, chatListFragment, "chat")
                    .add(R.id.mainContainer, contactFragment, "contact").commitNow();
        }

        meView = findViewById(R.id.meView);
        meAvatar = findViewById(R.id.meAvatar);
        meName = findViewById(R.id.meName);
        meAccount = findViewById(R.id.meAccount);
        meMenuList = findViewById(R.id.meMenuList);
        meMenuList.setLayoutManager(new LinearLayoutManager(this));
        meMenuList.setAdapter(new MyMenusAdapter());
        findViewById(R.id.meHeader).setOnClickListener(v -> CommonUtils.startActivity(PersonInfoActivity.class));

        tabs = new TextView[]{findViewById(R.id.tabChat), findViewById(R.id.tabContact), findViewById(R.id.tabMe)};
        for (int i = 0; i < tabs.length; i++) {
            // A final copy of the loop index is needed for the lambda to capture it.
            final int index = i;
            tabs[i].setOnClickListener(v -> selectTab(index));
        }
        // Placed after the fragments, meView and tabs are all set, because selectTab touches every
        // one of them.
        selectTab(0);

        VersionCheckUtil.versionCheck(new VersionCheckCallback() {
            @Override
            public void available(Version version) {
                // The check can return after the user has left this screen, so no dialog is shown
                // on a finishing activity.
                if (!isFinishing()) {
                    new NewVersionDialog(MainActivity.this, version).show();
                }
            }

            @Override
            public void unavailable() {
            }

            @Override
            public void onError(Throwable e) {
            }
        });
        firstLoad = SpUtils.isFirstLoad();
        if (firstLoad) {
            // The flag is cleared before the intro is launched, so the intro opens only once even
            // if the app stops during it.
            SpUtils.setNotFirstLoad();
            CommonUtils.startActivity(GuideActivity.class);
        }
    }

    public void selectTab(int index) {
        currentTab = index;
        // Only tabs 0 and 1 are fragments; for index 2 both are hidden and meView is shown
        // instead.
        Fragment[] fragments = {chatListFragment, contactFragment};
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
        }
        // The commit is applied immediately and does not throw if the state was already saved, for
        // example on a late tab click.
        transaction.commitNowAllowingStateLoss();
        meView.setVisibility(index == 2 ? View.VISIBLE : View.GONE);
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.colorPrimary : R.color.ui_text_secondary));
        }
        // The toolbar title is taken from the selected tab's own label, so the two always match.
        toolbar.setTitle(tabs[index].getText().toString());
        toolbar.updateMenu(TOOLBAR_FLAGS[index]);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The profile may have changed in PersonInfoActivity.
        UserProfile me = GroukSdk.getInstance().currentLoginUser();
        // When no user is logged in, the header keeps whatever it showed before.
        if (me != null) {
            ImageLoader.displayUserAvatar(this, me.avatar, meAvatar);
            meName.setText(me.nickName);
            meAccount.setText(getString(R.string.label_account_colon) + CommonUtils.nullToEmpty(me.account));
        }
    }

    @Override
    public void onDestroy() {
        // Recycling the rows lets the menu holders unregister from the EventBus.
        meMenuList.setAdapter(null);
        // The adapter is detached before the base teardown runs.
        super.onDestroy();
    }
}
