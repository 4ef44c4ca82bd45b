/*
 * Edits a tag that arrives as JSON in the intent extra "tag". edit writes the extra; afterCreated
 * reads it back into the tag field and fills the name box and a five-column member grid. The
 * grid's add button opens ContactChooseActivity with the current member ids, and onActivityResult
 * turns the returned uids into stored friends and appends them. Saving sends the trimmed name and
 * the comma-joined member ids through updateTag, posts TagCreateEvent so AllTagsActivity reloads,
 * and closes the screen.
 */
package com.mirotix.android.wahoo.ui.tag;

import android.content.Intent;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bean.core.json.UMSJSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.db.Friend;
import com.mirotix.android.wahoo.event.TagCreateEvent;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.ui.adapter.tags.TagMembersAdapter;
import com.mirotix.android.wahoo.ui.contacts.ContactChooseActivity;
import com.mirotix.android.wahoo.widget.Titlebar;

import app.common.CommonUtils;
import app.friend.bean.TagInfo;
import app.promise.DoneCallback;
import app.promise.Promise;

import java.util.ArrayList;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;

/**
 * Edits one tag (a tag without tagId is created on save): its name and its members, shown in the
 * TagMembersAdapter grid, whose "add" row picks more friends.
 */
public class TagEditActivity extends BaseActivity {

    /**
     * Request code that onActivityResult checks to recognise the member picker's result.
     */
    public static final int REQUEST_ADD_MEMBERS = 2030;

    /**
     * Filled in afterCreated by initWithJSON from the intent extra. The instance created here only
     * gives that call a target.
     */
    public TagInfo tag = new TagInfo();
    public TagMembersAdapter adapter;
    public EditText tagName;

    /**
     * Starts from the application context through CommonUtils.startActivity, so callers need no
     * activity. The tag travels as a JSON string and is rebuilt on the other side.
     */
    public static void edit(TagInfo tag) {
        Intent intent = new Intent(Utils.getApp(), TagEditActivity.class);
        intent.putExtra("tag", tag.toJSONString());
        CommonUtils.startActivity(intent);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_tag_edit;
    }

    @Override
    public void afterCreated() {
        tag.initWithJSON(UMSJSONObject.fromString(getIntent().getStringExtra("tag")));
        tagName = findViewById(R.id.tagName);
        // nullToEmpty guards the name box against a tag with no tagContent.
        tagName.setText(CommonUtils.nullToEmpty(tag.tagContent));
        RecyclerView members = findViewById(R.id.members);
        members.setLayoutManager(new GridLayoutManager(this, 5));
        members.setAdapter(adapter = new TagMembersAdapter());
        adapter.setMembers(tag.users);
        // Hands the picker the ids already in the grid. The result comes back in onActivityResult
        // under REQUEST_ADD_MEMBERS.
        adapter.onAddMemberClickListener(v ->
                ContactChooseActivity.multiChooseForResult(this, adapter.getMembersIds(), REQUEST_ADD_MEMBERS));
        ((Titlebar) findViewById(R.id.titleBar)).setTextBtnClickListener(v -> save());
    }

    private void save() {
        String name = tagName.getText().toString().trim();
        // The name is trimmed first, so a name made only of spaces is rejected here and no request
        // is sent.
        if (name.isEmpty()) {
            ToastUtils.showShort(R.string.toast_empty_tag_name);
            return;
        }
        HashSet<String> ids = adapter.getMembersIds();
        startLoading("");
        Promise<TagInfo> promise = (Promise<TagInfo>) GroukSdk.getInstance()
                .updateTag(tag.tagId, name, ids == null ? "" : String.join(",", ids));
        promise.done((DoneCallback<TagInfo>) saved -> runOnUiThread(() -> {
            stopLoading();
            // The event carries the tag the server returned. Posting it before finish lets the
            // list screen reload while this one closes.
            EventBus.getDefault().post(new TagCreateEvent(saved));
            finish();
        }));
        promise.fail(e -> runOnUiThread(() -> {
            stopLoading();
            ToastUtils.showShort(e.getMessage());
        }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a missing result and other request codes are ignored.
        if (requestCode == REQUEST_ADD_MEMBERS && resultCode == RESULT_OK && data != null) {
            HashSet<Friend> added = new HashSet<>();
            ArrayList<String> uids = data.getStringArrayListExtra("uids");
            for (String uid : uids) {
                // A uid with no stored Friend is skipped without notice.
                Friend friend = Friend.searchOneById(uid);
                if (friend != null) {
                    added.add(friend);
                }
            }
            adapter.addMembers(added);
        }
    }
}
