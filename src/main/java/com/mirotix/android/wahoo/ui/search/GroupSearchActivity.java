/*
 * Shows the group entry screen, where the scan, group search and create-group buttons each open
 * their screen and the signed-in account number is shown.
 */
package com.mirotix.android.wahoo.ui.search;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.flyco.tablayout.widget.MsgView;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.account.AccountManager;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.ui.conversation.group.GroupCreateActivity;
import com.mirotix.android.wahoo.widget.Titlebar;

import app.common.CommonUtils;

public class GroupSearchActivity extends BaseActivity {
  @BindView(R.id.titleBar)
  public Titlebar titleBar;
  @BindView(R.id.searchBtn)
  public LinearLayout searchBtn;
  @BindView(R.id.badgeFriendApplyCounts)
  public MsgView badgeFriendApplyCounts;
  @BindView(R.id.btnScan)
  public RelativeLayout btnScan;
  @BindView(R.id.btnCreateGroupTalk)
  public RelativeLayout btnCreateGroupTalk;
  @BindView(R.id.tvMyAccount)
  public TextView tvMyAccount;

  @Override
  public int getLayoutResource() {
    return R.layout.activity_search_group;
  }

  @Override
  public void afterCreated() {
    // showQrCodeOrScan comes from BaseActivity and is shared with the friend search screen.
    btnScan.setOnClickListener(v -> showQrCodeOrScan());

    // The account line is written only when user info is present, while the number itself is read
    // from the current login result.
    if (AccountManager.getUserInfo() != null) {
      tvMyAccount.setText(getString(R.string.my_account));
      tvMyAccount.append(": ");
      tvMyAccount.append(String.valueOf(AccountManager.getCurrentLoginResult().pegasusUser.account));
    }
    searchBtn.setOnClickListener(v -> RealSearchActivity.searchGroup());
    btnCreateGroupTalk.setOnClickListener(v -> CommonUtils.launchActivity(GroupCreateActivity.class));
  }
}
