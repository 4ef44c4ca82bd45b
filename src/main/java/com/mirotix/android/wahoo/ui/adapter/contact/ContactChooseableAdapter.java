/*
 * Shows friends grouped by first letter as selectable rows, one row per section and no header, for
 * picking contacts. The grouping from ContactRxUtils has the signed-in user and the SlideBar star
 * section removed before it fills usersMap and firstLetterList. Each bind pushes the selection
 * mode, the preset checked ids, this adapter as selection listener and the current filter into a
 * ContactGroupHolder. Selections coming back through onSelectedChange are kept in checkedSet and
 * passed to the OnCheckSetChanged callback.
 */
package com.mirotix.android.wahoo.ui.adapter.contact;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.db.Friend;
import com.mirotix.android.wahoo.ui.adapter.BaseViewHolder;
import com.mirotix.android.wahoo.ui.adapter.holder.ContactGroupHolder;
import com.mirotix.android.wahoo.utils.rxjava.ContactRxUtils;
import com.mirotix.android.wahoo.widget.SlideBar;

import app.common.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ContactChooseableAdapter extends RecyclerView.Adapter<BaseViewHolder> implements ContactGroupItemAdapter.onUsersSelectedChangeListener {
    public static final int TYPE_TOP = 0;
    public static final int TYPE_COMMON = 2;
    public List<Friend> mFriends;
    public RecyclerView mRecyclerView;
    public LinearLayoutManager linearLayoutManager;
    public LinkedHashMap<String, List<Friend>> usersMap = new LinkedHashMap<>();
    public List<String> firstLetterList = new ArrayList<>();
    public OnCheckSetChanged onCheckSetChanged;
    /**
     * Friends checked on this screen; because it is a HashSet, checking the same friend twice
     * keeps one entry.
     */
    public HashSet<Friend> checkedSet = new HashSet<>();
    /**
     * Preset checked items handed to every holder on bind; set by the constructor or by
     * initDefaultChecked.
     */
    public Set<String> defaultCheckedSet;
    public String filterStr;

    public ContactChooseableAdapter(RecyclerView recyclerView, Set<String> defaultCheckedSet) {
        this.mRecyclerView = recyclerView;
        linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        this.defaultCheckedSet = defaultCheckedSet;
        formartFriendList();
    }

    private void formartFriendList() {
        ContactRxUtils.formartFriendsBySections(new Observer<LinkedHashMap<String, List<Friend>>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(LinkedHashMap<String, List<Friend>> friends) {
                // The signed-in user is removed from their own letter section, and that section is
                // dropped if it is left empty, so the user never appears as a choice.
                Friend currentUser = Friend.searchOneById(GroukSdk.getInstance().currentUid());
                if (friends.containsKey(currentUser.firstLetter)) {
                    List<Friend> users = friends.get(currentUser.firstLetter);
                    if (users != null) {
                        users.remove(currentUser);
                        if (users.isEmpty()) {
                            friends.remove(currentUser.firstLetter);
                        }
                    }
                }
                usersMap = friends;

                firstLetterList = new ArrayList<>();
                // The star section is removed before the keys are copied, so firstLetterList
                // matches the map.
                usersMap.remove(SlideBar.getStarKey());
                firstLetterList.addAll(usersMap.keySet());
                notifyDataSetChanged();
            }

            // Failure and completion are ignored; the list keeps whatever it last showed.
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * With no header row, the adapter position is the section index itself; past either the map or
     * the letter list it returns null.
     */
    private Pair<String, List<Friend>> getUsersByIndex(int position) {
        if (usersMap != null && usersMap.size() >= position + 1) {
            if (firstLetterList.size() < position + 1) {
                return null;
            }
            return new Pair<>(firstLetterList.get(position), usersMap.get(firstLetterList.get(position)));
        }
        return null;
    }


    /**
     * Only stores the text and rebinds all rows; each holder applies it in onBindViewHolder.
     */
    public void filter(String filterStr) {
        this.filterStr = filterStr;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One row per section, with no header row added.
        return usersMap == null ? 0 : usersMap.size();
    }


    public void initDefaultChecked(Set<String> defaultCheckedSet) {
        this.defaultCheckedSet = defaultCheckedSet;
        notifyDataSetChanged();
    }

    /**
     * Called by the item adapters when a checkbox changes; the callback gets this same live set,
     * not a copy.
     */
    @Override
    public void onSelectedChange(Friend user, boolean selected) {
        if (selected) {
            checkedSet.add(user);
        } else {
            checkedSet.remove(user);
        }

        if (this.onCheckSetChanged != null) {
            onCheckSetChanged.onCheckedChange(checkedSet);
        }
    }

    public void scrollToPosition(String letter) {
        // The letter is compared as given, and no header offset applies, so the section at index 1
        // scrolls to position 1.
        if (this.usersMap != null && this.usersMap.containsKey(letter)) {
            //比较当前屏幕是否已经超过偏移位置
            int position = firstLetterList.indexOf(letter);
            if (mRecyclerView.canScrollVertically(1) || mRecyclerView.canScrollVertically(-1)) {
                linearLayoutManager.scrollToPositionWithOffset(position, 0);
            }
        }
    }

    public ContactChooseableAdapter setOnCheckSetChanged(OnCheckSetChanged onCheckSetChanged) {
        this.onCheckSetChanged = onCheckSetChanged;
        return this;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        Pair<String, List<Friend>> user = getUsersByIndex(position);
        // The cast holds because onCreateViewHolder only builds ContactGroupHolder.
        ContactGroupHolder realHolder = (ContactGroupHolder) holder;
        realHolder.setChooseable(true);
        holder.bind(user);
        // These settings are applied again on every bind because a recycled holder may still hold
        // another section's state.
        realHolder.setDefaultCheckedSet(defaultCheckedSet);
        realHolder.setSelectedChangeListener(this);
        realHolder.filter(filterStr);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = StringUtil.inflate(parent, R.layout.holder_contact_group_by_name, parent, false);
        return new ContactGroupHolder(itemView);
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
        holder.unbind();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_COMMON;
    }


    public interface OnCheckSetChanged {
        void onCheckedChange(HashSet<Friend> checkedSet);
    }
}
