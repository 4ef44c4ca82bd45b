/*
 * Lets the user edit the remark name shown for one user id and saves it through GroukSdk. The
 * static setRemark launcher passes the id and the current remark as extras. afterCreated reads
 * them, fills the edit box and, only when an id is present, wires the title bar button, the clear
 * icon and a text watcher. The button sends the trimmed text to serRemark, which shows a loading
 * state. On success it updates the local Friend record, posts two EventBus events and closes the
 * screen.
 */
package com.mirotix.android.wahoo.ui.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.Utils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.db.Friend;
import com.mirotix.android.wahoo.event.FriendStateChangeEvent;
import com.mirotix.android.wahoo.event.RemarkChangeEvent;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.widget.Titlebar;

import app.common.CommonUtils;

import app.promise.DoneCallback;
import app.promise.Promise;

import org.greenrobot.eventbus.EventBus;

public class RemarkNameSettingActivity extends BaseActivity {
    @BindView(R.id.tagEditView)
    public EditText tagEditView;
    @BindView(R.id.titleBar)
    public Titlebar titleBar;
    @BindView(R.id.icClear)
    public ImageView icClear;

    public String uid;
    public String remarkNow;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_set_remark_name;
    }

    /**
     * The SDK call is asynchronous, and both callbacks switch to the UI thread before touching
     * views. A false result stops loading but keeps the screen open. A failure also only stops
     * loading and shows no message.
     */
    private void serRemark(String remark) {
        startLoading("");
        Promise<Boolean> promise = (Promise<Boolean>) GroukSdk.getInstance().setRemark(remark, uid);
        promise.done((DoneCallback<Boolean>) params -> runOnUiThread(() -> {
                    stopLoading();
                    if (params) {
                        Friend friend = Friend.searchOneById(uid);
                        // The change event is still posted when no local Friend row exists for
                        // uid.
                        if (friend != null) {
                            friend.setRemarkName(remark);
                            friend.save();
                        }
                        EventBus.getDefault().post(new RemarkChangeEvent().setFriendId(uid).setRemark(remark));
                        EventBus.getDefault().post(new FriendStateChangeEvent());
                        finish();
                    }
                }));
        promise.fail(params -> runOnUiThread(this::stopLoading));
    }

    /**
     * Starts the screen from the application context; the extra keys here must match the ones read
     * in afterCreated.
     */
    public static void setRemark(String uid, String remark) {
        Intent intent = new Intent(Utils.getApp(), RemarkNameSettingActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("currentRemark", remark);
        CommonUtils.startActivity(intent);
    }

    @Override
    public void afterCreated() {
        uid = getIntent().getStringExtra("uid");
        remarkNow = getIntent().getStringExtra("currentRemark");
        tagEditView.setText(remarkNow);

        // Without a uid the remark is shown, but the save button, clear icon and watcher are never
        // wired, so nothing can be saved.
        if (uid == null) {
            return;
        }

        titleBar.setTextBtnClickListener(view -> {
            // Trimmed before saving, so "  Bob " is stored as "Bob" and an all-space entry becomes
            // an empty remark.
            serRemark(tagEditView.getEditableText().toString().trim());
        });
        titleBar.setEnableTextBtn(true);

        icClear.setOnClickListener(view -> {
            tagEditView.setText("");
        });

        // Registered after setText(remarkNow), so it does not set the clear icon's starting
        // visibility; the layout does.
        tagEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the clear icon only while the box has text, so clearing the box through
                // icClear also hides the icon.
                icClear.setVisibility(editable.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @BindView fields through the generated binding, which searches the window's
        // decor view for each id.
        ButterKnife.bind(this);
    }
}
