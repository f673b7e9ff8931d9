package com.belrevex.access.open.fastaccess.channel.request;

import com.access.platform.library.model.DataType;

/**
 * The game's report events (FastSdk.report) and the platform report type each one is sent as.
 */
public enum EventType {
    CreateRole(DataType.CreateRole),
    EnterServer(DataType.EnterServer),
    LevelUp(DataType.LevelUp),
    /** A custom event, named by PlayerInfo's extendAction. */
    CustomerAction(DataType.CUSTOMER_ACTION);

    private final DataType dataType;

    EventType(DataType dataType) {
        this.dataType = dataType;
    }

    public DataType getDataType() {
        return dataType;
    }
}
