package com.access.platform.library.model.notify.jni;

import com.access.platform.library.model.DataType;

import java.util.Map;

/**
 * Stand-in for the platform core's data report. Everything but the action, extend action and
 * result is read from the report's game data map (keys uid, udid, adChannel, price, itemId,
 * itemName, currency, orderId, payState, and the DataFlag keys such as roleId, roleLevel).
 */
public class NotifyData {
    private final DataType action;
    private final String extendAction;
    private final boolean result;
    private final Map<String, String> gameData;

    public NotifyData(DataType action, String extendAction, boolean result, Map<String, String> gameData) {
        this.action = action;
        this.extendAction = extendAction;
        this.result = result;
        this.gameData = gameData;
    }

    public DataType getAction() {
        return action;
    }

    /** True for the role events (CreateRole, EnterServer, LevelUp); their extend action is "". */
    public boolean isBaseEvent() {
        return action != DataType.CUSTOMER_ACTION;
    }

    /** Never null: "open_app", "login", "startpay", "payment", "logout", "exit", a game action or "". */
    public String getExtendAction() {
        return extendAction;
    }

    public boolean isResult() {
        return result;
    }

    public Map<String, String> getGameData() {
        return gameData;
    }

    public String getUserId() {
        return gameData.get("uid");
    }

    public String getAdChannel() {
        return gameData.get("adChannel");
    }

    /** In fen. */
    public String getPrice() {
        return gameData.get("price");
    }

    public String getItemId() {
        return gameData.get("itemId");
    }

    public String getItemName() {
        return gameData.get("itemName");
    }

    public String getCurrency() {
        return gameData.get("currency");
    }

    public String getRoleId() {
        return gameData.get("roleId");
    }

    public String getRoleLevel() {
        return gameData.get("roleLevel");
    }
}
