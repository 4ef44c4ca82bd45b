/*
 * Global search screen: each edit is trimmed and, after a 50 ms debounce on mHandler, run() passes
 * the query to SearchUtils.SearchAll with this activity as the callback. callback() shows the
 * combined result in a new SuperSearchAdapterKt, or the empty state. The three category labels
 * open a narrower search screen and finish this one, and the keyboard is requested 60 ms after
 * creation.
 */
package com.mirotix.android.wahoo.ui.search;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ThreadUtils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.ui.adapter.search.SuperSearchAdapterKt;
import com.mirotix.android.wahoo.utils.SearchUtils;
import com.mirotix.android.wahoo.widget.stateview.StatefulLayout;

import com.blankj.utilcode.util.KeyboardUtils;

import java.util.ArrayList;

public class SuperSearchActivity extends BaseActivity implements TextWatcher, Runnable, SearchUtils.Callback {

    @BindView(R.id.inputKeywords)
    public AppCompatEditText inputKeywords;
    @BindView(R.id.tvCancel)
    public TextView tvCancel;
    @BindView(R.id.tv1)
    public TextView tv1;
    @BindView(R.id.typeContact)
    public TextView typeContact;
    @BindView(R.id.typeGroup)
    public TextView typeGroup;
    @BindView(R.id.typeHistory)
    public TextView typeHistory;
    @BindView(R.id.searchResultRecyclerView)
    public RecyclerView searchResultRecyclerView;
    @BindView(R.id.stateView)
    public StatefulLayout stateView;

    public SearchUtils.SearchResult searchResult;
    public String keyWords = null;
    public Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Created by callback() for each non-empty result and kept so that a later empty result can
     * clear its data in place.
     */
    public SuperSearchAdapterKt adapter;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_super_search;
    }

    @Override
    public void afterCreated() {
        searchResultRecyclerView.setLayoutManager(new LinearLayoutManager(SuperSearchActivity.this));
        searchResultRecyclerView.setHasFixedSize(true);
        tvCancel.setOnClickListener(v -> onBackPressed());
        inputKeywords.addTextChangedListener(this);

        // The contact and group labels open RealSearchLocalActivity for that type, and finish()
        // takes this screen off the back stack.
        typeContact.setOnClickListener(v -> {
            RealSearchLocalActivity.searchFriend();
            finish();
        });
        typeGroup.setOnClickListener(v -> {
            RealSearchLocalActivity.searchGroup();
            finish();
        });
        typeHistory.setOnClickListener(v -> {
            MessageSearchActivity.searchMessage(null);
            finish();
        });

        Runnable showKeyboardTask = new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(inputKeywords);
            }
        };
        ThreadUtils.getMainHandler().postDelayed(showKeyboardTask, 60L);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Edits that only change surrounding spaces start no new search.
        if (s.toString().trim().equals(keyWords)) {
            return;
        }

        keyWords = s.toString().trim();

        // The untrimmed length is checked, so only a truly empty field clears the results; text of
        // only spaces trims to "" but still posts a search with an empty query.
        if (s.toString().length() < 1) {
            searchResult = null;
            keyWords = null;
            searchResultRecyclerView.removeAllViews();
            searchResultRecyclerView.setVisibility(View.GONE);
            stateView.setVisibility(View.GONE);
        } else {
            // Removing before posting restarts the 50 ms wait on every edit, so fast typing
            // searches once, for the final text.
            mHandler.removeCallbacks(SuperSearchActivity.this);
            mHandler.postDelayed(SuperSearchActivity.this, 50);
        }

    }

    @Override
    public void run() {
        SearchUtils.SearchAll(keyWords,SuperSearchActivity.this);
    }

    @Override
    public void callback(SearchUtils.SearchResult result) {

        // On a null or empty result an existing adapter is emptied and refreshed in place; before
        // the first result only the empty state shows.
        if (result == null || result.isEmpty()) {
            stateView.setVisibility(View.VISIBLE);
            stateView.showEmpty();
            if (adapter != null) {
                adapter.setSearchResult(new SearchUtils.SearchResult());
                adapter.setMDatas(new ArrayList<>());
                adapter.notifyDataSetChanged();
            }
        } else {
            stateView.setVisibility(View.VISIBLE);
            stateView.showContent();
            // Each non-empty result gets a fresh adapter built with the current keyWords.
            searchResultRecyclerView.setAdapter(adapter = new SuperSearchAdapterKt(result, keyWords));
        }

    }

    /**
     * Errors leave the screen as it was.
     */
    @Override
    public void onError(Throwable t) {

    }
}
