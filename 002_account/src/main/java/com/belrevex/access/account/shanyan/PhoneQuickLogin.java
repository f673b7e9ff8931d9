/*
 * Wraps the Shanyan one-key phone login SDK (OneKeyLoginManager) behind a process-wide instance.
 * init sets an 8-second pre-fetch timeout and initializes the SDK; only when init returns 1022
 * does it pre-fetch the phone number. A successful pre-fetch sets Config.hasShanYanLogin and
 * Config.shanYanPhoneNum and answers 0, while either failure sends a CustomerAction report through
 * FastSdk and answers -1. quickLogin then opens the SDK's auth flow and hands the token to
 * AccessUserMgr, reporting failures through HLAccountSDK's registered listener.
 */
package com.belrevex.access.account.shanyan;

import android.content.Context;

import com.access.platform.library.AccessUserMgr;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.LoginAuthListener;
import com.belrevex.access.account.common.Config;
import com.belrevex.access.account.common.HLAccountSDK;
import com.belrevex.access.account.interf.CommonCallback;
import com.belrevex.access.open.fastaccess.channel.FastSdk;
import com.belrevex.access.open.fastaccess.channel.request.EventType;
import com.belrevex.access.open.fastaccess.channel.request.PlayerInfo;
import com.belrevex.access.open.fastaccess.utils.Logger;
import com.belrevex.access.open.fastaccess.utils.ThreadPoolManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneQuickLogin {
    public static PhoneQuickLogin phoneQuickLogin;

    /**
     * Lazily creates the shared instance on the first call and returns that same object on every
     * later call.
     */
    public static PhoneQuickLogin getInstance(Context context) {
        if (phoneQuickLogin == null) {
            phoneQuickLogin = new PhoneQuickLogin();
        }
        return phoneQuickLogin;
    }

    /**
     * Forwards the flag straight to the SDK's own singleton; this class keeps no copy of it.
     */
    public void setDebug(boolean debug) {
        OneKeyLoginManager.getInstance().setDebug(debug);
    }

    /**
     * 初始化一键登录并预取号
     */
    public void init(Context context, String appId, CommonCallback commonCallback) {
        // 设置预取号超时时间，单位为秒
        OneKeyLoginManager.getInstance().setTimeOutForPreLogin(8);
        OneKeyLoginManager.getInstance().init(context.getApplicationContext(), appId, new InitListener() {
            @Override
            public void getInitStatus(int code, String result) {
                Logger.i("初始化： code==" + code + "   result==" + result);
                // 1022 is the only code taken as success, both here and for the pre-fetch below;
                // any other code goes to the failure branch.
                if (code == 1022) {
                    // Pre-fetch is chained inside the init callback, so it starts only after a
                    // successful init; commonCallback is answered exactly once, from whichever
                    // branch ends the chain.
                    OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
                        @Override
                        public void getPhoneInfoStatus(int code, String result) {
                            Logger.i("预取号： code==" + code + "   result==" + result);
                            if (code == 1022) {
                                // The flag is set before parsing, so it stays true even when the
                                // JSON lacks a number; getString then throws, the catch only
                                // prints the trace, and shanYanPhoneNum keeps its previous value.
                                Config.hasShanYanLogin = true;
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    Config.shanYanPhoneNum = jsonObject.getString("number");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Success is reported as 0 with an empty message whether or not
                                // the number was parsed.
                                commonCallback.onResult(0, "");
                            } else {
                                // Pre-fetch failure is reported with phylum 199 and the raw code
                                // and result, before the caller receives -1.
                                PlayerInfo info = new PlayerInfo();
                                info.setExtendAction("get_phonequick_failed");
                                info.setPhylum("199");
                                info.setClassField("code:" + code + ", result:" + result);
                                FastSdk.report(EventType.CustomerAction, info);

                                commonCallback.onResult(-1, "一键登录预取号失败");
                            }
                        }
                    });
                } else {
                    // Init failure uses phylum 198 and skips the pre-fetch entirely; the caller
                    // receives -1 with an init-failure message.
                    PlayerInfo info = new PlayerInfo();
                    info.setExtendAction("init_phonequick_failed");
                    info.setPhylum("198");
                    info.setClassField("code:" + code + ", result:" + result);
                    FastSdk.report(EventType.CustomerAction, info);

                    commonCallback.onResult(-1, "一键登录初始化失败");
                }
            }
        });
    }

    public void quickLogin(Context context, QuickLoginListener quickLoginListener) {
        // Failures and cancellation go to the listener registered on HLAccountSDK; the success
        // path continues through AccessUserMgr.
        OneKeyLoginManager.getInstance().loginAuth(new LoginAuthListener() {
            @Override
            public void getLoginTokenStatus(int code, String result) {
                try {
                    // Only code 1000 takes the token path; optString returns an empty string
                    // rather than throwing when "token" is absent, so an empty token can still be
                    // passed on.
                    if (code == 1000) {
                        JSONObject jsonObject = new JSONObject(result);
                        String token = jsonObject.optString("token");
                        Logger.i("code:" + code);
                        // The token exchange runs on the cached pool, off the SDK's callback
                        // thread; an exception thrown inside run() is not seen by the catch below.
                        ThreadPoolManager.CACHED_EXECUTOR.execute(new Runnable() {
                            @Override
                            public void run() {
                                AccessUserMgr.userInstance().QuickPhone(token);
                            }
                        });
                    } else if (code == 1011) {
                        HLAccountSDK.getInstance().mHLAccountListener.onLoginFailed("login cancel");
                    } else {
                        HLAccountSDK.getInstance().mHLAccountListener.onLoginFailed("login failed");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    HLAccountSDK.getInstance().mHLAccountListener.onLoginFailed(e.getMessage());
                }

            }
        });
    }


    public interface QuickLoginListener {
        void onLoginSucc();
    }

}
