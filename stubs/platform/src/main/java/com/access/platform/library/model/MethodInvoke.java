package com.access.platform.library.model;

/** Stand-in for the platform core's enum: game calls recorded by AccessDynamicMgr.GameInvoke. */
public enum MethodInvoke {
    M_INIT, M_LOGIN, M_LOGOUT, M_PAY
}
