/*
 * Lets the user pick a group member to mention and returns the pick to the calling screen.
 * afterCreated uses the cached member array for gid in DataProvider.GroupUserMap, or loads it
 * through the SDK and caches it first. setAdapter then copies the array, drops the current user,
 * and shows the list in a contact fragment. A tap calls submit, which returns the uid and display
 * name with RESULT_OK and finishes.
 */
package com.mirotix.android.wahoo.ui.conversation.group;

import android.content.Intent;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.bean.core.object.GroupUser;
import com.mirotix.android.wahoo.DataProvider;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.ui.contacts.ContactSimpleViewerFragment;
import com.mirotix.android.wahoo.ui.contacts.OnContactItemClickListener;

import app.common.CommonUtils;
import app.common.StringUtil;

import app.promise.DoneCallback;
import app.promise.FailCallback;
import app.promise.Promise;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MentionSelectorActivity extends BaseActivity {
    public String gid;
    public GroupUser[] users;
    public List<GroupUser> groupUserList;
    @BindView(R.id.frame_layout)
    public FrameLayout frameLayout;

    private void setAdapter() {
        users = DataProvider.GroupUserMap.get(gid);
        // Copied into an ArrayList because the list from Arrays.asList is fixed-size, and the
        // remove below would throw on it.
        groupUserList = new ArrayList<>(Arrays.asList(users));
        // drop the current user from the candidates
        for (int i = groupUserList.size() - 1; i >= 0; i--) {
            // The loop stops at the first match scanning from the end, so at most one entry for
            // the current user is removed.
            if (StringUtil.isSelf(groupUserList.get(i).userId)) {
                groupUserList.remove(i);
                break;
            }
        }
        // setAdapter can run on the SDK callback thread, so the fragment transaction is posted to
        // the UI thread.
        runOnUiThread(() -> {
            ContactSimpleViewerFragment conversationListFragment = ContactSimpleViewerFragment.newInstanceWithContacts(groupUserList);
            conversationListFragment.setOnContactItemClickListener(new OnContactItemClickListener() {
                @Override
                public void onItemClick(GroupUser groupUser) {
                    submit(groupUser);
                }
            });
            CommonUtils.addFragment(getSupportFragmentManager(), conversationListFragment, R.id.frame_layout);
        });
    }

    /**
     * When the member has no group nickname, the user's name is returned as the display name.
     */
    final void submit(GroupUser user) {
        Intent data = new Intent();
        // The caller gets the user id under motion_uid and the chosen display name under
        // motion_name.
        data.putExtra("motion_uid", user.userId);
        data.putExtra("motion_name", CommonUtils.isEmpty(user.groupNickname) ? user.user.getName() : user.groupNickname);
        setResult(RESULT_OK, data);
        MentionSelectorActivity.this.finish();
    }

    @Override
    public int getLayoutResource() {
        return R.layout.motion_selector_activity;
    }

    @Override
    public void afterCreated() {
        gid = getIntent().getStringExtra("gid");
        // A cached member list skips the network call entirely.
        if (DataProvider.GroupUserMap.containsKey(gid)) {
            setAdapter();
            return;
        }
        Promise promise = (Promise) GroukSdk.getInstance().getGroupUserList(gid, true);
        promise.done(new DoneCallback<GroupUser[]>() {
            @Override
            public void onDone(GroupUser[] result) {
                // The shared cache is written under the DataProvider class lock before the list is
                // built from it.
                synchronized (DataProvider.class) {
                    DataProvider.updateGroupUserMap(gid, result);
                }
                setAdapter();
            }
        });
        // On failure nothing is shown and the frame stays empty.
        promise.fail(new FailCallback() {
            @Override
            public void onFail(Throwable error) {

            }
        });
    }
}
