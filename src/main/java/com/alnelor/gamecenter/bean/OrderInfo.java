/*
 * An immutable record of a paid order, built once in pay and then passed to reporting and
 * tracking.
 */
package com.alnelor.gamecenter.bean;

/**
 * A paid order as it is reported: the game's order with the store's order id.
 */
public class OrderInfo {
    private final String serverId;
    private final String roleId;
    private final String productId;
    /**
     * The game's own order id from HRGOrder.
     */
    private final String cpOrderId;
    private final String serverName;
    /**
     * The store's orderId from the purchase JSON, or "" when it is missing or unreadable.
     */
    private final String thirdOrderId;

    /**
     * Argument order matters: all six are strings, so swapped arguments still compile.
     */
    public OrderInfo(String serverId, String roleId, String productId, String cpOrderId, String serverName, String thirdOrderId) {
        this.serverId = serverId;
        this.roleId = roleId;
        this.productId = productId;
        this.cpOrderId = cpOrderId;
        this.serverName = serverName;
        this.thirdOrderId = thirdOrderId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getProductId() {
        return productId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getThirdOrderId() {
        return thirdOrderId;
    }
}
