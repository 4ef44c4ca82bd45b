/*
 * Lets the user pick contacts and invite them into a group. invite() stores preselected user ids
 * in a static set and starts the screen with the group id. afterCreated embeds a
 * ContactChooseFragment, passes it those ids and the search text, and records each reported
 * selection. Tapping the publish button sends every selected uid to the SDK in one batch call. On
 * success it posts a GroupUserInviteEvent and closes; on failure it shows the error message.
 */
package com.mirotix.android.wahoo.ui.conversation.group;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.Utils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.db.Friend;
import com.mirotix.android.wahoo.event.GroupUserInviteEvent;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.ui.contacts.ContactChooseFragment;
import com.mirotix.android.wahoo.widget.SearchEditView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FragmentUtils;

import app.promise.Promise;
import app.promise.DoneCallback;
import app.promise.FailCallback;
import app.model.BatchResult;
import com.blankj.utilcode.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.HashSet;
import java.util.Set;

@SuppressLint("Registered")
public class GroupMemberInviteActivity extends BaseActivity {


    @BindView(R.id.back)
    public ImageView back;
    @BindView(R.id.btnPub)
    public Button btnPub;
    @BindView(R.id.title)
    public TextView title;
    @BindView(R.id.container)
    public FrameLayout container;
    @BindView(R.id.searchView)
    public SearchEditView searchView;

    /**
     * Static so that invite() can hand ids to the instance that starts later. The set outlives
     * each activity until the next invite() call replaces it.
     */
    public static Set<String> checkIdSet = new HashSet<>();

    public static void invite(Set<String> preCheckIdSet, String groupId) {
        // The caller's set is copied, so clearing the previous one never empties a set the caller holds.
        checkIdSet.clear();
        checkIdSet = new HashSet<>(preCheckIdSet);
        Intent intent = new Intent(Utils.getApp(), GroupMemberInviteActivity.class);
        intent.putExtra("groupId", groupId);
        ActivityUtils.startActivity(intent);
    }

    private void inviteJoin() {
        startLoading("");
        // The array is sized from the current selection, and uids are filled in the set's
        // iteration order, which HashSet leaves unspecified.
        String[] targetUserIds = new String[mfriends.size()];
        int i = 0;
        for (Friend item : mfriends) {
            targetUserIds[i] = item.getUid();
            i++;
        }

        Promise<BatchResult> promise = (Promise<BatchResult>) GroukSdk.getInstance().inviteGroupUser(groupId, targetUserIds, false);
        // Both callbacks go through runOnUiThread before touching the loading state, the views or
        // finish.
        promise.done(new DoneCallback<BatchResult>() {
            @Override
            public void onDone(final BatchResult status) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopLoading();
                        // The event is posted before finish, so subscribers hear of the invite
                        // even though this screen closes right after.
                        EventBus.getDefault().post(new GroupUserInviteEvent());
                        GroupMemberInviteActivity.this.finish();
                    }
                });
            }
        });
        promise.fail(new FailCallback() {
            @Override
            public void onFail(final Throwable error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopLoading();
                        ToastUtils.showShort(error.getMessage());
                    }
                });
            }
        });

    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_select_group_member;
    }

    /**
     * The set last reported by the fragment. It stays null until the fragment first reports a
     * change.
     */
    public HashSet<Friend> mfriends;

    public String groupId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @BindView fields and attaches the click handler for back and btnPub.
        ButterKnife.bind(this);
    }

    @Override
    public void afterCreated() {

        title.setText(getString(R.string.title_invite_join_group));
        btnPub.setText(R.string.invite);
        // The id written by invite(); inviteJoin sends it with the selected uids.
        groupId = getIntent().getStringExtra("groupId");
        ContactChooseFragment fragment = new ContactChooseFragment();
        FragmentUtils.add(
                getSupportFragmentManager(), fragment, R.id.container);
        fragment.setOnCheckSetChanged(new ContactChooseFragment.OnCheckSetChanged() {
            @Override
            public void onCheckChanged(HashSet<Friend> friends) {
                // The publish button is enabled only while at least one contact is checked. An
                // empty set disables it again.
                btnPub.setEnabled(friends.size() > 0);
                mfriends = friends;
            }
        });
        // Preselection happens only when the static set holds ids, which are whatever the last
        // invite() call supplied.
        if (checkIdSet.size()>0) {
            fragment.initDefaultChecked(checkIdSet);
        }

        searchView.setOnEditChangeListener(new SearchEditView.OnEditChangeListener() {
            @Override
            public void onEdit(String s) {
                // Each change of the search text is passed straight to the fragment's filter.
                fragment.filter(s);
            }
        });
    }


    @OnClick({R.id.back, R.id.btnPub})
    public void onViewClicked(View view) {
        // One handler serves both bound clicks. It tells them apart by view id.
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.btnPub:
                inviteJoin();
                break;
        }
    }
}
