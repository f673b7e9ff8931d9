/*
 * Collects a report's game data in one map keyed by the platform's data flags: each setter stores
 * its value under one flag, each getter reads that flag back and returns null when nothing was
 * set, and toDataMap copies out the entries that hold a value.
 */
package com.belrevex.access.open.fastaccess.channel.request;

import com.access.platform.library.model.DataFlag;

import java.util.EnumMap;
import java.util.Map;

/**
 * The game data of a report: the role and server, and for custom events the action name
 * (extendAction) with its phylum, class field and extra text. Unset values are not sent.
 */
public class PlayerInfo {
    /**
     * One EnumMap holds every value, so each flag has at most one: setting a field again replaces
     * its earlier value, and setting null keeps the key with a null value.
     */
    private final Map<DataFlag, String> data = new EnumMap<>(DataFlag.class);

    public String getRoleId() {
        return data.get(DataFlag.ROLE_ID);
    }

    public void setRoleId(String roleId) {
        data.put(DataFlag.ROLE_ID, roleId);
    }

    public String getRoleName() {
        return data.get(DataFlag.ROLE_NAME);
    }

    public void setRoleName(String roleName) {
        data.put(DataFlag.ROLE_NAME, roleName);
    }

    public String getRoleLevel() {
        return data.get(DataFlag.ROLE_LEVEL);
    }

    public void setRoleLevel(String roleLevel) {
        data.put(DataFlag.ROLE_LEVEL, roleLevel);
    }

    public String getServerId() {
        return data.get(DataFlag.SERVER_ID);
    }

    public void setServerId(String serverId) {
        data.put(DataFlag.SERVER_ID, serverId);
    }

    public String getServerName() {
        return data.get(DataFlag.SERVER_NAME);
    }

    public void setServerName(String serverName) {
        data.put(DataFlag.SERVER_NAME, serverName);
    }

    public String getVipLevel() {
        return data.get(DataFlag.VIP_LEVEL);
    }

    public void setVipLevel(String vipLevel) {
        data.put(DataFlag.VIP_LEVEL, vipLevel);
    }

    public String getExtendAction() {
        return data.get(DataFlag.EXTEND_ACTION);
    }

    public void setExtendAction(String extendAction) {
        data.put(DataFlag.EXTEND_ACTION, extendAction);
    }

    public String getPhylum() {
        return data.get(DataFlag.PHYLUM);
    }

    public void setPhylum(String phylum) {
        data.put(DataFlag.PHYLUM, phylum);
    }

    public String getClassField() {
        return data.get(DataFlag.CLASS_FIELD);
    }

    public void setClassField(String classField) {
        data.put(DataFlag.CLASS_FIELD, classField);
    }

    public String getExtra() {
        return data.get(DataFlag.EXTRA);
    }

    public void setExtra(String extra) {
        data.put(DataFlag.EXTRA, extra);
    }

    /** The set values keyed by their platform data flag. */
    public Map<DataFlag, String> toDataMap() {
        // Builds a fresh EnumMap on each call, so the caller may change the result without
        // touching this object, and iteration follows DataFlag's declaration order.
        Map<DataFlag, String> map = new EnumMap<>(DataFlag.class);
        for (Map.Entry<DataFlag, String> entry : data.entrySet()) {
            // Skips null values, so a field set to null is left out like one never set: after
            // setRoleId("42") and setRoleName(null), the map holds only ROLE_ID.
            if (entry.getValue() != null) {
                map.put(entry.getKey(), entry.getValue());
            }
        }
        return map;
    }
}
