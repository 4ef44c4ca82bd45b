/*
 * Represents one row of a sectioned bill list. Each row is either a header carrying dateString or
 * a content row carrying a WalletRecord, and isHead chooses which. Setters return this so a row
 * can be built in one chain.
 */
package com.mirotix.android.wahoo.bean;

import app.friend.bean.WalletRecord;
import com.chad.library.adapter.base.entity.SectionEntity;

public class BillItem implements SectionEntity {
    // 日期分组
    public String dateString;
    public boolean isHead = false;

    // 具体内容
    public WalletRecord record;

    @Override
    public int getItemType() {
        // Headers report -99 and records -100, so the two kinds of row get distinct item types.
        return isHead ? -99 : -100;
    }

    public boolean isHeader() {
        return isHead;
    }

    public boolean isHead() {
        return isHead;
    }

    public BillItem setHead(boolean head) {
        isHead = head;
        return this;
    }

    public String getDateString() {
        return dateString;
    }

    public BillItem setDateString(String dateString) {
        this.dateString = dateString;
        return this;
    }

    public WalletRecord getRecord() {
        return record;
    }

    public BillItem setRecord(WalletRecord record) {
        this.record = record;
        return this;
    }

}
