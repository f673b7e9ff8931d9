package com.access.platform.library.model;

/** Stand-in for the platform core's enum: advertising ids stored by AccessDynamicMgr.UpdateAdData. */
public enum ReportAdType {
    APPSFLYER_ID, GOOGLE_AID
}
