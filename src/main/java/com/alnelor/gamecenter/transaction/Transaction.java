/*
 * Carries one pending order as a plain mutable bean: each field has a getter and setter, none is
 * checked or derived, and a new instance starts with zero in the int fields and null in the
 * strings.
 */
package com.alnelor.gamecenter.transaction;

/**
 * A paid order waiting in the SQLite table until the server accepts its report; times counts the
 * scanner's tries.
 */
public class Transaction {
    /**
     * An int code stored as given; nothing here limits its range.
     */
    private int src;
    /**
     * An int status stored as given, read and written only through getOrderSatus and
     * setOrderSatus.
     */
    private int orderSatus;
    /**
     * setTimes replaces the count, so counting a try means reading it, adding one and writing it
     * back.
     */
    private int times;
    private String appId;
    private String gameId;
    private String uid;
    private String roleId;
    private String serverId;
    private String serverName;
    /**
     * Nothing here ties orderId to productId or checks either for null or uniqueness.
     */
    private String orderId;
    private String productId;
    /**
     * Stored as opaque text together with dataSignature; this class never parses it or checks one
     * against the other.
     */
    private String purchaseData;
    private String dataSignature;
    /**
     * Held apart from dataSignature and never recomputed here when other fields change.
     */
    private String sign;

    public int getSrc() {
        return src;
    }

    public void setSrc(int src) {
        this.src = src;
    }

    public int getOrderSatus() {
        return orderSatus;
    }

    public void setOrderSatus(int orderSatus) {
        this.orderSatus = orderSatus;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public void setPurchaseData(String purchaseData) {
        this.purchaseData = purchaseData;
    }

    public String getDataSignature() {
        return dataSignature;
    }

    public void setDataSignature(String dataSignature) {
        this.dataSignature = dataSignature;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
