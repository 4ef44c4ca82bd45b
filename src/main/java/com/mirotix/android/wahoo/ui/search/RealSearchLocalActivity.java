/*
 * Local search screen that finds friends, groups or messages for one search type chosen at launch.
 * The static launchers put the type, optional keywords and, for a search inside one conversation,
 * a conversation type and id into the Intent. afterCreated reads these back and wires the text
 * watcher. Each edit is trimmed, then debounced through mHandler, which posts this activity as a
 * Runnable. run() then searches either one conversation through a Promise or everything of the
 * type on an IO thread, whose result setAdapter shows. currentType and keyWords are the state
 * every step reads.
 */
package com.mirotix.android.wahoo.ui.search;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bean.core.message.UMSConvType;
import com.bean.core.message.UMSMessage;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.ui.adapter.search.SearchResultAdapter;
import com.mirotix.android.wahoo.utils.MessageUtils;
import com.mirotix.android.wahoo.utils.SearchUtils;
import com.mirotix.android.wahoo.widget.stateview.StatefulLayout;

import app.common.CommonUtils;

import app.promise.DoneCallback;
import app.promise.Promise;

import com.blankj.utilcode.util.KeyboardUtils;

import java.util.List;

public class RealSearchLocalActivity extends BaseActivity implements TextWatcher, Runnable {

    /**
     * Type codes travel as the "type" Intent extra, and afterCreated, setAdapter and run each
     * branch on them; a value outside 1 to 3 matches no branch.
     */
    public static final int Search_Type_Friend = 1;
    public static final int Search_Type_Group = 2;
    public static final int Search_Type_Message = 3;

    public int currentType = Search_Type_Friend;

    @BindView(R.id.inputKeywords)
    public AppCompatEditText inputKeywords;
    @BindView(R.id.tvCancel)
    public TextView tvCancel;
    @BindView(R.id.searchResultRecyclerView)
    public RecyclerView searchResultRecyclerView;
    @BindView(R.id.stateView)
    public StatefulLayout stateView;
    @BindView(R.id.refreshLayout)
    public SmartRefreshLayout refreshLayout;

    public SearchResultAdapter adapter;

