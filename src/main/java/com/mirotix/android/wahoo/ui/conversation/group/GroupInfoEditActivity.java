/*
 * Static helpers put the group id, the current text and a type code into an Intent. afterCreated
 * reads them back, picks the title and the shape of the editor from the type, and makes the title
 * bar's text button call save. save trims the input, then sends either a nickname update or a
 * group info update in which only the edited field carries the text. Success stops the loading
 * state, shows a toast and closes the screen. Failure keeps the screen open with the typed text
 * and shows the error message.
 */
package com.mirotix.android.wahoo.ui.conversation.group;

import android.content.Intent;
import android.widget.EditText;

import com.bean.core.concurrent.UMSPromise;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.event.GroupUserInfoEditEvent;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.widget.Titlebar;

import app.common.CommonUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Edits one text of a group: its name, its notice, or the current user's nickname in it. The group itself comes back
 * by sync; a changed nickname is also posted as a GroupUserInfoEditEvent.
 */
public class GroupInfoEditActivity extends BaseActivity {
    /**
     * The codes travel as the "type" extra; the title check falls through to the nickname label
     * for any code other than TYPE_NAME or TYPE_NOTICE.
     */
    public static final int TYPE_NAME = 0;
    public static final int TYPE_NOTICE = 1;
    public static final int TYPE_NICKNAME = 2;

    public Titlebar titleBar;
    public EditText editText;
    public String gid;
    public int type;

    public static void editName(String gid, String current) {
        edit(gid, current, TYPE_NAME);
    }

    public static void editNotice(String gid, String current) {
        edit(gid, current, TYPE_NOTICE);
    }

    public static void editMyGroupNickName(String gid, String current) {
        edit(gid, current, TYPE_NICKNAME);
    }

    /**
     * The extra keys "gid", "content" and "type" must match the ones afterCreated reads.
     */
    private static void edit(String gid, String current, int type) {
        Intent intent = new Intent(Utils.getApp(), GroupInfoEditActivity.class);
        intent.putExtra("gid", gid);
        intent.putExtra("content", current);
        intent.putExtra("type", type);
        CommonUtils.startActivity(intent);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_group_info_edit;
    }

    @Override
    public void afterCreated() {
        titleBar = findViewById(R.id.titleBar);
        editText = findViewById(R.id.editText);
        gid = getIntent().getStringExtra("gid");
        // A missing "type" extra is read as TYPE_NAME.
        type = getIntent().getIntExtra("type", TYPE_NAME);
        titleBar.setTitle(getString(type == TYPE_NAME ? R.string.label_group_name
                : type == TYPE_NOTICE ? R.string.label_group_notice : R.string.label_my_group_nickname));
        // A notice gets a multi-line box at least five lines tall; a name or a nickname stays on
        // one line.
        if (type == TYPE_NOTICE) {
            editText.setMinLines(5);
        } else {
            editText.setSingleLine(true);
        }
        // nullToEmpty lets content.length() below work when no current text was passed, so the
        // cursor goes to the end of an empty box.
        String content = CommonUtils.nullToEmpty(getIntent().getStringExtra("content"));
        editText.setText(content);
        editText.setSelection(content.length());
        titleBar.setEnableTextBtn(true);
        titleBar.setTextBtnClickListener(v -> save());
    }

    private void save() {
        // Trimming means input of only spaces counts as empty and is rejected for a name or a
        // nickname.
        String text = editText.getEditableText().toString().trim();
        // A notice may be cleared; a name or a nickname may not.
        if (type != TYPE_NOTICE && text.isEmpty()) {
            ToastUtils.showShort(R.string.input_can_not_fully_empty);
            return;
        }
        startLoading("");
        // For a name the call is (gid, text, null), for a notice (gid, null, text).
        UMSPromise<?> promise = type == TYPE_NICKNAME ? GroukSdk.getInstance().updateGroupNickname(gid, text)
                : GroukSdk.getInstance().updateGroupInfo(gid, type == TYPE_NAME ? text : null, type == TYPE_NOTICE ? text : null);
        // Both callbacks go through runOnUiThread because they touch the loading view, toasts and
        // finish.
        promise.done(result -> runOnUiThread(() -> {
            stopLoading();
            if (type == TYPE_NICKNAME) {
                // The event carries the same trimmed text that was sent to the server.
                EventBus.getDefault().post(new GroupUserInfoEditEvent().setGroupId(gid).setNickname(text));
            }
            ToastUtils.showShort(R.string.set_success);
            finish();
        }));
        // On failure the screen stays open, so the user can retry with the text already typed.
        promise.fail(e -> runOnUiThread(() -> {
            stopLoading();
            ToastUtils.showShort(e.getMessage());
        }));
    }
}
