/*
 * Shows the wallet bill list: a RecyclerView fed by BillsAdapter inside a SmartRefreshLayout, with
 * a button that opens a bottom menu to filter by record type. Loading runs through the adapter.
 * afterCreated starts the first load, the pull-up listener asks for more, and a menu choice stores
 * the filter in recordType and hands it to tryRefresh.
 */
package com.mirotix.android.wahoo.ui.wallet;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bean.pagasus.core.WalletRecordTypeEnums;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.ui.adapter.bill.BillsAdapter;
import com.mirotix.android.wahoo.ui.dialog.BottomMenuPopupDialog;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

/**
 * 账单
 */
public class BillActivity extends BaseActivity {

    @BindView(R.id.btnBillTypeChoose)
    public TextView btnBillTypeChoose;
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    public SmartRefreshLayout refreshLayout;

    /**
     * Created in afterCreated after the load-more listener is attached, so it is null until then.
     */
    public BillsAdapter mAdapter;
    /**
     * Current filter; null means the first menu entry (all types) is selected.
     */
    public WalletRecordTypeEnums recordType = null;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_bill;
    }

    @Override
    public void afterCreated() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        refreshLayout.setEnableLoadMore(true);
        // Allows load-more even when the first page does not fill the screen.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The listener is registered before mAdapter is assigned, so this guard skips a
                // load-more that fires in that window.
                if (mAdapter != null)
                    mAdapter.loadMore();
            }
        });

        mAdapter = new BillsAdapter(this, this.recyclerView, this.refreshLayout);
        recyclerView.setAdapter(mAdapter);
        // Starts the first load with recordType still null, through the same call the load-more
        // listener uses.
        mAdapter.loadMore();
    }

    @OnClick(R.id.btnBillTypeChoose)
    public void onViewClicked() {
        showBottomMenu();
    }

    private void showBottomMenu() {
        // With no filter the first item is preselected. Otherwise the type's number is used as the
        // menu index, which matches the position that valueOf received below when the two agree.
        int defaultIndex = recordType == null ? 0 : recordType.getNumber();
        BottomMenuPopupDialog.showMenus(this,
                new String[]{getString(R.string.bill_type_all), getString(R.string.bill_type_redpacket),
                        getString(R.string.bill_type_transfer), getString(R.string.bill_type_refund)},
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Position 0 is the all-types entry and clears the filter. Positions 1 to
                        // 3 are looked up as record-type numbers, so tapping the third entry calls
                        // valueOf(2).
                        if (position == 0) {
                            recordType = null;
                        } else {
                            recordType = WalletRecordTypeEnums.valueOf(position);
                        }
                        mAdapter.tryRefresh(recordType);
                    }
                }, true, defaultIndex);
    }
}