    /**
     * Last trimmed query acted on, reset to null when the field empties; run() reads it when the
     * debounced search fires, not when it was posted.
     */
    public String keyWords;
    public Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set only for message searches; when non-null, run() limits the search to this conversation
     * together with convType.
     */
    public String targetId;
    public UMSConvType convType;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_real_search;
    }

    public static void searchFriend() {
        search(Search_Type_Friend);
    }

    public static void searchGroup() {
        search(Search_Type_Group);
    }

    public static void searchMessage() {
        search(Search_Type_Message);
    }

    /**
     * Both conversation launchers go through search(UMSConvType, String), which always sets the
     * type to message search.
     */
    public static void searchDirectMessage(String targetId) {
        search(UMSConvType.DIRECT, targetId);
    }

    public static void searchGroupMessage(String targetId) {
        search(UMSConvType.GROUP, targetId);
    }

    /**
     * afterCreated puts non-empty keywords into the field, which starts the search at once.
     */
    public static void searchByKeywords(int type, String keywords) {
        Intent intent = new Intent(Utils.getApp(), RealSearchLocalActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("keywords", keywords);
        CommonUtils.startActivity(intent);
    }

    public static void searchMessageByKeyworkds(UMSConvType ConvType, String keywords, String targetId) {
        Intent intent = new Intent(Utils.getApp(), RealSearchLocalActivity.class);
        intent.putExtra("ConvType", ConvType);
        intent.putExtra("type", Search_Type_Message);
        intent.putExtra("keywords", keywords);
        intent.putExtra("id", targetId);
        CommonUtils.startActivity(intent);
    }

    /**
     * Every launcher builds its Intent on the application context and starts it through
     * CommonUtils, so it can be called without an Activity at hand.
     */
    public static void search(int type) {
        Intent intent = new Intent(Utils.getApp(), RealSearchLocalActivity.class);
        intent.putExtra("type", type);
        CommonUtils.startActivity(intent);
    }

    public static void search(UMSConvType ConvType, String targetId) {
        Intent intent = new Intent(Utils.getApp(), RealSearchLocalActivity.class);
        intent.putExtra("ConvType", ConvType);
        intent.putExtra("id", targetId);
        intent.putExtra("type", Search_Type_Message);
        CommonUtils.startActivity(intent);
    }

    @Override
    public void afterCreated() {

        currentType = getIntent().getIntExtra("type", Search_Type_Friend);

        if (currentType == Search_Type_Friend) {
            inputKeywords.setHint(R.string.search_account_phone_number);
        } else if (currentType == Search_Type_Group) {
            inputKeywords.setHint(R.string.search_group);
        } else if (currentType == Search_Type_Message) {
            inputKeywords.setHint(R.string.input_keywords);
            // Only message searches read the conversation extras; for other types targetId stays
            // null and run() never takes the conversation branch.
            targetId = getIntent().getStringExtra("id");
            convType = (UMSConvType) getIntent().getSerializableExtra("ConvType");
        }


        tvCancel.setOnClickListener(v -> onBackPressed());
        // The watcher is registered before the initial keywords are set below, so that setText
        // fires afterTextChanged and the search starts without typing.
        inputKeywords.addTextChangedListener(RealSearchLocalActivity.this);
        searchResultRecyclerView.setLayoutManager(new LinearLayoutManager(RealSearchLocalActivity.this));

        // Returning true consumes every editor action without acting on it, so the keyboard's
        // action key starts nothing; searching is driven by the text watcher alone.
        inputKeywords.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {


                return true;
            }
        });


        //刚进来
        if (getIntent().hasExtra("keywords") && !TextUtils.isEmpty(getIntent().getStringExtra("keywords"))) {
            inputKeywords.setText(getIntent().getStringExtra("keywords"));
            inputKeywords.setSelection(inputKeywords.getText().length());
            inputKeywords.postDelayed(() -> KeyboardUtils.showSoftInput(inputKeywords), 100);
        }


    }

    /**
     * Shows the list matching currentType from the combined result, or the empty state when the
     * result is null or reports empty; only the IO path in run() calls it.
     */
    private void setAdapter(SearchUtils.SearchResult result) {
        if (result != null && !result.isEmpty()) {
            stateView.showContent();

            if (currentType == Search_Type_Friend) {
                searchResultRecyclerView.setAdapter(new SearchResultAdapter<>(result.getFriends()));
            } else if (currentType == Search_Type_Group) {
                searchResultRecyclerView.setAdapter(new SearchResultAdapter<>(result.getGroups()));
            } else if (currentType == Search_Type_Message) {
                searchResultRecyclerView.setAdapter(new SearchResultAdapter<>(result.getMessages()));
            }

        } else {
            stateView.showEmpty();

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // The trimmed comparison skips edits that only change surrounding spaces, e.g. going from
        // "abc" to "abc " keeps keyWords "abc" and starts no new search.
        if (s.toString().trim().equals(keyWords)) {
            return;
        }

        keyWords = s.toString().trim();

        // The pending search is cancelled before deciding, so only the last edit within 50 ms
        // reaches run(), and clearing the field drops a search posted just before.
        mHandler.removeCallbacks(RealSearchLocalActivity.this);

        if (keyWords.length() < 1) {
            keyWords = null;
            searchResultRecyclerView.setAdapter(new SearchResultAdapter<>(null));
            stateView.setVisibility(View.GONE);
        } else {
            stateView.setVisibility(View.VISIBLE);
            mHandler.postDelayed(RealSearchLocalActivity.this, 50);

        }

    }

    @Override
    public void run() {
        // An empty query at run time shows an empty list instead of searching.
        if (CommonUtils.isEmpty(keyWords)) {
            stateView.showContent();
            searchResultRecyclerView.setAdapter(new SearchResultAdapter<>(null));
        } else {

            // The conversation search returns a Promise; its done callback switches to the UI
            // thread with runOnUiThread before touching views.
            if (currentType == Search_Type_Message && targetId != null) {
                ((Promise) SearchUtils.searchMessages(convType, targetId, keyWords)).done((DoneCallback<List>) messages -> {
                    runOnUiThread(() -> {

                        if (!CommonUtils.isEmptyCollection(messages)) {
                            // burn-after-reading messages are left out of the results
                            for (int i = messages.size() - 1; i >= 0; i--) {
                                if (MessageUtils.isBurnAble((UMSMessage) messages.get(i))) {
                                    messages.remove(i);
                                }
                            }

                            if (!CommonUtils.isEmptyCollection(messages)) {
                                stateView.showContent();
                                searchResultRecyclerView.setAdapter(new SearchResultAdapter<>(messages));
                                return;
                            }

                        }
                        // Reached when no messages came back or every one was filtered out.
                        stateView.showEmpty(R.string.empty_search_result);
                    });
                });

                return;
            }

            // ThreadUtils runs doInBackground on an IO thread and delivers onSuccess on the main
            // thread, where setAdapter can touch views.
            ThreadUtils.executeByIo(new ThreadUtils.Task<SearchUtils.SearchResult>() {
                @Override
                public SearchUtils.SearchResult doInBackground() throws Throwable {
                    SearchUtils.SearchResult result = new SearchUtils.SearchResult();
                    if (currentType == Search_Type_Friend) {
                        result.setFriends(SearchUtils.searchContact(keyWords));
                    } else if (currentType == Search_Type_Group) {
                        result.setGroups(SearchUtils.searchGroups(keyWords));
                    } else if (currentType == Search_Type_Message) {
                        result.setMessages(SearchUtils.searchMessages(keyWords));
                    }
                    return result;
                }

                @Override
                public void onSuccess(SearchUtils.SearchResult result) {
                    setAdapter(result);
                }

                @Override
                public void onCancel() {

                }

                // A failure or cancel leaves the list and state view as they were.
                @Override
                public void onFail(Throwable t) {

                }
            });


        }
    }
}
