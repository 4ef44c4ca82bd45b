/*
 * Shows a list of GroupUser members in a grid, each cell filled by MemberItemHolder. The list
 * comes from newInstanceWithContacts or the public field, and the inline adapter reads that field
 * directly. The adapter holds no copy and is never notified, so changing the list after the view
 * exists is not announced to the RecyclerView.
 */
package com.mirotix.android.wahoo.ui.contacts;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bean.core.object.GroupUser;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.BaseFragment;
import com.mirotix.android.wahoo.ui.adapter.group.MemberItemHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of group members (avatar and name); a tap hands the member to the click listener.
 */
public class ContactSimpleViewerFragment extends BaseFragment {

    public List<GroupUser> contacts = new ArrayList<>();
    public OnContactItemClickListener onContactItemClickListener;

    public static ContactSimpleViewerFragment newInstanceWithContacts(List<GroupUser> contacts) {
        ContactSimpleViewerFragment fragment = new ContactSimpleViewerFragment();
        // Stores the caller's list itself rather than a copy.
        fragment.contacts = contacts;
        return fragment;
    }

    public void setOnContactItemClickListener(OnContactItemClickListener onContactItemClickListener) {
        this.onContactItemClickListener = onContactItemClickListener;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_contact_simple_viewer;
    }

    @Override
    public void afterViewCreated() {
        RecyclerView recyclerView = getView().findViewById(R.id.recyclerView);
        // Five members per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        recyclerView.setAdapter(new RecyclerView.Adapter<MemberItemHolder>() {
            @NonNull
            @Override
            public MemberItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return MemberItemHolder.newHolder(parent);
            }

            @Override
            public void onBindViewHolder(@NonNull MemberItemHolder holder, int position) {
                // The member is captured at bind time, so a click reports the member this cell
                // showed when it was bound.
                GroupUser user = contacts.get(position);
                holder.bind(user);
                // A new listener is set on every bind because recycled holders move between
                // positions. The listener field is read at click time, so it may be set after the
                // grid is shown.
                holder.itemView.setOnClickListener(v -> {
                    if (onContactItemClickListener != null) {
                        onContactItemClickListener.onItemClick(user);
                    }
                });
            }

            @Override
            public int getItemCount() {
                // An empty list gives an empty grid.
                return contacts.size();
            }
        });
    }
}
