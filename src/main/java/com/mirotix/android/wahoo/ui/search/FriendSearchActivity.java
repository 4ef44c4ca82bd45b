/*
 * Shows the add-friend entry screen, linking the title-bar menu, scan, friend search, group search
 * and contact search controls to their destinations and showing the signed-in user's account
 * number. All of this wiring happens in afterCreated, using the view fields bound by id. Contact
 * search first asks for the contacts permission and opens the suggestions screen only when it is
 * granted.
 */
package com.mirotix.android.wahoo.ui.search;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.flyco.tablayout.widget.MsgView;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.account.AccountManager;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.ui.contacts.ContactsSuggestsActivity;
import com.mirotix.android.wahoo.ui.qrcode.QrCodeIdCardActivity;
import com.mirotix.android.wahoo.widget.Titlebar;

import app.common.CommonUtils;

public class FriendSearchActivity extends BaseActivity {
  @BindView(R.id.searchBtn)
  public LinearLayout searchBtn;
  @BindView(R.id.badgeFriendApplyCounts)
  public MsgView badgeFriendApplyCounts;
  @BindView(R.id.btnScan)
  public RelativeLayout btnScan;
  @BindView(R.id.btnSearchGroup)
  public RelativeLayout btnSearchGroup;
  @BindView(R.id.btnSearchContact)
  public RelativeLayout btnSearchContact;
  @BindView(R.id.titleBar)
  public Titlebar titleBar;
  @BindView(R.id.tvMyAccount)
  public TextView tvMyAccount;

  @Override
  public int getLayoutResource() {
    return R.layout.activity_search_friend;
  }

  @Override
  public void afterCreated() {
    // The title-bar menu opens the user's own QR code card, passing true to showQrCode.
    titleBar.setMenuClickListener(v -> QrCodeIdCardActivity.showQrCode(true));
    btnScan.setOnClickListener(v -> showQrCodeOrScan());

    // The account line is written only when a login result exists; otherwise the view keeps
    // whatever text its layout gives it.
    if (AccountManager.getCurrentLoginResult() != null) {
      tvMyAccount.setText(getString(R.string.my_account));
      tvMyAccount.append(": ");
      tvMyAccount.append(String.valueOf(AccountManager.getCurrentLoginResult().pegasusUser.account));
    }
    searchBtn.setOnClickListener(v -> RealSearchActivity.searchFriend());
    btnSearchGroup.setOnClickListener(v -> CommonUtils.launchActivity(GroupSearchActivity.class));
    btnSearchContact.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The permission request is asynchronous, so the callback is registered before request()
        // is called, and only onGranted leads anywhere.
        PermissionUtils permissionUtils = PermissionUtils.permission(new String[]{PermissionConstants.CONTACTS});
        permissionUtils.callback(new PermissionUtils.SimpleCallback() {
          @Override public void onGranted() {
            CommonUtils.launchActivity(ContactsSuggestsActivity.class);
          }

          @Override public void onDenied() {

          }
        });
        permissionUtils.request();

      }
    });
  }
}
