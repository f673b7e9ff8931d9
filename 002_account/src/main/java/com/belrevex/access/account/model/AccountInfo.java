/*
 * Lets an account travel through a Bundle: writeToParcel writes uid, passport and token, and
 * CREATOR rebuilds the object through the Parcel constructor. The two must use the same field
 * order.
 */
package com.belrevex.access.account.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An account handed between account screens in a Bundle: uid, passport and token.
 */
public class AccountInfo implements Parcelable {
    /**
     * 0 until setUid is called.
     */
    private long uid;
    private String passport;
    private String accessToken;

    public AccountInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; changing one order without the other puts
     * values in the wrong fields.
     */
    protected AccountInfo(Parcel in) {
        uid = in.readLong();
        passport = in.readString();
        accessToken = in.readString();
    }

    public static final Creator<AccountInfo> CREATOR = new Creator<AccountInfo>() {
        @Override
        public AccountInfo createFromParcel(Parcel in) {
            return new AccountInfo(in);
        }

        @Override
        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid);
        dest.writeString(passport);
        dest.writeString(accessToken);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getPassport() {
        return passport;
    }

    public void setPassport(String passport) {
        this.passport = passport;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
