/*
 * Shows a list of group users in a RecyclerView and lets the user check and uncheck them. The host
 * calls an init overload after the view exists; it builds the adapter with the optional
 * preselection and current user. Each tap goes through performChecked, which enforces maxSize,
 * updates the adapter's selection and then reports the whole checked list to the callback. maxSize
 * and the callback are read at tap time, so the chained setters may be called before or after
 * init.
 */
package com.mirotix.android.wahoo.ui.conversation.group;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bean.core.object.GroupUser;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.BaseFragment;
import com.mirotix.android.wahoo.ui.adapter.group.GroupMemberChooseableAdapter;

import com.blankj.utilcode.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberChooseFragment extends BaseFragment {
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    public GroupMemberChooseableAdapter adapter;
    public OnMemberChooseCallback checkedChangeListener;
    /**
     * Zero or below means no limit. Once the checked count equals it, further checks are refused,
     * but unchecks still go through.
     */
    public int maxSize;

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_group_member_choose;
    }

    @Override
    public void afterViewCreated() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }


    public void init(List<GroupUser> userList) {
        initAdapter(userList, new ArrayList<>(), null);
    }

    public void init(List<GroupUser> userList, List<GroupUser> checkedMember, GroupUser currentUser) {
        initAdapter(userList, checkedMember, currentUser);
    }

    /**
     * The single default is wrapped in a one-element list, so the adapter gets the same shape as
     * the list overload.
     */
    public void init(List<GroupUser> userList, GroupUser defaultChecked, GroupUser currentUser) {
        List<GroupUser> checkedUserList = new ArrayList<>();
        checkedUserList.add(defaultChecked);
        initAdapter(userList, checkedUserList, currentUser);
    }

    /**
     * Each call replaces the adapter and its selection. The listener reads the adapter field at
     * tap time, so it always works on the newest one.
     */
    private void initAdapter(List<GroupUser> userList, List<GroupUser> checkedMember, GroupUser currentUser) {
        adapter = new GroupMemberChooseableAdapter(userList, currentUser, checkedMember);
        recyclerView.setAdapter(adapter);
        adapter.setOnGroupMemberCheckedListener(new GroupMemberChooseableAdapter.OnGroupMemberCheckedListener() {
            @Override
            public boolean performChecked(GroupUser user, boolean addOrRemove) {
                // With maxSize 3 and three members checked, checking a fourth shows a toast and
                // returns false, leaving the selection unchanged. An uncheck skips this test
                // entirely.
                if (maxSize > 0 && addOrRemove) {
                    if (adapter.getCheckedMembers() != null && adapter.getCheckedMembers().size() == maxSize) {
                        ToastUtils.showShort(getString(R.string.reach_limit_member_size));
                        return false;
                    }
                }
                // The selection is changed before the callback, so the listener receives the list
                // that already includes this tap.
                adapter.addOrRemoveCheckedMember(user, addOrRemove);
                if (checkedChangeListener != null) {
                    checkedChangeListener.callback(adapter.getCheckedMembers());
                }
                return true;
            }
        });
    }

    /**
     * Returns this so it can be chained with setMaxSize.
     */
    public GroupMemberChooseFragment setCheckChangeListener(OnMemberChooseCallback listener) {
        this.checkedChangeListener = listener;
        return this;
    }

    public GroupMemberChooseFragment setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public interface OnMemberChooseCallback {
        void callback(List<GroupUser> checkedMembers);
    }
}
