/*
 * Plain holder for a UI theme: resource ids for the title logo, default icon and float-window
 * images, a company name, agreement URLs, button text, and button and background colors.
 */
package com.belrevex.access.account.model;

public class ThemeEntity {

    private int titleLogoResId;
    private int defaultIconResId;
    private int[] floatWindowResIds;
    private int floatWindowDefaultResId;
    private String companyName;
    //主页面协议部分的属性
    private String privacyAgreementUrl;
    private String userAgreementUrl;
    private String headBtnText;
    private int headBtnColor;
    private int tailBtnColor;
    //注销按钮颜色
    private int logoutBtnColor;
    private int bottomBgColor;
    //隐私协议是否可见
    private int showTv;
}
