package com.access.platform.library.model;

/** Stand-in for the platform core's enum: SDK screens (login views, real-name) reported by OpenView/CloseView; the app config names the first login view by one of these names. */
public enum SdkViewFlag {
    PHONE_CODE_LOGIN, USERNAME_LOGIN, ACCOUNT_ID_LOGIN, ACCOUNT_LIST_LOGIN, QUICK_PHONE_LOGIN, REAL_NAME_VIEW
}
