/*
 * Connects the platform's channel hooks to the HL account and payment SDKs and to the AppsFlyer,
 * TouTiao, GDT and Kuaishou trackers. applicationInit sets up the trackers, then initialises the
 * account SDK on a pooled thread; that SDK's listener passes init, login and logout outcomes to
 * the inherited hlSystemListener and hlAccountListener. Payment runs in steps: pay builds and
 * checks HLPayParams, checkOkStartPay starts payment with the offered pay types, and
 * createOrderIdSuccess launches the WeChat or Alipay flow. The lifecycle overrides report ACTIVE,
 * BACKGROUND or TERMINATE to AccessDynamicMgr and pass resume, pause and permission results on to
 * the trackers.
 */
package com.belrevex.access.channel.impl;

import android.app.Activity;

import com.access.platform.library.AccessDynamicMgr;
import com.access.platform.library.model.AppStatus;
import com.access.platform.library.model.MethodInvoke;
import com.access.platform.library.model.OrderInfo;
import com.access.platform.library.model.PayType;
import com.access.platform.library.model.SdkViewFlag;
import com.access.platform.library.model.UserInfo;
import com.belrevex.access.account.common.HLAccountSDK;
import com.belrevex.access.account.interf.HLAccountListener;
import com.belrevex.access.account.interf.HLExitCallback;
import com.belrevex.access.account.model.HLLoginResult;
import com.belrevex.access.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.access.open.fastaccess.channel.request.PayParams;
import com.belrevex.access.open.fastaccess.channel.result.LoginResult;
import com.belrevex.access.open.fastaccess.interf.HLPaymentListener;
import com.belrevex.access.open.fastaccess.utils.Logger;
import com.belrevex.access.open.fastaccess.utils.ThreadPoolManager;
import com.belrevex.access.pay.interf.HLPayListener;
import com.belrevex.access.pay.model.HLPayParams;
import com.belrevex.access.pay.utils.HLPayUtils;

import java.util.List;

public class AccessChannelImpl extends AbstractChannelInterfaceImpl {
    /**
     * Only pay writes this field, and each call builds a new request that replaces the previous
     * one.
     */
    private HLPayParams hlPayParams;

    @Override
    public void applicationInit(final Activity activity) {
        // AppsFlyer is initialised first, so the event its listener registration sends is not
        // dropped; the other trackers are initialised after their listeners are registered.
        AppSflyerUtil.init(activity, mOaid);
        initData(activity);
        TouTiaoUtil.init(activity);
        GDTUtil.init(activity);
        KuaishouUtil.init(activity);

        Logger.i("BELREVEXChannelImpl applicationInit");
        // The M_INIT report and the account SDK init run on CACHED_EXECUTOR, so applicationInit
        // returns without waiting for either of them.
        Runnable runnable = () -> {
            AccessDynamicMgr.dynamicInstance().GameInvoke(MethodInvoke.M_INIT);
            HLAccountSDK.getInstance().init(activity, new HLAccountListener() {
                @Override
                public void onInitSuccess() {
                    Logger.i("初始化成功");
                    // Success reaches the base class through initFinish, while failure goes
                    // straight to hlSystemListener with an empty message.
                    initFinish();
                }

                @Override
                public void onInitFailed() {
                    Logger.i("初始化失败");
                    hlSystemListener.onInitFailed("");
                }

                @Override
                public void onLoginSuccess(HLLoginResult result) {
                    // The SDK's token and ids are copied into the platform LoginResult and passed
                    // to hlAccountListener on the calling thread, whereas the failure and logout
                    // callbacks below are posted to mActivity's UI thread.
                    LoginResult loginResult = new LoginResult();
                    loginResult.setAccessToken(result.getAccessToken());
                    loginResult.setChannel(result.getChannel());// 接入SDK渠道名
                    loginResult.setChannelUid(result.getChannelUid());// 接入SDK用户id
                    loginResult.setUid(result.getUid());
                    hlAccountListener.onLoginSuccess(loginResult);
                }

                @Override
                public void onLoginFailed(String message) {
                    mActivity.runOnUiThread(() -> hlAccountListener.onLoginFailed(message));
                }

                @Override
                public void onLogout(Object... objects) {
                    mActivity.runOnUiThread(() -> {
                        // M_LOGOUT is reported before the null check, so the platform learns of
                        // the logout even when no account listener is set.
                        AccessDynamicMgr.dynamicInstance().GameInvoke(MethodInvoke.M_LOGOUT);
                        if (null != hlAccountListener) {
                            hlAccountListener.onLogout(objects);
                        }
                    });
                }
            });
        };
        ThreadPoolManager.CACHED_EXECUTOR.execute(runnable);
    }

    @Override
    protected void login(SdkViewFlag sdkViewFlag) {
        // M_LOGIN is reported to AccessDynamicMgr before the SDK login view described by
        // sdkViewFlag opens.
        AccessDynamicMgr.dynamicInstance().GameInvoke(MethodInvoke.M_LOGIN);
        HLAccountSDK.getInstance().login(mActivity, sdkViewFlag);
    }

