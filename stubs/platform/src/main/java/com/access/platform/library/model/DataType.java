package com.access.platform.library.model;

/**
 * Stand-in for the platform core's report types (AccessDataMgr.SendData). The three role events
 * are "base events"; their event name is the ACTION value of the map form of a report.
 */
public enum DataType {
    CUSTOMER_ACTION("customer_action"), CreateRole("create_role"), EnterServer("enter_server"), LevelUp("level_up");

    private final String event;

    DataType(String event) {
        this.event = event;
    }

    /** Event name put under "ACTION" in the map form of a report. */
    public String getEvent() {
        return event;
    }
}
