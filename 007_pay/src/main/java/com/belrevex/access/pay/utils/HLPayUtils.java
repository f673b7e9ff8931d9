/*
 * Process-wide hub shared by the pay flow: it holds the current PayInfo, the caller's listener and
 * the pay type list in public fields that HLPayActivity reads. Callers first call checkPay to
 * build the PayInfo and hand it to the platform library, then startPay to store the listener and
 * open HLPayActivity. payWX and payALi run the two channel flows against whichever activity
 * AbsActivityManager reports as current, and they report results through the stored listener. Each
 * checkPay or startPay call replaces the shared fields, so the latest request wins.
 */
package com.belrevex.access.pay.utils;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.access.platform.library.AccessFetchMgr;
import com.access.platform.library.AccessPayMgr;
import com.access.platform.library.model.PayInfo;
import com.access.platform.library.model.PayType;
import com.alipay.sdk.app.PayTask;
import com.belrevex.access.open.fastaccess.channel.AbsActivityManager;
import com.belrevex.access.open.fastaccess.utils.Logger;
import com.belrevex.access.open.fastaccess.utils.ThreadPoolManager;
import com.belrevex.access.open.fastaccess.utils.ToastUtils;
import com.belrevex.access.pay.interf.HLPayListener;
import com.belrevex.access.pay.model.HLPayParams;
import com.belrevex.access.pay.ui.HLPayActivity;
import com.belrevex.access.pay.ui.PayWebViewActivity;

import java.util.List;
import java.util.Map;

public class HLPayUtils {

    private static volatile HLPayUtils mInstance = null;
    public  HLPayListener mHlPayListener;
    public PayInfo mPayInfo;
    public List<PayType> mPayTypeList;

    private HLPayUtils() {

    }

    /**
     * Double-checked locking: the volatile field keeps a thread from seeing a partly built
     * instance between the unlocked check and the locked one.
     */
    public static HLPayUtils getInstance(){
        if(mInstance==null){
            synchronized(HLPayUtils.class){
                if(mInstance==null){
                    mInstance = new HLPayUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * 检查支付信息
     * @param hlPayParams
     */
    public void checkPay(HLPayParams hlPayParams){
        // A new PayInfo replaces the previous one on each call; count and the extension map of the
        // params are not copied.
        mPayInfo = new PayInfo();
        mPayInfo.setGoodsName(hlPayParams.getItemName());
        mPayInfo.setGoodsId(hlPayParams.getItemId());
        mPayInfo.setPrice(hlPayParams.getAmount());
        String currency = hlPayParams.getCurrency();
        // Null or empty currency falls back to "CNY".
        mPayInfo.setCurrency(TextUtils.isEmpty(currency) ? "CNY" : currency);
        mPayInfo.setGameInfo(hlPayParams.getCallbackInfo());

        AccessPayMgr.payInstance().CheckPay(mPayInfo);
    }

    public void startPay(Activity mActivity,List<PayType> payTypeList, HLPayListener hlPayListener){
        mHlPayListener = hlPayListener;
        mPayTypeList = payTypeList;
        // The hop to the executor and back to the UI thread means HLPayActivity is launched after
        // startPay returns, not during it.
        ThreadPoolManager.CACHED_EXECUTOR.execute(()->{
            mActivity.runOnUiThread(() -> {

                // The bundle is empty; HLPayActivity builds its rows from AccessFetchMgr rather
                // than from mPayTypeList.
                Bundle bundle = new Bundle();
                HLPayActivity.start(mActivity, bundle);
            });
        });
    }

    public void payWX(){
        Activity activity = AbsActivityManager.getInstance().getCurrentActivity();
        // The whole check runs on the current activity's UI thread, so the runOnUiThread for the
        // failure callback below also runs there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.i("调用了微信支付");
                if(isInstalledWX(activity)){
                    String webUrl = null;
                    webUrl = AccessFetchMgr.fetchInstance().PayExtendInfo("webUrl");
                    Logger.i("wx params："+webUrl);
                    // Only a value starting with "http" opens the web view, and in that case the
                    // current activity is finished after it.
                    if(webUrl.startsWith("http")){
                        PayWebViewActivity.start(activity,webUrl);
                        AbsActivityManager.getInstance().finishActivity(activity);
                    }else{
                        activity.runOnUiThread(()->HLPayUtils.getInstance().mHlPayListener.onPayFailed("pay failed"));
                    }
                }else{
                    ToastUtils.toast("请先安装微信客户端~");
                    HLPayUtils.getInstance().mHlPayListener.onPayFailed("请先安装微信客户端~");
                }

            }
        });
    }

    public void payALi(){
        Activity activity = AbsActivityManager.getInstance().getCurrentActivity();
        Logger.i("调用了支付宝支付");
        // Captures the current activity before going to the worker thread, since payV2 blocks
        // while the payment UI is shown.
        ThreadPoolManager.CACHED_EXECUTOR.execute(()->{
            String data = AccessFetchMgr.fetchInstance().PayExtendInfo("webUrl");

            Logger.i("zfb params:"+data);
            PayTask alipay = new PayTask(activity);
            Map<String, String> result = alipay.payV2(data, true);
            String resultStatus = result.get("resultStatus");
            String memo = result.get("memo");
            Logger.i("支付结果状态："+resultStatus + "");
            Logger.i("支付结果描述："+memo + "");

            // Finishes every activity of the captured activity's class first, so the result
            // callback below is posted to whatever activity is current afterwards.
            AbsActivityManager.getInstance().finishActivity(activity.getClass());
            AbsActivityManager.getInstance().getCurrentActivity().runOnUiThread(() -> {
                // On "9000" only the channel order is finished and the listener is not called; any
                // other status sends the SDK memo to onPayFailed.
                if (TextUtils.equals(resultStatus, "9000")) {
                    AccessPayMgr.payInstance().FinishChannelOrder();
                } else {
                    // 判断resultStatus 为非{@code 9000}则代表可能支付失败
                    HLPayUtils.getInstance().mHlPayListener.onPayFailed(memo);
                }
            });
        });
    }


    /**
     * Same linear scan of installed packages as HLPayActivity.isInstalledWX, but it uses the given
     * activity's PackageManager.
     */
    public boolean isInstalledWX(Activity activity){
        final PackageManager packageManager = activity.getPackageManager();
        List< PackageInfo > pinfo = packageManager.getInstalledPackages(0);
        if(pinfo != null){
            for(int i = 0; i < pinfo.size(); i++){
                String pn = pinfo.get(i).packageName;
                if(pn.equals("com.tencent.mm")){
                    return true;
                }
            }
        }
        return false;
    }
}
