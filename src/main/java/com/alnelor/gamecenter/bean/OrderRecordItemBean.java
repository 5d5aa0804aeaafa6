/*
 * One order row with each field kept as text, so PayRecordAdapter shows amount, time and state
 * exactly as received.
 */
package com.alnelor.gamecenter.bean;

/**
 * One order as the pay records show it.
 */
public class OrderRecordItemBean {
    private String orderId;
    private String productName;
    private String amount;
    private String time;
    private String state;

    public String getOrderId() {
        return orderId;
    }

    public String getProductName() {
        return productName;
    }

    public String getAmount() {
        return amount;
    }

    public String getTime() {
        return time;
    }

    public String getState() {
        return state;
    }
}
