/*
 * Holds what the game passes to pay: its own order id, the product to buy, and the role and server
 * the purchase is for.
 */
package com.alnelor.gamecenter.bean;

/**
 * The game's order: its own order id and the product, role and server it is for.
 */
public class HRGOrder {
    /**
     * Passed to the store purchase and carried on as OrderInfo's cpOrderId.
     */
    private String orderId;
    private String productId;
    /**
     * Role and server fields left empty take the values last given to setGameInfo.
     */
    private String roleId;
    private String serverId;
    private String serverName;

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
}
