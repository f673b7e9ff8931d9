/*
 * Holds one purchase request (amount, item id and name, count, pass-through callback info,
 * currency and a string extension map) and lets it travel between components as a Parcelable.
 * HLPayUtils.checkPay copies its item name, item id, amount, currency and callback info into a
 * PayInfo, so count and the extension map go no further along that path. The write order in
 * writeToParcel and the read order in the Parcel constructor must match field for field.
 */
package com.belrevex.access.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class HLPayParams implements Parcelable {
    private int amount; //价格
    private String itemId; //产品id
    private String itemName; //产品名称
    private int count; //产品数量
    private Map<String,String> extend; //扩展项
    private String callbackInfo; //透传参数，用于回传
    private String currency; //货币

    public HLPayParams(){}

    /**
     * itemId, count, currency and the extension map keep their defaults of null or 0 here.
     */
    public HLPayParams(String itemName, int amount, String callbackInfo){
        this.amount = amount;
        this.itemName = itemName;
        this.callbackInfo = callbackInfo;
    }

    /**
     * Creates the map on first use and never overwrites an existing non-null value:
     * addExtendParam("a","1") returns "1", then addExtendParam("a","2") also returns "1" and the
     * map still holds "1".
     */
    public String addExtendParam(String key, String value) {
        if (extend == null) {
            extend = new HashMap<String, String>();
        }
        String lastValue = extend.get(key);
        if (lastValue != null) {
            return lastValue;
        }
        extend.put(key, value);
        return value;
    }

    /**
     * Returns null both when no extension has been added yet and when the key is absent.
     */
    public String getExtendParam(String key) {
        if (extend == null) {
            return null;
        }
        return extend.get(key);
    }

    /**
     * Returns the live map, or null if none was set or added, so callers' changes affect this
     * object.
     */
    public Map<String, String> getExtend() {
        return extend;
    }

    /**
     * Leaves out currency and the extension map, so two requests that differ only in those fields
     * print the same.
     */
    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("pay:")
                .append("itemId=")
                .append(itemId)
                .append(",")
                .append("itemName=" + itemName)
                .append(",")
                .append("amount=" + amount)
                .append(",")
                .append("count=" + count)
                .append(",")
                .append("callbackInfo=" + callbackInfo);

        return buffer.toString();
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCallbackInfo() {
        return callbackInfo;
    }

    public void setCallbackInfo(String callbackInfo) {
        this.callbackInfo = callbackInfo;
    }

    public void setExtend(Map<String, String> extend) {
        this.extend = extend;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The sequence amount, itemId, itemName, count, callbackInfo, extend, currency is the wire
     * format: reordering or adding a field here without the same change in the Parcel constructor
     * shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.amount);
        dest.writeString(this.itemId);
        dest.writeString(this.itemName);
        dest.writeInt(this.count);
        dest.writeString(this.callbackInfo);
        dest.writeMap(this.extend);
        dest.writeString(this.currency);
    }

    protected HLPayParams(Parcel in) {
        this.amount = in.readInt();
        this.itemId = in.readString();
        this.itemName = in.readString();
        this.count = in.readInt();
        this.callbackInfo = in.readString();
        // Gives back a HashMap whatever map type was written, or null if extend was null when
        // written.
        this.extend = in.readHashMap(HLPayParams.class.getClassLoader());
        this.currency = in.readString();
    }

    public static final Creator<HLPayParams> CREATOR = new Creator<HLPayParams>() {
        @Override
        public HLPayParams createFromParcel(Parcel source) {
            return new HLPayParams(source);
        }

        @Override
        public HLPayParams[] newArray(int size) {
            return new HLPayParams[size];
        }
    };

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
