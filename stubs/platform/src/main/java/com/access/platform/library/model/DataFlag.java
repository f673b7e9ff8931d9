package com.access.platform.library.model;

/**
 * Stand-in for the platform core's game data keys (the Map handed to AccessDataMgr.SendData).
 * Each flag's value reaches the data notifies under getKey(), e.g. ROLE_ID as "roleId".
 */
public enum DataFlag {
    ROLE_ID("roleId"), ROLE_NAME("roleName"), ROLE_LEVEL("roleLevel"), SERVER_ID("serverId"),
    SERVER_NAME("serverName"), VIP_LEVEL("vipLevel"), PHYLUM("phylum"), CLASS_FIELD("classField"),
    EXTEND_ACTION("extendAction"), EXTRA("extra");

    private final String key;

    DataFlag(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
