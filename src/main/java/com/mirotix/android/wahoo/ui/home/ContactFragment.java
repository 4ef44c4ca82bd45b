/*
 * Shows the contact list next to a letter index bar. afterViewCreated attaches the layout manager
 * and adapter, makes the fragment the SlideBar's listener and opens search on tap. Touching a
 * letter shows it in an overlay and asks the adapter to scroll there; lifting the finger hides the
 * overlay. onDestroyView destroys the adapter and detaches it from the list.
 */
package com.mirotix.android.wahoo.ui.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.BaseFragment;
import com.mirotix.android.wahoo.ui.adapter.contact.ExpandableContactAdapter;
import com.mirotix.android.wahoo.ui.search.SuperSearchActivity;
import com.mirotix.android.wahoo.widget.SlideBar;

import app.common.CommonUtils;

public class ContactFragment extends BaseFragment implements SlideBar.OnLetterUpdateListener {

    @BindView(R.id.contactList)
    public RecyclerView contactList;
    @BindView(R.id.slideBar)
    public SlideBar slideBar;
    @BindView(R.id.indexLetterTextView)
    public TextView indexLetterTextView;
    @BindView(R.id.searchBtn)
    public LinearLayout searchBtn;

    public ExpandableContactAdapter adapter;

    public static ContactFragment newInstance(String key) {
        return new ContactFragment();
    }


    @Override
    public int getLayoutResource() {
        return R.layout.fm_contact_list;
    }

    @Override
    public void afterViewCreated() {
        slideBar.setOnLetterUpdateListener(this);
        contactList.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter is created and attached only when null; onDestroyView resets it to null, so
        // every new view gets a fresh adapter.
        if (null == adapter) {
            contactList.setAdapter(adapter = new ExpandableContactAdapter(getContext(),contactList));
        }

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.startActivity(SuperSearchActivity.class);
            }
        });
    }

    @Override
    public void onLetterUpdate(String letter) {
        indexLetterTextView.setVisibility(View.VISIBLE);
        indexLetterTextView.setText(letter);
        adapter.scrollToPosition(letter);
    }

    @Override
    public void onLetterCancel() {
        // Only hides the overlay; the list keeps its scroll position.
        indexLetterTextView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            // Lets the adapter release its resources before the reference is dropped.
            adapter.onDestroy();
            adapter = null;
        }

        // Detaching leaves the list holding no adapter once the view is torn down.
        contactList.setAdapter(null);
    }
}
