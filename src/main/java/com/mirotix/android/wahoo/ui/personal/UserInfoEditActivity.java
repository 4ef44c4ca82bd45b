/*
 * The static helpers start this screen with two extras, a field key and the field's current value.
 * afterCreated chooses the title from the key and puts the value into the editor with the caret at
 * the end. save compares the trimmed input with the original and checks for emptiness. It then
 * sends a UMSJSONObject to updateUserInfo and closes only when the server answers true.
 */
package com.mirotix.android.wahoo.ui.personal;

import android.content.Intent;
import android.widget.EditText;

import com.bean.core.json.UMSJSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.event.UserInfoUpdateEvent;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.widget.Titlebar;

import app.common.CommonUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Edits one text field of my profile: the nickname, the signature or the account (changed once).
 * Saving sends the field, and PersonInfoActivity reloads on the UserInfoUpdateEvent.
 */
public class UserInfoEditActivity extends BaseActivity {
    /**
     * The key is "nickName", "sign" or "account", and it is also used as the JSON key that is
     * sent.
     */
    public String field;
    /**
     * The starting value, with null turned into an empty string. save compares the trimmed input
     * against it.
     */
    public String origin;
    public EditText etContent;

    public static void editNickName(String nickName) {
        edit("nickName", nickName);
    }

    public static void editSign(String sign) {
        edit("sign", sign);
    }

    public static void editAccount(String account) {
        edit("account", account);
    }

    /**
     * Builds the intent on the application context, so any code can call these helpers without
     * holding an activity.
     */
    private static void edit(String field, String value) {
        Intent intent = new Intent(Utils.getApp(), UserInfoEditActivity.class);
        intent.putExtra("field", field);
        intent.putExtra("value", value);
        CommonUtils.startActivity(intent);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_user_info_edit;
    }

    @Override
    public void afterCreated() {
        field = getIntent().getStringExtra("field");
        origin = CommonUtils.nullToEmpty(getIntent().getStringExtra("value"));
        Titlebar titleBar = findViewById(R.id.titleBar);
        // Any key other than "sign" or "account" gets the nickname title.
        titleBar.setTitle(getString("sign".equals(field) ? R.string.label_signature
                : "account".equals(field) ? R.string.label_login_by_account : R.string.label_nickname));
        titleBar.setTextBtnClickListener(v -> save());
        etContent = findViewById(R.id.etContent);
        etContent.setText(origin);
        etContent.setSelection(etContent.getText().length());
    }

    /** Only the signature may be left empty; an unchanged value just closes the screen. */
    private void save() {
        String text = etContent.getText().toString().trim();
        // For example, with origin "Tom" and input "Tom  ", trimming gives "Tom", so the screen
        // closes without sending a request.
        if (text.equals(origin)) {
            finish();
            return;
        }
        // An empty nickname or account shows a toast and keeps the screen open. An empty signature
        // is sent as an empty string.
        if (text.isEmpty() && !"sign".equals(field)) {
            ToastUtils.showShort(R.string.input_can_not_fully_empty);
            return;
        }
        // The other profile edits (PersonInfoActivity) send the signature along too.
        UMSJSONObject fields = UMSJSONObject.newObject().append(field, text);
        if (!"sign".equals(field)) {
            // The signature value comes from the logged-in user held by GroukSdk, not from
            // anything typed on this screen.
            fields.append("sign", GroukSdk.getInstance().currentLoginUser().sign);
        }
        startLoading("");
        GroukSdk.getInstance().updateUserInfo(fields)
                .done(result -> runOnUiThread(() -> {
                    stopLoading();
                    // A false result stops the loader but keeps the screen open and shows no
                    // message.
                    if (result) {
                        EventBus.getDefault().post(new UserInfoUpdateEvent());
                        finish();
                    }
                }))
                .fail(e -> runOnUiThread(() -> {
                    stopLoading();
                    ToastUtils.showShort(e.getMessage());
                }));
    }
}
