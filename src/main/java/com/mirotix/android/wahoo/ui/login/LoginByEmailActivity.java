/*
 * The account-and-password login screen, with only its title and field hint switched to the email
 * label.
 */
package com.mirotix.android.wahoo.ui.login;

import com.mirotix.android.wahoo.R;

/**
 * Login with the email address and the password.
 */
public class LoginByEmailActivity extends LoginByTTActivity {

    @Override
    public int getLoginWay() {
        return R.string.label_email;
    }
}
