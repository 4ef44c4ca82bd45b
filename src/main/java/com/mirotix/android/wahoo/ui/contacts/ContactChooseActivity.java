/*
 * Runs in one of two modes chosen by the multi extra. In multi mode the list is hidden,
 * ContactChooseFragment gets the preselected ids and reports each change of its checked set into
 * checked, and the title button returns the uids of that set. In single mode the activity lists
 * the local friends itself with a quick adapter, and a tap ends it at once with that friend's uid.
 * Both results use RESULT_OK, and backing out leaves the default cancelled result with no data.
 */
package com.mirotix.android.wahoo.ui.contacts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FragmentUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.db.Friend;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.utils.ImageLoader;
import com.mirotix.android.wahoo.widget.Titlebar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Picks contacts among the local friends. Single choice (the contact card, rc 2001) returns the
 * tapped friend's "uid"; multi choice (hosting ContactChooseFragment) returns the newly checked
 * friends' ids as "uids" when confirmed.
 */
public class ContactChooseActivity extends BaseActivity {

    /**
     * Request code of the single-choice launchers; multi choice uses the caller's code.
     */
    public static final int REQUEST_CODE = 2001;

    /**
     * Replaced, not merged, by each fragment callback, so it holds the last set the fragment
     * reported.
     */
    public HashSet<Friend> checked = new HashSet<>();

    public static void singleChooseForResult(Activity activity) {
        activity.startActivityForResult(new Intent(activity, ContactChooseActivity.class), REQUEST_CODE);
    }

    public static void singleChooseForResult(Fragment fragment) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), ContactChooseActivity.class), REQUEST_CODE);
    }

    public static void multiChooseForResult(Activity activity, Set<String> checkedIds, int requestCode) {
        Intent intent = new Intent(activity, ContactChooseActivity.class);
        intent.putExtra("multi", true);
        // Always puts a list, empty when checkedIds is null, so afterCreated can build its HashSet
        // from it directly.
        intent.putStringArrayListExtra("checkedIds", checkedIds == null ? new ArrayList<>() : new ArrayList<>(checkedIds));
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_contact_choose;
    }

    @Override
    public void afterCreated() {
        Titlebar titleBar = findViewById(R.id.titleBar);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        if (getIntent().getBooleanExtra("multi", false)) {
            recyclerView.setVisibility(View.GONE);
            ContactChooseFragment fragment = new ContactChooseFragment();
            fragment.initDefaultChecked(new HashSet<>(getIntent().getStringArrayListExtra("checkedIds")));
            // Until the fragment reports a change checked stays empty, so confirming at once
            // returns an empty uids list.
            fragment.setOnCheckSetChanged(friends -> checked = friends);
            // The fragment goes into R.id.container in place of the hidden list.
            FragmentUtils.add(getSupportFragmentManager(), fragment, R.id.container);
            titleBar.setTextBtnClickListener(v -> {
                ArrayList<String> uids = new ArrayList<>();
                for (Friend friend : checked) {
                    uids.add(friend.getUid());
                }
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("uids", uids));
                finish();
            });
            // Multi mode stops here; what follows builds the single-choice list.
            return;
        }
        // A tap returns the choice directly, so the confirm button is hidden.
        titleBar.hideTextBtn();
        List<Friend> friends = new ArrayList<>();
        List<Friend> local = Friend.getAllLocal();
        // A null from getAllLocal leaves the list empty.
        if (local != null) {
            for (Friend friend : local) {
                // the card goes to someone else, so the user's own row (the file helper) is left out
                if (!GroukSdk.getInstance().currentUid().equals(friend.getUid())) {
                    friends.add(friend);
                }
            }
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new BaseQuickAdapter<Friend, BaseViewHolder>(R.layout.holder_contact_user, friends) {
            @Override
            public void convert(@NotNull BaseViewHolder holder, Friend friend) {
                ImageLoader.displayUserAvatar(ContactChooseActivity.this, friend.getAvatar(), (ImageView) holder.getView(R.id.userAvatar));
                holder.setText(R.id.userName, friend.getDisplayName());
                // The row layout's checkbox is hidden, since a tap picks the contact outright.
                holder.setGone(R.id.checkbox, true);
                holder.itemView.setOnClickListener(v -> {
                    // The result carries only the uid under the key uid, and finishing at once
                    // makes the first tap final.
                    setResult(RESULT_OK, new Intent().putExtra("uid", friend.getUid()));
                    finish();
                });
            }
        });
    }
}