    private void initData(Activity activity) {
        // Registers each tracker's data listener with AccessDataMgr; AppSflyerUtil.LocalRegister
        // also logs one event straight away, which is dropped unless AppsFlyer init has already
        // run.
        AppSflyerUtil.LocalRegister(activity);
        TouTiaoUtil.LocalRegister();
        KuaishouUtil.LocalRegister();
        GDTUtil.LocalRegister();
    }

    @Override
    protected LoginResult loginSuccess(final UserInfo userInfo) {
        Logger.i("开始显示悬浮窗!");
        // 登录方法返回成功
        mActivity.runOnUiThread(() -> HLAccountSDK.getInstance().loginResultInfoSuccess(userInfo));
        return super.loginSuccess(userInfo);
    }

    /**
     * 实名认证
     */
    @Override
    public void onRealName(final Activity activity) {
        HLAccountSDK.getInstance().realName(activity);
    }

    @Override
    protected void logout() {
        HLAccountSDK.getInstance().logout();
    }

    @Override
    protected boolean isOfficial() {
        return true;
    }

    @Override
    public void loadSystemSuccess(final Activity activity) {

    }

    @Override
    public void sdkLogoutSuccess() {
        // The SDK is told first; the account listener then receives a logout carrying a single
        // empty-string argument, the same varargs shape the SDK's onLogout passes on.
        HLAccountSDK.getInstance().logoutSuccess();
        if (null != hlAccountListener) {
            hlAccountListener.onLogout(new Object[]{""});
        }
    }

    /**
     * 本地支付发起方法
     */
    @Override
    protected void pay(PayParams payParams, HLPaymentListener HLPayListener) {
        // pay itself only checks the order; the platform's opt value travels as the HL extend
        // field, and the later steps run in checkOkStartPay and createOrderIdSuccess.
        AccessDynamicMgr.dynamicInstance().GameInvoke(MethodInvoke.M_PAY);
        hlPayParams = new HLPayParams();
        hlPayParams.setItemId(payParams.getItemId());
        hlPayParams.setAmount(payParams.getAmount());
        hlPayParams.setExtend(payParams.getOpt());
        hlPayParams.setItemName(payParams.getItemName());
        hlPayParams.setCallbackInfo(payParams.getCallbackInfo());
        hlPayParams.setCurrency(payParams.getCurrency());
        HLPayUtils.getInstance().checkPay(hlPayParams);
    }

    /**
     * 根据服务订单创建返回结果
     */
    @Override
    public void checkOkStartPay(List<PayType> payTypeList) {
        // The offered pay types go to HLPayUtils, and each outcome it reports is relayed to the
        // inherited hlPaymentListener.
        HLPayUtils.getInstance().startPay(mActivity, payTypeList, new HLPayListener() {
            @Override
            public void onPaySuccess(String orderNo) {
                hlPaymentListener.onPaySuccess(orderNo);
            }

            @Override
            public void onPayFailed(String msg) {
                hlPaymentListener.onPayFailed(msg);
            }
        });

    }

    @Override
    public void createOrderIdSuccess(PayType payType, OrderInfo orderInfo) {
        Logger.i("开始拉起支付");
        // Only WxPay and AliPay start a payment; any other PayType does nothing here, and
        // orderInfo is not passed on.
        if (payType == PayType.WxPay) {
            HLPayUtils.getInstance().payWX();
        } else if (payType == PayType.AliPay) {
            HLPayUtils.getInstance().payALi();
        }
    }

    /**
     * 打开子账号界面
     */
    @Override
    public void startSubAccount(final Activity activity) {
        HLAccountSDK.getInstance().startSubAccount(activity);
    }

    @Override
    protected void exit() {
        // Without a system listener the SDK exit is never started, so neither exit callback can
        // run.
        if (null == hlSystemListener ) {
            return;
        }
        HLAccountSDK.getInstance().exit("", new HLExitCallback() {
            @Override
            public void onExitSuccess(String s) {
                // Only a confirmed exit marks the app TERMINATE; a custom exit leaves the status
                // as it is and just notifies the listener.
                AccessDynamicMgr.dynamicInstance().AppStatus(AppStatus.TERMINATE);
                hlSystemListener.onExitSuccess(s);
            }

            @Override
            public void onCustomExit(String s) {
                hlSystemListener.onCustomExit();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reports ACTIVE and sends GDT a START_APP event, so each return from the
        // background logs another launch.
        AccessDynamicMgr.dynamicInstance().AppStatus(AppStatus.ACTIVE);
        GDTUtil.launchApp();
        KuaishouUtil.onResume(mActivity);
        TouTiaoUtil.isResume(mActivity,true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Matches onResume: it reports BACKGROUND status and sends the pause signals to Kuaishou
        // and TouTiao.
        AccessDynamicMgr.dynamicInstance().AppStatus(AppStatus.BACKGROUND);
        KuaishouUtil.onPause(mActivity);
        TouTiaoUtil.isResume(mActivity,false);
    }

    @Override
    protected void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Kuaishou is the only tracker that receives permission results.
        KuaishouUtil.onRequestPermissionsResult(mActivity,requestCode, permissions, grantResults);

    }
}
