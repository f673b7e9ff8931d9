package com.access.platform.library.model;

/** Stand-in for the platform core's enum: what an SMS code is sent for (AccessUserMgr.SendVerifyCode). */
public enum VerifyCodeType {
    LOGIN
}
