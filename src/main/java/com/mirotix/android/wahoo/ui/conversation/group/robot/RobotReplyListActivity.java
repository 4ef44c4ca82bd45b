/*
 * Lists a group's keyword replies page by page and keeps the list in step with the edit screen.
 * afterCreated reads gid, starts the first load, sets up the adapter, pull-to-refresh, load-more
 * and a title button that opens the create screen, then registers for events, which onDestroy
 * unregisters. getList replaces the adapter's data and loadMore appends to it, each advancing page
 * only after a non-empty result. Create, update and delete results from ReplyMsgEditActivity
 * arrive as events and are applied to the adapter by matching item id.
 */
package com.mirotix.android.wahoo.ui.conversation.group.robot;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bean.core.concurrent.UMSPromise;
import com.blankj.utilcode.util.Utils;
import com.scwang.smart.refresh.classics.ClassicsAbstract;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.event.GroupBotReplyUpdateOrCreateEvent;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.ui.adapter.group.robot.RobotReplyListAdapter;
import com.mirotix.android.wahoo.widget.Titlebar;
import com.mirotix.android.wahoo.widget.stateview.StatefulLayout;

import app.common.CommonUtils;

import app.promise.DoneCallback;
import app.promise.FailCallback;
import app.promise.Promise;
import app.model.group.KeywordReply;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 描述: 关键字回复列表
 */
public class RobotReplyListActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    public Titlebar titleBar;
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    @BindView(R.id.stateView)
    public StatefulLayout stateView;
    @BindView(R.id.refreshLayout)
    public SmartRefreshLayout refreshLayout;

    /**
     * Next page to request, with count items per page: after a non-empty first load it is 2, each
     * non-empty loadMore adds one, and pull-to-refresh resets it to 1.
     */
    public int page = 1;//页码从1开始
    public int count = 20;
    public String gid;

    public RobotReplyListAdapter adapter;


    public static void showList(String gid) {
        Intent intent = new Intent(Utils.getApp(), RobotReplyListActivity.class);
        intent.putExtra("gid", gid);
        CommonUtils.startActivity(intent);
    }


    @Override
    public int getLayoutResource() {
        return R.layout.activity_robot_reply_list;
    }


    @Override
    public void afterCreated() {
        gid = getIntent().getStringExtra("gid");
        // Passing false means the loading state is not shown for this first fetch.
        getList(false);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter = new RobotReplyListAdapter());

        // The header's accent uses the main colour over a transparent background.
        ClassicsAbstract header = new ClassicsHeader(this).setAccentColor(getResources().getColor(R.color.main_color));
        header.setPrimaryColor(getResources().getColor(R.color.transparent));
        refreshLayout.setRefreshHeader((RefreshHeader) header);
        //下拉刷新监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting page first makes the refresh fetch page 1 again, and getList then
                // replaces the old rows.
                page = 1;
                getList(true);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMore();
            }
        });


        titleBar.setEnableTextBtn(true);
        titleBar.setTextBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result of creating comes back through onItemAddOrUpdate, not through this
                // call.
                ReplyMsgEditActivity.create(gid);
            }
        });

        // Events posted while the edit screen is open reach this Activity; unregistering in
        // onDestroy stops delivery once it is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Scans for the event item's id: with rows of ids a, b, c, an event for b sets pos to 1 and
     * either removes or replaces row 1, while an id not present is appended at the end.
     */
    @Subscribe
    public void onItemAddOrUpdate(GroupBotReplyUpdateOrCreateEvent event) {
        if (!CommonUtils.isEmptyList(adapter.getDatas())) {
            int pos = -1;
            for (int index = 0; index < adapter.getDatas().size(); index++) {
                KeywordReply item = adapter.getDatas().get(index);
                if (item.id.equals(event.getItem().id)) {//为修改或删除
                    pos = index;
                    break;
                }
            }

            if (pos > -1) {
                if (event.isDel()) {
                    adapter.removeItem(pos);
                } else {
                    adapter.updateItem(pos, event.getItem());
                }
            } else { //为新增
                adapter.addItem(event.getItem());
            }

        } else {
            // With no rows the empty or error state may be showing, so content is shown before
            // appending; this path does no id lookup.
            stateView.showContent();
            adapter.addItem(event.getItem());
        }

    }

    /**
     * isRefresh is true only for pull-to-refresh, which shows the loading state and must end the
     * refresh animation in both callbacks.
     */
    private void getList(boolean isRefresh) {
        if (isRefresh) {
            stateView.showLoading();
        }

        UMSPromise robotReplyList = GroukSdk.getInstance().getRobotReplyList(gid, page, count);
        //转为Promise后分别注册成功和失败回调
        Promise deferred = (Promise) robotReplyList;
        deferred.done(new DoneCallback<KeywordReply[]>() {
            @Override
            public void onDone(KeywordReply[] umsGroupBotReplies) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isRefresh) {
                            // The refresh counts as successful only when items came back.
                            refreshLayout.finishRefresh(!CommonUtils.isEmptyArray(umsGroupBotReplies));
                        }

                        // Load-more is enabled only after a non-empty page, so a group with no
                        // replies never triggers loadMore.
                        refreshLayout.setEnableAutoLoadMore(!CommonUtils.isEmptyArray(umsGroupBotReplies));
                        refreshLayout.setEnableLoadMore(!CommonUtils.isEmptyArray(umsGroupBotReplies));

                        if (!CommonUtils.isEmptyArray(umsGroupBotReplies)) {
                            stateView.showContent();
                            // The fixed-size Arrays.asList view is copied into an ArrayList so the
                            // list handed to the adapter can grow and shrink.
                            adapter.setDatas(new ArrayList<KeywordReply>(Arrays.asList(umsGroupBotReplies)));
                            page++;
                        } else {
                            stateView.showEmpty(R.string.empty_reply_msg_add_soon);
                        }

                    }

                });
            }
        });
        deferred.fail(new FailCallback() {
            @Override
            public void onFail(Throwable throwable) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Paging is switched off on failure; page is left unchanged, so the retry
                        // button asks for the same page again.
                        refreshLayout.setEnableAutoLoadMore(false);
                        refreshLayout.setEnableLoadMore(false);

                        if (isRefresh) {
                            refreshLayout.finishRefresh(false);
                        }
                        stateView.showError(throwable.getMessage(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getList(false);
                            }
                        });
                    }
                });
            }
        });


    }

    /**
     * Requests the current page and appends it; on an empty or failed result page is not advanced,
     * so the next attempt asks for the same page.
     */
    private void loadMore() {

        UMSPromise robotReplyList = GroukSdk.getInstance().getRobotReplyList(gid, page, count);
        //转为Promise后分别注册成功和失败回调
        Promise deferred = (Promise) robotReplyList;
        deferred.done(new DoneCallback<KeywordReply[]>() {
            @Override
            public void onDone(KeywordReply[] umsGroupBotReplies) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!CommonUtils.isEmptyArray(umsGroupBotReplies)) {
                            refreshLayout.finishLoadMore(true);
                            stateView.showContent();
                            adapter.addItems(new ArrayList<KeywordReply>(Arrays.asList(umsGroupBotReplies)));
                            page++;
                        } else {
                            // Tells the layout no more data exists, ending further load-more
                            // prompts.
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }

                });
            }
        });
        deferred.fail(new FailCallback() {
            @Override
            public void onFail(Throwable throwable) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishLoadMore(false);
                    }
                });

            }
        });
    }

}
