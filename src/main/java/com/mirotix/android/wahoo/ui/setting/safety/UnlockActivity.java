/*
 * Watches the password field and checks the input once six characters are typed, comparing it with
 * the locker and erase passwords from SpUtils. The locker password turns destroy mode off. The
 * erase password deletes all messages and drafts, turns destroy mode on and posts
 * MessageClearEvent. Either match calls unlock, which clears the locked flag and makes sure
 * MainActivity exists before this screen closes; a wrong entry clears the field.
 */
package com.mirotix.android.wahoo.ui.setting.safety;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.mirotix.android.wahoo.MyApplication;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.db.Drafts;
import com.mirotix.android.wahoo.event.MessageClearEvent;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.ui.MainActivity;
import com.mirotix.android.wahoo.utils.SpUtils;
import com.mirotix.android.wahoo.utils.SyncUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * App lock: asks for the 6-digit locker password (SafetyPasswordSettingActivity sets it) at start
 * and when the app comes back to the foreground. The erase password opens the app too, after the
 * chat messages on this device are wiped and the app stays in destroy mode (no reconnecting).
 */
public class UnlockActivity extends BaseActivity {

    public EditText etPassword;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_unlock;
    }

    @Override
    public void afterCreated() {
        etPassword = findViewById(R.id.etPassword);
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The check runs only at exactly six characters. Typing the sixth digit triggers
                // it, and clearing the field does not.
                if (s.length() == 6) {
                    check(s.toString());
                }
            }
        });
    }

    private void check(String password) {
        // The locker password is compared first, so if both passwords are the same, the app
        // unlocks normally and nothing is wiped.
        if (password.equals(SpUtils.getLockerPwd())) {
            SpUtils.enableDestroyModel(false);
            unlock();
        } else if (password.equals(SpUtils.getDestroyPwd())) {
            SyncUtils.deleteAllMessage();
            Drafts.clear();
            SpUtils.enableDestroyModel(true);
            EventBus.getDefault().post(new MessageClearEvent("all"));
            unlock();
        } else {
            // Setting null fires the watcher again with empty text, which is shorter than six
            // characters, so no new check runs.
            etPassword.setText(null);
            ToastUtils.showShort(R.string.error_input);
        }
    }

    private void unlock() {
        // The locked flag is cleared before the main screen starts.
        MyApplication.setLocked(false);
        // At start (from the splash) there is no main screen below this one yet.
        if (!ActivityUtils.isActivityExistsInStack(MainActivity.class)) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    /** The lock can't be skipped: back leaves the app instead. */
    @Override
    public void onBackPressed() {
        // Moves the whole task to the background and keeps this screen on top, so coming back to
        // the app shows the lock again.
        moveTaskToBack(true);
    }
}
