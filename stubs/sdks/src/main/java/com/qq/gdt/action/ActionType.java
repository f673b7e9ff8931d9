/* Stand-in for the GDT user-action SDK's action names (the SDK is not served here). */
package com.qq.gdt.action;

public class ActionType {
    public static final String START_APP = "START_APP";
    public static final String PURCHASE = "PURCHASE";
    public static final String LOGIN = "LOGIN";
    public static final String REGISTER = "REGISTER";
    public static final String CREATE_ROLE = "CREATE_ROLE";
    public static final String UPDATE_LEVEL = "UPDATE_LEVEL";
    public static final String CHECKOUT = "CHECKOUT";
}
