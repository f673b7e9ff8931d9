package com.access.platform.library.model;

/** Stand-in for the platform core's enum: app state reported by AccessDynamicMgr.AppStatus (TERMINATE sends the "exit" event). */
public enum AppStatus {
    ACTIVE, BACKGROUND, TERMINATE
}
