package com.access.platform.library.model.notify;

import com.access.platform.library.model.AccountType;
import com.access.platform.library.model.OrderInfo;
import com.access.platform.library.model.PayType;
import com.access.platform.library.model.UserInfo;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the platform core's callback to the framework: the one sink the framework
 * (FastSdk) registers with {@code AccessConfigMgr.cfgInstance().SetNotify(...)}. Every platform
 * event that the framework turns into a channel hook passes through here.
 */
public interface CoreNotify {
    /** SetCfg finished: config loaded (true) or missing/unreadable (false, with the reason). */
    void InitResult(boolean success, String msg);

    void LoginSuccess(UserInfo userInfo);

    void LoginFailure(String reason);

    void LogoutSuccess();

    /** RealName answered: passed (true) or refused with the reason. */
    void RealNameResult(boolean success, String msg);

    /** CheckPay passed: the pay types the channel may offer. */
    void CheckPayOk(List<PayType> payTypes);

    /** StartPayChannel made an order. */
    void CreateOrderSuccess(PayType payType, OrderInfo orderInfo);

    /** An order ended (CheckPay refused, unpaid, PaymentFailure...). */
    void PayResult(boolean success, String orderId, String msg);

    /** FetchGoods: one map per goods (keys productId, price, currency, productName, productDesc, showTag). */
    void GoodsResult(List<Map<String, String>> goods);

    void ChannelAuth(AccountType accountType);

    void Binding(AccountType accountType, boolean success);

    /** AccessDynamicMgr.FinishDialog / CancelDialog: close the SDK screens (cancel = true for CancelDialog). */
    void CloseDialog(boolean cancel);
}
