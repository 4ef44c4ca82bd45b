package com.mirotix.android.wahoo.ui.search;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bean.core.concurrent.UMSPromise;
import com.bean.core.object.UMSGroup;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ThreadUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.db.Friend;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.ui.adapter.search.SearchResultAdapter;
import com.mirotix.android.wahoo.utils.SearchUtils;

import app.common.CommonUtils;

import app.promise.DoneCallback;
import app.promise.FailCallback;
import app.promise.ResponseCallback;
import app.friend.model.UserProfile;
import com.blankj.utilcode.util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RealSearchActivity extends BaseActivity implements TextWatcher {

    /**
     * These are the values of the 'type' extra; any other value matches no branch in afterCreated
     * or searchByContent.
     */
    public static final int Search_Type_Friend = 1;
    public static final int Search_Type_Group = 2;

    public static final int Search_Type_Friend_Local = 3;

    @BindView(R.id.inputKeywords)
    public AppCompatEditText inputKeywords;

    @BindView(R.id.tvCancel)
    public TextView tvCancel;

    @BindView(R.id.searchResultRecyclerView)
    public RecyclerView searchResultRecyclerView;
    @BindView(R.id.refreshLayout)
    public SmartRefreshLayout mrefreshLayout;

    public int currentType = Search_Type_Friend;
    /**
     * This is the next page to request. It is set to 1 for each new keyword and goes up by one
     * only when a remote page comes back non-empty. count is the page size sent with every
     * request.
     */
    public int mPage = 1;
    public int count = 20;
    /**
     * These are the groups the user has joined, loaded only for the group type and given to each
     * new group adapter. The field stays null until that request completes.
     */
    public List<UMSGroup> myGroups;
    public SearchResultAdapter adapter;
    /**
     * This is true while a request is in flight; keystrokes are ignored until the always callback,
     * or the local branch, clears it.
     */
    public boolean searching;
    public static void searchFriend(){
        search(Search_Type_Friend);
    }
    public static void searchFriendLocal(){
        search(Search_Type_Friend_Local);
    }

    public static void searchGroup(){
        search(Search_Type_Group);
    }

    public static void search(int searchType) {
        Intent intent = new Intent(Utils.getApp(), RealSearchActivity.class);
        intent.putExtra("type", searchType);
        CommonUtils.startActivity(intent);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_real_search;
    }

    @Override
    public void afterCreated() {

        // A missing extra defaults to the remote friend search.
        currentType = getIntent().getIntExtra("type", Search_Type_Friend);
        if (currentType == Search_Type_Friend) {
            inputKeywords.setHint(R.string.search_account_phone_number);
        } else if (currentType == Search_Type_Group) {
            inputKeywords.setHint(R.string.search_group);
            // Joined groups are fetched up front so showGroups can pass them to the adapter.
            searchJoinedGroups();
        }else if (currentType ==Search_Type_Friend_Local) {
            inputKeywords.setHint(R.string.search_contact);
        }

        tvCancel.setOnClickListener(v -> onBackPressed());
        inputKeywords.addTextChangedListener(this);
        searchResultRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mrefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // the refresh layout's tag holds the keywords of the current search
                String tag = (String) mrefreshLayout.getTag();
                // With no current keywords the load-more indicator is finished at once, and the
                // search call below still runs with that tag.
                if (CommonUtils.isEmptyText(tag)) {
                    ((SmartRefreshLayout) refreshLayout).finishLoadMore(true);
                }
                searchByContent(tag, mPage, count);
            }
        });
    }

    private void searchJoinedGroups() {
        GroukSdk.getInstance().getJoinedGroups().done(new DoneCallback<List<UMSGroup>>() {
            @Override
            public void onDone(List<UMSGroup> umsGroups) {
                myGroups = umsGroups;
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Clearing the box empties the current adapter's data but leaves mPage and the tag
        // unchanged.
        if (CommonUtils.isEmptyText(s.toString().trim())) {
            if (adapter != null) {
                adapter.setmData(null);
            }
        } else {
            // Keystrokes made while a request is running start no search of their own.
            if (searching) return;
            mPage = 1;
            String key = inputKeywords.getEditableText().toString().trim();
            mrefreshLayout.setTag(key);
            // The search runs 40 ms later on the main handler, using the key captured now.
            ThreadUtils.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchByContent(key, mPage, count);
                }
            }, 40);
        }
    }

    private void searchByContent(String keywords, int page, int pageSize) {
        // This is set before branching, so afterTextChanged skips input until the result arrives.
        searching = true;
        if (currentType == Search_Type_Friend) {
            GroukSdk.getInstance().searchFriend(keywords, page, pageSize).done(new DoneCallback<UserProfile[]>() {
                @Override
                public void onDone(UserProfile[] result) {
                    if (!CommonUtils.isEmpty(result)) {
                        // mPage advances before the UI update is posted. For example, a non-empty
                        // first page moves it from 1 to 2, so the next load-more asks for page 2.
                        mPage++;
                        runOnUiThread(() -> {
                            mrefreshLayout.finishLoadMore();
                            // page is the argument passed in, not mPage, so this check still sees
                            // the first page after mPage was incremented.
                            if (page == 1) {
                                showUsers(new ArrayList<>(Arrays.asList(result)));
                            } else {
                                addUsers(new ArrayList<>(Arrays.asList(result)));
                            }
                        });
                    } else {
                        runOnUiThread(() -> mrefreshLayout.finishLoadMore());
                        // Only an empty first page falls back to local contacts; an empty later
                        // page just closes the indicator.
                        if (page == 1) {
                            // searchContact runs on the thread that delivered the result; only
                            // showing the list is posted to the UI thread.
                            List<Friend> contacts = SearchUtils.searchContact(keywords);
                            runOnUiThread(()->{
                                showLocalFriends(contacts);
                            });
                        }
                    }
                }
            }).fail(new FailCallback() {
                @Override
                public void onFail(Throwable e) {
                    runOnUiThread(() -> {
                        mrefreshLayout.finishLoadMore();
                        ToastUtils.showShort(e.getMessage());
                    });
                }
            }).always(new ResponseCallback<UserProfile[]>() {
                // This runs after done or fail, so searching is cleared on both success and
                // failure.
                @Override
                public void onResponse(UMSPromise.State state, UserProfile[] result, Throwable e) {
                    searching = false;
                }
            });
        } else if (currentType == Search_Type_Group) {
            GroukSdk.getInstance().searchGroups(keywords, page, pageSize).done(result -> {
                // The indicator is finished for every group result here, empty or not.
                runOnUiThread(() -> mrefreshLayout.finishLoadMore());
                if (CommonUtils.isEmpty(result)) {
                    if (page == 1) {
                        List<UMSGroup> groups = SearchUtils.searchGroups(keywords);
                        // A null local result is shown as an empty list, so the old adapter is
                        // still replaced.
                        if (groups != null) {
                            runOnUiThread(() -> {
                                showGroups(new ArrayList<>(groups));
                            });
                        }else{
                            runOnUiThread(() -> {
                                showGroups(new ArrayList<>());
                            });
                        }
                    }
                } else {
                    mPage++;
                    runOnUiThread(() -> {
                        if (page == 1) {
                            showGroups(new ArrayList<>(Arrays.asList(result)));
                        } else {
                            addGroups(new ArrayList<>(Arrays.asList(result)));
                        }
                    });
                }
            }).fail(new FailCallback() {
                @Override
                public void onFail(Throwable e) {
                    runOnUiThread(() -> {
                        mrefreshLayout.finishLoadMore();
                        ToastUtils.showShort(e.getMessage());
                    });
                }
            }).always(new ResponseCallback<UMSGroup[]>() {
                @Override
                public void onResponse(UMSPromise.State state, UMSGroup[] result, Throwable e) {
                    searching = false;
                }
            });
        } else if (currentType == Search_Type_Friend_Local){
            // The local search has a single page, so loading more only closes the indicator.
            mrefreshLayout.finishLoadMore(true);
            if (page == 1) {
                // The local search runs synchronously and clears searching at once, without any
                // promise.
                List<Friend> friends = Friend.searchByKeyWords(keywords);
                showLocalFriends(friends);
            }
            searching = false;
        }
    }

    private void showLocalFriends(List<Friend> friends) {
        // Assigning adapter inline keeps addUsers and addGroups appending to the list shown now.
        searchResultRecyclerView.setAdapter(adapter = new SearchResultAdapter<>(friends));
    }

    private void addUsers(ArrayList<UserProfile> result) {
        // Without an adapter, when no first page has been shown, appended pages are dropped.
        if (adapter != null) {
            adapter.appendEnd(result);
        }
    }

    private void addGroups(ArrayList<UMSGroup> groups) {
        if (adapter != null) {
            adapter.appendEnd(groups);
        }
    }

    private void showGroups(ArrayList<UMSGroup> groups) {
        searchResultRecyclerView.setAdapter(adapter = new SearchResultAdapter<>(groups));
        // myGroups may still be null if the joined-groups request has not finished.
        adapter.setMyGroups(myGroups);
    }

    private void showUsers(ArrayList<UserProfile> result) {
        searchResultRecyclerView.setAdapter(adapter = new SearchResultAdapter<>(result));
    }

}
