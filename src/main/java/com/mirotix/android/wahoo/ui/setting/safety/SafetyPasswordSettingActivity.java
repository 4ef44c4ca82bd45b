/*
 * Lets the user turn on, change or turn off one of two stored passwords, chosen by the boolean
 * isLocker extra that start puts on the launching intent. afterCreated reads that extra, loads the
 * current value from SpUtils into oldPwd, and turns the switch on when a value is stored. The
 * title bar button checks the entered origin password against oldPwd. It then either saves a
 * six-character new password after a bottom confirm dialog, or clears the stored value when the
 * switch is off. oldPwd is updated after each write, so later edits on the same screen are checked
 * against the latest value.
 */
package com.mirotix.android.wahoo.ui.setting.safety;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.Utils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.ui.dialog.BottomConfirmDialog;
import com.mirotix.android.wahoo.utils.SpUtils;
import com.mirotix.android.wahoo.widget.Titlebar;

import app.common.CommonUtils;

import com.blankj.utilcode.util.ToastUtils;

public class SafetyPasswordSettingActivity extends BaseActivity {
    @BindView(R.id.titleBar)
    public Titlebar titleBar;
    @BindView(R.id.etOriginPwd)
    public EditText etOriginPwd;
    @BindView(R.id.etNewPwd)
    public EditText etNewPwd;
    @BindView(R.id.etNewPwdConfirm)
    public EditText etNewPwdConfirm;
    @BindView(R.id.tip)
    public TextView tip;
    @BindView(R.id.tvEnable)
    public TextView tvEnable;

    @BindView(R.id.switch_enable)
    public Switch switchEnable;

    @BindView(R.id.layoutInput)
    public LinearLayout layoutInput;
    /**
     * Stored password for the chosen mode, or null when none is set; null lets any origin entry
     * pass.
     */
    public String oldPwd;
    /**
     * Overwritten in afterCreated from the intent extra, so the false default only holds before
     * that call.
     */
    public boolean isLocker = false;

    public static void createLocker() {
        start(true);
    }

    public static void createDestroyLocker() {
        start(false);
    }

    /**
     * True when no password is stored or the origin field equals it exactly; for example, stored
     * "123456" with entry "12345" gives false.
     */
    private boolean originPwdMatches() {
        return oldPwd == null || oldPwd.equals(etOriginPwd.getEditableText().toString());
    }

    /**
     * The new password is read inside the confirm callback, so edits made while the dialog is open
     * are what gets saved.
     */
    private void save() {
        BottomConfirmDialog.showDialog(this, getString(R.string.save_confirm), getString(R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String newPwd = etNewPwd.getText().toString();
                if (isLocker)
                    SpUtils.setLocker(newPwd);
                else
                    SpUtils.setDestroyPwd(newPwd);
                // Later checks on this screen are made against the password just written.
                oldPwd = newPwd;
                ToastUtils.showShort(R.string.set_success_and_useful_now);
            }
        });
    }

    public static void start(boolean isLocker) {
        Intent intent = new Intent(Utils.getApp(), SafetyPasswordSettingActivity.class);
        // This key must match the one read in afterCreated.
        intent.putExtra("isLocker", isLocker);
        CommonUtils.startActivity(intent);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_locker;
    }

    @Override
    public void afterCreated() {
        switchEnable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                layoutInput.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        // A missing extra selects the locker password.
        isLocker = getIntent().getBooleanExtra("isLocker", true);
        if (isLocker) {
            oldPwd = SpUtils.getLockerPwd();
            tvEnable.setText(R.string.locker_switch);
            switchEnable.setChecked(SpUtils.getLockerPwd() != null);
        } else {
            oldPwd = SpUtils.getDestroyPwd();
            tvEnable.setText(R.string.destroy_locker_switch);
            switchEnable.setChecked(SpUtils.getDestroyPwd() != null);

        }
        // Needed because setChecked fires no change callback when the checked state does not
        // change, so the listener alone could leave the input panel at its layout default.
        layoutInput.setVisibility(switchEnable.isChecked() ? View.VISIBLE : View.GONE);
        titleBar.setEnableTextBtn(true);
        titleBar.setTextBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This check comes before the switch state, so turning a password off also needs
                // the current one.
                if (!originPwdMatches()) {
                    ToastUtils.showShort(R.string.error_input);
                    return;
                }
                if (switchEnable.isChecked()) {
                    if (etNewPwd.getEditableText().toString().equals(etNewPwdConfirm.getEditableText().toString())) {
                        // For example, "12345" matches its confirmation but fails here, and only
                        // the six-digit message is shown.
                        if (etNewPwd.getEditableText().length() == 6) {
                            save();
                        } else {
                            ToastUtils.showShort(R.string.pwd_must_be_six_digits);
                        }
                    }
                } else {
                    //关闭开关
                    if (isLocker)
                        SpUtils.setLocker(null);
                    else
                        SpUtils.setDestroyPwd(null);
                    // With no stored password, the next save accepts any origin entry.
                    oldPwd = null;
                    ToastUtils.showShort(R.string.set_success_and_useful_now);
                }
            }
        });
    }
}
