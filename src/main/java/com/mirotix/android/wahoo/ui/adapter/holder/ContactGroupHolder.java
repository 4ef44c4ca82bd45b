package com.mirotix.android.wahoo.ui.adapter.holder;

import android.os.Debug;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.db.Friend;
import com.mirotix.android.wahoo.ui.adapter.BaseViewHolder;
import com.mirotix.android.wahoo.ui.adapter.contact.ContactGroupItemAdapter;

import app.common.CommonUtils;

import java.util.List;
import java.util.Set;

/**
 * Section of contacts sharing one heading, with its members in a nested list.
 */
public class ContactGroupHolder extends BaseViewHolder<Pair<String, List<Friend>>> {
    @BindView(R.id.section)
    public TextView section;
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;

    public static final int resId = R.layout.holder_contact_group_by_name;

    public Set<String> defaultCheckedSet;
    public ContactGroupItemAdapter adapter;
    public boolean chooseable;

    public ContactGroupHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Builds a fresh nested adapter on every bind, so set the choose flag before init; a
     * default-checked set given earlier is not passed to the new adapter here.
     */
    @Override
    public void init() {
        if (item == null)
            return;
        section.setText(item.first);
        // Nested scrolling is off so the inner list scrolls with the outer one.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setLayoutManager(new LinearLayoutManager(com.blankj.utilcode.util.Utils.getApp()));
        // Method tracing brackets only the adapter setup, and only for sections above 100 members.
        if (item.second.size() > 100)
            Debug.startMethodTracing();
        adapter = new ContactGroupItemAdapter(item.second);
        recyclerView.setAdapter(adapter);
        if (item.second.size() > 100)
            Debug.stopMethodTracing();

        adapter.setChooseAble(chooseable);
    }

    /**
     * Hides the heading while a filter is active and shows it again when the filter is empty;
     * needs init to have run first.
     */
    @Override
    public void filter(String filter) {
        adapter.filter(filter);
        if (CommonUtils.isEmptyText(filter)) {
            section.setVisibility(View.VISIBLE);
        } else {
            section.setVisibility(View.GONE);
        }
    }

    public void setChooseable(boolean able) {
        this.chooseable = able;
    }


    /**
     * Only valid after init, since the adapter is created there.
     */
    public void setSelectedChangeListener(ContactGroupItemAdapter.onUsersSelectedChangeListener variableTextChangeListener) {
        adapter.setOnUsersSelectedChangeListener(variableTextChangeListener);
    }

    public void setDefaultCheckedSet(Set<String> defaultCheckedSet) {
        this.defaultCheckedSet = defaultCheckedSet;
        if (adapter != null) {
            adapter.setDefaultCheckedSet(defaultCheckedSet);
        }
    }
}
