package com.access.platform.library.model.notify;

import com.access.platform.library.model.notify.jni.NotifyData;

import java.util.Map;

/**
 * Stand-in for the platform core's data report callback (AccessDataMgr.Register). Every report
 * comes in both forms: first as NotifyData, then as a flat map (keys extendAction, ACTION, uid,
 * udid, price, orderId, currency, payState and the game data keys).
 */
public interface CoreDataNotify {
    void ReportData(NotifyData notifyData);

    default void ReportData(Map<String, String> data) {
    }
}
