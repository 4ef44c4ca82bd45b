/*
 * Shows and edits a group robot's welcome message for one group id. On creation it reads the "gid"
 * extra, attaches a character counter and a length filter to the text field, and wires the title
 * bar's text button to saving. Then it fetches the current message through GroukSdk to prefill the
 * field. Saving sends the text with the same gid: success shows a toast and closes the screen, and
 * failure toasts the error message. Promise callbacks post their view work back with
 * runOnUiThread.
 */
package com.mirotix.android.wahoo.ui.conversation.group.robot;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.bean.core.concurrent.UMSPromise;
import com.blankj.utilcode.util.Utils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.widget.Titlebar;

import app.common.CommonUtils;

import app.promise.DoneCallback;
import app.promise.FailCallback;
import app.promise.Promise;
import app.model.group.GroupMessage;
import com.blankj.utilcode.util.ToastUtils;

public class WelcomeMessageSettingActivity extends BaseActivity {
    /**
     * Upper bound on message length, applied by the LengthFilter and shown as the counter's
     * denominator, e.g. 12 characters display as "12/50".
     */
    public static final int MAX_LENGTH = 50;
    
    @BindView(R.id.titleBar)
    public Titlebar titleBar;
    @BindView(R.id.editText)
    public EditText editText;
    @BindView(R.id.tvCount)
    public TextView tvCount;
    
    /**
     * Read from the launch intent in afterCreated; both the fetch and the save pass it to
     * GroukSdk.
     */
    public String gid;
    
    @Override
    public int getLayoutResource() {
        return R.layout.activity_welcome_msg_setting;
    }
    
    @Override
    public void afterCreated() {
        gid = getIntent().getStringExtra("gid");
        
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including the setText from the fetch, so the counter
                // and button always match the field.
                String wl = s.toString();
                int len = wl.length();
                tvCount.setText(len + "/" + MAX_LENGTH);
                // The save button is enabled only while the field holds at least one character.
                titleBar.setEnableTextBtn(len > 0);
            }
        });
        // Typed or pasted input is capped at MAX_LENGTH characters, so the counter never goes past
        // 50/50.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        
        titleBar.setTextBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveWelcomeMsg();
            }
        });
        
        // Fetching last means the watcher and filter are already attached when the stored message
        // is written into the field.
        getWelcomeMsg();
    }
    
    private void getWelcomeMsg() {
        UMSPromise<GroupMessage> umsPromise = GroukSdk.getInstance().showRobotSetWelcome(gid);
        umsPromise.done(new DoneCallback<GroupMessage>() {
            @Override
            public void onDone(GroupMessage umsGroupWelcomeBot) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null response leaves the field unchanged; otherwise the stored message
                        // is shown and, if it is non-null, the cursor moves to its end.
                        if (umsGroupWelcomeBot == null) {
                            return;
                        }
                        editText.setText(umsGroupWelcomeBot.message);
    
                        String message = umsGroupWelcomeBot.message;
                        if (message == null) {
                            return;
                        }
                        editText.setSelection(editText.getText().length());
                    }
                });
            }
        });
    }
    
    private void saveWelcomeMsg() {
        String w = editText.getEditableText().toString();
        // Empty input gets a toast and stops here, before any loading indicator or network call.
        if (CommonUtils.isEmpty(w)) {
            ToastUtils.showShort(R.string.input_can_not_fully_empty);
            return;
        }
        // The loading indicator is stopped again in both the done and the fail branch.
        startLoading("");
        UMSPromise<GroupMessage> umsPromise = GroukSdk.getInstance().groupRobotSetWelcome(w, gid);
        Promise<GroupMessage> promise = (Promise<GroupMessage>) umsPromise;
        promise.done(new DoneCallback<GroupMessage>() {
            @Override
            public void onDone(GroupMessage groupMessage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopLoading();
                        ToastUtils.showShort(R.string.set_success);
                        finish();
                    }
                });
            }
        });
        promise.fail(new FailCallback() {
            @Override
            public void onFail(Throwable e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopLoading();
                        ToastUtils.showShort(e.getMessage());
                    }
                });
            }
        });
        
    }
    
    /**
     * Starts this screen from the application context, putting the group id in the "gid" extra
     * that afterCreated reads.
     */
    public static void setWelcome(String gid) {
        Intent intent = new Intent(Utils.getApp(), WelcomeMessageSettingActivity.class);
        intent.putExtra("gid", gid);
        CommonUtils.start(intent);
    }
}
