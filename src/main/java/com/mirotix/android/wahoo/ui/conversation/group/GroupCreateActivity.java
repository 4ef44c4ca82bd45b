/*
 * Lets the user pick contacts, create a group with them and open its chat. ContactChooseFragment
 * shows the selectable list and can be preseeded with ids from the launching intent. Its change
 * callback keeps mfriends and the enabled state of the create button in step, and the search field
 * filters the fragment's list. createGroup sends mfriends to GroukSdk, and for a non-null group it
 * returns to MainActivity and opens the group chat.
 */
package com.mirotix.android.wahoo.ui.conversation.group;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bean.core.concurrent.UMSPromise;
import app.attachment.ConversationLabel;
import com.bean.core.message.UMSConvType;
import com.bean.core.object.UMSGroup;
import com.blankj.utilcode.util.Utils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.db.Friend;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.ui.MainActivity;
import com.mirotix.android.wahoo.ui.contacts.ContactChooseFragment;
import com.mirotix.android.wahoo.utils.ChatUtils;
import com.mirotix.android.wahoo.widget.SearchEditView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FragmentUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class GroupCreateActivity extends BaseActivity {

    /**
     * A null set launches with nothing preselected; the set is copied into an ArrayList because
     * that is the form the intent extra stores.
     */
    public static void invite(Set<String> initCheckedIds){
         Intent intent = new Intent(Utils.getApp(), GroupCreateActivity.class);
        if(initCheckedIds !=null){
            intent.putStringArrayListExtra("initCheckedIds",new ArrayList<>(initCheckedIds));
        }
        ActivityUtils.startActivity(intent);
    }

    @BindView(R.id.container) public FrameLayout container;
    @BindView(R.id.btnPub) public Button btnPub;
    @BindView(R.id.back) public ImageView back;
    @BindView(R.id.title) public TextView title;
    @BindView(R.id.searchView) public SearchEditView searchView;

    /**
     * Friends the group will be created with. It stays null until a preselected id resolves to a
     * Friend or the fragment reports a change.
     */
    public HashSet<Friend> mfriends;
    public ArrayList<String> initCheckedIds;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_select_group_member;
    }
    @Override
    public void afterCreated() {
        initCheckedIds = getIntent().getStringArrayListExtra("initCheckedIds");

        ContactChooseFragment fragment = new ContactChooseFragment();
        if(initCheckedIds != null){
            // Preselected ids go to the fragment as they are, but only ids that
            // Friend.searchOneById resolves are added to mfriends; ids without a local Friend
            // record stay out of mfriends until the fragment reports a change.
            fragment.initDefaultChecked(new HashSet<>(initCheckedIds));
            btnPub.setEnabled(true);   // 默认有一个

            for (String id:initCheckedIds){
                Friend friend = Friend.searchOneById(id);
                if(friend!=null){
                    if (mfriends == null) {
                        mfriends = new HashSet<>();
                    }
                    mfriends.add(friend);
                }
            }
        }

        FragmentUtils.add(getSupportFragmentManager(),fragment,R.id.container);
        // The lambda parameter shadows the field, hence this.mfriends. The button is enabled only
        // while at least one friend is selected; unchecking the last one gives size 0 and disables
        // it.
        fragment.setOnCheckSetChanged(mfriends -> {
            GroupCreateActivity.this.btnPub.setEnabled(mfriends.size()>0);
            this.mfriends = mfriends;
        });

        searchView.setOnEditChangeListener(new SearchEditView.OnEditChangeListener() {
            @Override
            public void onEdit(String content) {
                fragment.filter(content);
            }
        });
    }


    @OnClick({R.id.back, R.id.btnPub})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.btnPub:
                createGroup();
                break;
            default:
                break;
        }
    }

    /**
     * The loading indicator is cleared on both outcomes; a null group or a failure leaves the user
     * on this screen with the selection kept.
     */
    private void createGroup() {
        startLoading("");

        UMSPromise<UMSGroup> promise = GroukSdk.getInstance().createGroupNewApi(mfriends);
        promise.done(group -> {
            runOnUiThread(()->{
                stopLoading();

                if(group!=null){
                    // Finishes back to MainActivity before opening the new group's chat.
                    ActivityUtils.finishToActivity(MainActivity.class, false);
                    ChatUtils.redirectToChat(this,new ConversationLabel(UMSConvType.GROUP,null,group.getObjectID()));
                }
            });
        });
        promise.fail(t -> {
            runOnUiThread(()->{
                stopLoading();
            });
        });
    }


}
