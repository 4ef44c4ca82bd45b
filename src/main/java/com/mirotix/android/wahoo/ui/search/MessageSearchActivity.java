package com.mirotix.android.wahoo.ui.search;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ThreadUtils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.ui.adapter.search.MessageSearchAdapter;
import com.mirotix.android.wahoo.utils.SearchUtils;
import com.mirotix.android.wahoo.widget.stateview.StatefulLayout;

import app.common.CommonUtils;

import com.blankj.utilcode.util.KeyboardUtils;

public class MessageSearchActivity extends BaseActivity implements TextWatcher, Runnable, SearchUtils.Callback {

    @BindView(R.id.inputKeywords)
    public EditText inputKeywords;
    @BindView(R.id.tvCancel)
    public TextView tvCancel;
    @BindView(R.id.stateView)
    public StatefulLayout stateView;
    @BindView(R.id.searchResultRecyclerView)
    public RecyclerView recyclerView;


    /**
     * The activity itself is the Runnable posted here, so removeCallbacks(this) cancels any search
     * still pending.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());
    public MessageSearchAdapter adapter;
    public String keyWords;
    public SearchUtils.SearchResult searchResult;
    public static void searchMessage(String keywords) {
        Intent intent = new Intent(Utils.getApp(), MessageSearchActivity.class);
        // An empty or null keyword leaves out the extra, and afterCreated then keeps the box
        // blank.
        if (!TextUtils.isEmpty(keywords)) {
            intent.putExtra("keywords", keywords);
        }
        CommonUtils.startActivity(intent);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_message_search;
    }

    @Override
    public void afterCreated() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        tvCancel.setOnClickListener(v -> onBackPressed());
        inputKeywords.addTextChangedListener(this);
        if (getIntent().hasExtra("keywords")&& !TextUtils.isEmpty(getIntent().getStringExtra("keywords"))) {
            inputKeywords.setText(getIntent().getStringExtra("keywords"));
            inputKeywords.setSelection(inputKeywords.getText().length());
        }
        ThreadUtils.getMainHandler().postDelayed(() ->                 KeyboardUtils.showSoftInput(inputKeywords),50);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Unchanged trimmed text, such as 'abc' followed by a space, does not restart the search.
        if (s.toString().trim().equals(keyWords)) {
            return;
        }
        keyWords = s.toString().trim();
        // Length is checked on the untrimmed text, so only a fully empty box takes this branch.
        // Resetting keyWords to null lets retyping the same word search again.
        if (s.toString().length() < 1) {
            searchResult = null;
            keyWords = null;
            recyclerView.removeAllViews();
            recyclerView.setVisibility(View.GONE);
            stateView.setVisibility(View.GONE);
        }else{
            // debounce: the search runs in run() shortly after typing stops
            mHandler.removeCallbacks(this);
            mHandler.postDelayed(this,50);
        }

    }

    @Override
    public void callback(SearchUtils.SearchResult result) {
        if (result == null||result.isEmpty()) {
            stateView.setVisibility(View.VISIBLE);
            stateView.showEmpty();
            if (adapter!=null) {
                adapter.clearData();
                adapter.notifyDataSetChanged();
            }
            return;
        }
        stateView.setVisibility(View.VISIBLE);
        stateView.showContent();
        // Each non-empty result gets a fresh adapter built with the current keyWords, replacing
        // the old one.
        adapter = new MessageSearchAdapter(result,keyWords);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void run() {
        // keyWords is read when the post fires, so the search uses the latest text, not the text
        // from when the post was made.
        SearchUtils.SearchAll(keyWords,this);
    }
}
