package com.alnelor.gamecenter.bean;

import java.util.List;

/**
 * One page of the user's orders: count is the number of rows in this page.
 */
public class OrderRecordBean {
    private int count;
    private List<OrderRecordItemBean> rows;

    public int getCount() {
        return count;
    }

    public List<OrderRecordItemBean> getRows() {
        return rows;
    }
}
