package com.access.platform.library.model;

/** Stand-in for the platform core's enum: the trackers a data notify is registered for (AccessDataMgr.Register). */
public enum AdType {
    AF, Access, FireBase, GDT, KUAISHOU, TouTiao
}
