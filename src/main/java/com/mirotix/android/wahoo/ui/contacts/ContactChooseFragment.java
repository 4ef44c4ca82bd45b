/*
 * Keeps what a host sets (pre-checked ids, listener, filter text) in fields so it survives until
 * the view exists. afterViewCreated then builds the adapter and replays those values into it.
 * Setters called after that also pass their value straight to the adapter. Check changes flow back
 * from the adapter through this fragment's listener to the host.
 */
package com.mirotix.android.wahoo.ui.contacts;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.db.Friend;
import com.mirotix.android.wahoo.ui.BaseFragment;
import com.mirotix.android.wahoo.ui.adapter.contact.ContactChooseAdapterKt;

import java.util.HashSet;
import java.util.Set;

/**
 * Multi-select list of the local friends in A–Z sections. Hosts may set the pre-checked ids, the
 * listener and the filter before the view exists; they reach the adapter once it is built.
 */
public class ContactChooseFragment extends BaseFragment {

    public ContactChooseAdapterKt adapter;
    public Set<String> defaultCheckedSet;
    public OnCheckSetChanged onCheckSetChanged;
    public String filterStr;

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_contact_choose;
    }

    @Override
    public void afterViewCreated() {
        RecyclerView recyclerView = getView().findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is built with defaultCheckedSet as it stands now, so ids given earlier
        // through initDefaultChecked take effect here.
        adapter = new ContactChooseAdapterKt(recyclerView, defaultCheckedSet);
        adapter.setOnCheckSetChangedListener(friends -> {
            if (onCheckSetChanged != null) {
                // The listener field is read when a change happens, so it can be set at any time.
                // A null set from the adapter is passed on as an empty set, and with no listener
                // the change is dropped.
                onCheckSetChanged.onCheckChanged(friends == null ? new HashSet<>() : friends);
            }
        });
        recyclerView.setAdapter(adapter);
        // Replays a filter that was set before the view existed.
        if (filterStr != null) {
            adapter.filter(filterStr);
        }
    }

    public void initDefaultChecked(Set<String> checkedIds) {
        defaultCheckedSet = checkedIds;
        // Before afterViewCreated the adapter is null, so the ids are only stored for the
        // constructor call above.
        if (adapter != null) {
            adapter.initDefaultChecked(checkedIds);
        }
    }

    public void setOnCheckSetChanged(OnCheckSetChanged onCheckSetChanged) {
        this.onCheckSetChanged = onCheckSetChanged;
    }

    public void filter(String content) {
        filterStr = content;
        // Same pattern as initDefaultChecked: the text is stored first, so a later
        // afterViewCreated can reapply it.
        if (adapter != null) {
            adapter.filter(content);
        }
    }

    /**
     * When called from this fragment, the set is never null.
     */
    public interface OnCheckSetChanged {
        void onCheckChanged(HashSet<Friend> friends);
    }
}
