/*
 * Serializable bean describing one server entry: its id, product, display name, address, status,
 * sort order, type, hot value, description and purchase settings. Every field is a boxed type or
 * String, so any of them is null until set. The accessors are plain gets and sets with no
 * validation or defaults.
 */
package com.belrevex.access.account.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape; adding,
 * removing or retyping a field makes previously serialized instances unreadable.
 */
public class ServerInfo implements Serializable {
    private String serverId;
    /**
     * Boxed Integer, as with serverOrder, serverType and hot: assigning the getter's result to an
     * int while it is still null throws NullPointerException.
     */
    private Integer productId;
    private String serverName;
    private String serverAddress;
    private String serverStatus;
    private Integer serverOrder;
    private Integer serverType;
    private Integer hot;
    private String description;
    /**
     * Boxed Boolean with three states (null, true, false); using the getter directly in an if
     * throws NullPointerException while it is unset.
     */
    private Boolean purchaseOpen;
    private String purchaseNotifyUrl;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public String getServerStatus() {
        return serverStatus;
    }

    public void setServerStatus(String serverStatus) {
        this.serverStatus = serverStatus;
    }

    public Integer getServerOrder() {
        return serverOrder;
    }

    public void setServerOrder(Integer serverOrder) {
        this.serverOrder = serverOrder;
    }

    public Integer getServerType() {
        return serverType;
    }

    public void setServerType(Integer serverType) {
        this.serverType = serverType;
    }

    public Integer getHot() {
        return hot;
    }

    public void setHot(Integer hot) {
        this.hot = hot;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getPurchaseOpen() {
        return purchaseOpen;
    }

    public void setPurchaseOpen(Boolean purchaseOpen) {
        this.purchaseOpen = purchaseOpen;
    }

    public String getPurchaseNotifyUrl() {
        return purchaseNotifyUrl;
    }

    public void setPurchaseNotifyUrl(String purchaseNotifyUrl) {
        this.purchaseNotifyUrl = purchaseNotifyUrl;
    }
}
