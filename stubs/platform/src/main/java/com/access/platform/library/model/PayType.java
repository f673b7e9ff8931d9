package com.access.platform.library.model;

/**
 * Stand-in for the platform core's pay types. The pay screen shows getDesc() with the mipmap
 * icon_hl_pay_&lt;type&gt;; the app config lists the offered ones by name ("payTypes").
 */
public enum PayType {
    WxPay(1, "微信支付"), AliPay(2, "支付宝支付"), GooglePay(3, "Google Pay"), CATAPPULT(4, "Catappult");

    private final int type;
    private final String desc;

    PayType(int type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    public int getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }
}
