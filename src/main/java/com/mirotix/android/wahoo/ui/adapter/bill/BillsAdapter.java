/*
 * Shows wallet records as a sectioned list grouped by calendar month, with a header row per month
 * that shows the month's expense and income totals. tryRefresh fetches page 1 for a record type
 * and replaces everything, while loadMore fetches the next page and appends it. Both turn records
 * into BillItem rows and also index them by month in dataSources, which convertHeader reads for
 * its totals. Results arrive through a Promise, and list and refresh-layout changes are posted to
 * the UI thread.
 */
package com.mirotix.android.wahoo.ui.adapter.bill;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bean.core.json.UMSJSONObject;
import com.bean.pagasus.core.WalletRecordSourceTypeEnums;
import com.bean.pagasus.core.WalletRecordTypeEnums;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.bean.BillItem;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.utils.ImageLoader;
import com.mirotix.android.wahoo.utils.TimeUtil;

import app.common.CommonUtils;

import app.promise.DoneCallback;
import app.promise.FailCallback;
import app.promise.Promise;
import app.friend.bean.WalletRecord;
import com.blankj.utilcode.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BillsAdapter extends BaseSectionQuickAdapter<BillItem, BaseViewHolder> {
    /**
     * The next page to request, starting at 1. tryRefresh resets it and each non-empty result
     * advances it, so after a refresh and one load-more with data it is 3.
     */
    public int page = 1;
    public int size = 50;
    public List<BillItem> mDatas = new ArrayList<>();
    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;
    /**
     * The filter passed to getBill. It is null until tryRefresh sets it, and loadMore keeps using
     * whatever the last refresh chose.
     */
    public WalletRecordTypeEnums recordType = null;
    /**
     * Maps a yyyy-MM month key to that month's rows, header first, in the order the months first
     * appear. Header totals are computed from here, so it has to hold the same months as the shown
     * list.
     */
    public LinkedHashMap<String, ArrayList<BillItem>> dataSources = new LinkedHashMap<>();

    public Context mContext;

    public BillsAdapter(Context context, RecyclerView rv, SmartRefreshLayout refreshLayout) {
        // The super argument is the header layout, and setNormalLayout sets the layout for record
        // rows.
        super(R.layout.item_head_for_bills);
        setNormalLayout(R.layout.item_normal_for_bills);
        mContext = context;
        this.recyclerView = rv;
        this.refreshLayout = refreshLayout;
    }

    /**
     * Appends records to the month groups. A month already present, for example one continued from
     * the previous page, gets no second header, and a new month gets a header before its first
     * record. Records whose createTime is missing or not positive are dropped.
     */
    private void addData(WalletRecord[] records) {
        for (WalletRecord record : records) {
            long createTime = record.info.getValueAsLong("createTime", 0L);
            if (createTime > 0) {
                String keyMonth = TimeUtils.millis2String(createTime, new SimpleDateFormat("yyyy-MM"));
                if (!dataSources.containsKey(keyMonth)) {
                    dataSources.put(keyMonth, new ArrayList<BillItem>());
                    BillItem billItem = new BillItem().setRecord(null).setHead(true).setDateString(keyMonth);
                    dataSources.get(keyMonth).add(billItem);
                    // Headers and records are handed to the list one at a time, in the same order
                    // they are stored in dataSources.
                    ThreadUtils.runOnUiThread(() -> {
                        addData(billItem);
                    });
                }
                BillItem newItem = new BillItem().setRecord(record);
                dataSources.get(keyMonth).add(newItem);
                ThreadUtils.runOnUiThread(() -> {
                    addData(newItem);
                });
            }
        }
    }

    /**
     * Returns null for a null or unknown month. Otherwise it sums the amount of each month record,
     * adding INCOME ones to income and all other source types to expend, and skips the header,
     * which has no record. For example, 10.00 INCOME and 3.50 EXPEND give income 10.0 and expend
     * 3.5.
     */
    private String countBill(String queryMonth) {
        if (queryMonth == null) return null;

        if (!dataSources.containsKey(queryMonth)) return null;

        double expend = 0;
        double income = 0;

        for (int i = 0; i < dataSources.get(queryMonth).size(); i++) {
            WalletRecord record = dataSources.get(queryMonth).get(i).getRecord();
            if (record != null) {
                double amount = record.info.getValueAsDouble("amount", 0.0);
                if (record.sourceType == WalletRecordSourceTypeEnums.INCOME) {
                    income += amount;
                } else {
                    expend += amount;
                }
            }
        }

        return String.format(mContext.getString(R.string.format_bill_count),
                mContext.getString(R.string.text_expend),
                mContext.getString(R.string.currency_type_cny),
                expend,
                mContext.getString(R.string.text_income),
                mContext.getString(R.string.currency_type_cny),
                income);
    }

    /**
     * Rebuilds dataSources and the whole list from a first page. The rows are collected into one
     * list, so the adapter is replaced by a single setNewData call.
     */
    private void setNewData(WalletRecord[] records) {

        dataSources.clear();
        final List<BillItem> tempData = new ArrayList<>();
        for (WalletRecord record : records) {
            long createTime = record.info.getValueAsLong("createTime", 0L);
            if (createTime > 0) {
                String keyMonth = TimeUtils.millis2String(createTime, new SimpleDateFormat("yyyy-MM"));
                if (!dataSources.containsKey(keyMonth)) {
                    dataSources.put(keyMonth, new ArrayList<BillItem>());
                    BillItem billItem = new BillItem().setRecord(null).setHead(true).setDateString(keyMonth);
                    dataSources.get(keyMonth).add(billItem);
                    tempData.add(billItem);
                }
                BillItem newItem = new BillItem().setRecord(record);
                dataSources.get(keyMonth).add(newItem);
                tempData.add(newItem);
            }
        }

        ThreadUtils.runOnUiThread(() -> setNewData(tempData));
    }

    public void loadMore() {
        // Fetches the next page with the current filter. page only advances on a non-empty result,
        // so after a failure the next call asks for the same page.
        Promise promise = (Promise) GroukSdk.getInstance().getBill(this.recordType, page, size);
        promise.done((DoneCallback<WalletRecord[]>) records -> {
            if (!CommonUtils.isEmpty(records)) {
                page++;
                ThreadUtils.runOnUiThread(() -> {
                    this.refreshLayout.finishLoadMore(true);
                });
                // addData runs on the UI thread, where headers also read dataSources.
                ThreadUtils.runOnUiThread(() -> addData(records));
            } else {
                // An empty page tells the refresh layout there is nothing more to load, and page
                // stays unchanged.
                ThreadUtils.runOnUiThread(() -> {
                    this.refreshLayout.setNoMoreData(true);
                });
            }
        });
        // A failure only ends the load-more as unsuccessful. The list and page keep their values.
        promise.fail((FailCallback) e -> {
            ThreadUtils.runOnUiThread(() -> {
                this.refreshLayout.finishLoadMore(false);
            });
        });
    }

    /**
     * Starts over from page 1 for the given record type and replaces the list with the first
     * page's rows.
     */
    public void tryRefresh(WalletRecordTypeEnums recordType) {
        this.recordType = recordType;
        page = 1;
        Promise promise = (Promise) GroukSdk.getInstance().getBill(this.recordType, page, size);
        promise.done((DoneCallback<WalletRecord[]>) records -> {
            if (!CommonUtils.isEmpty(records)) {
                // setNewData(records) runs on the UI thread, where headers also read dataSources.
                page++;
                ThreadUtils.runOnUiThread(() -> setNewData(records));
            } else {
                ThreadUtils.runOnUiThread(() -> {
                    // Clearing dataSources together with the list keeps header totals from reading
                    // months that are no longer shown.
                    dataSources.clear();
                    setNewData(new ArrayList<>());
                });
            }
        });
        promise.fail((FailCallback) e -> {
            ThreadUtils.runOnUiThread(() -> {
                dataSources.clear();
                setNewData(new ArrayList<>());
                ToastUtils.showShort(e.getMessage());
            });
        });
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, @Nullable BillItem item) {
        ImageView avatarView = holder.findView(R.id.avatar);
        TextView descView = holder.findView(R.id.tvDesc);
        TextView timeView = holder.findView(R.id.tvTime);
        TextView amountView = holder.findView(R.id.tvAmount);

        WalletRecord record = item.getRecord();

        // A row without a record or info only gets the default avatar, and its other views are not
        // touched.
        if (record == null || record.info == null) {
            avatarView.setImageResource(R.mipmap.user_default_avatar_round);
            return;
        }

        //设置默认值
        int amountTextColor;
        double amount = record.info.getValueAsDouble("amount", 0.0);
        String description = "";
        String avatar = null;
        long time = 0L;

        if (record.sourceType == WalletRecordSourceTypeEnums.EXPEND) {
            amountTextColor = R.color.badge_red;
        } else {
            amountTextColor = R.color.colorAccent;
        }

        StringBuilder descPrefix = new StringBuilder();

        // Name, avatar and time come from the expend or income sub-object that matches the source
        // type. If that sub-object is absent, the description stays empty, the time text is blank
        // and the default avatar is used.
        if (record.sourceType == WalletRecordSourceTypeEnums.EXPEND) {
            UMSJSONObject info = item.getRecord().info.getJSONObject("expend");
            if (info != null) {
                time = record.info.getValueAsLong("createTime", 0L);
                avatar = info.getValueAsString("avatar");
                description = info.getString("name");
            }
            // Prefix depends on the record type; unmatched types get no prefix.
            switch (record.recordType) {
                case RED_PACKET:
                    descPrefix.append("[红包支出]");
                    break;
                case TRANSFER:
                    descPrefix.append("[转账支出]");
                    break;
            }
        } else {
            UMSJSONObject info = item.getRecord().info.getJSONObject("income");
            if (info != null) {
                time = record.info.getValueAsLong("createTime", 0L);
                avatar = info.getValueAsString("avatar");
                description = info.getString("name");
            }
            // Income records also have a REFUND prefix case. Other record types get no prefix.
            switch (record.recordType) {
                case RED_PACKET:
                    descPrefix.append("[红包收入]");
                    break;
                case TRANSFER:
                    descPrefix.append("[转账收入]");
                    break;
                case REFUND:
                    descPrefix.append("[转账退回]");
                    break;
            }
        }

        descView.setText(descPrefix.append(description));

        //设置金额文本
        amountView.setText("");
        amountView.setTextColor(mContext.getResources().getColor(amountTextColor));
        if (record.sourceType == WalletRecordSourceTypeEnums.EXPEND) {
            amountView.append("-");
        } else {
            amountView.append("+");
        }
        amountView.append(String.format("%.2f", amount));

        //设置时间文本
        if (time > 0) {
            timeView.setText(TimeUtil.getFriendlyTimeSpanByNow(time));
        } else {
            timeView.setText("");
        }

        if (avatar != null) {
            ImageLoader.displayUserAvatar(mContext, avatar, holder.findView(R.id.avatar));
        } else {
            avatarView.setImageResource(R.mipmap.user_default_avatar_round);
        }
    }

    @Override
    public void convertHeader(@NotNull BaseViewHolder holder, @Nullable BillItem item) {
        // The header shows its yyyy-MM key and that month's totals, which countBill computes from
        // dataSources at bind time.
        holder.setText(R.id.tvData, item.getDateString());
        holder.setText(R.id.tvMonthBillCount, countBill(item.getDateString()));
    }
}
