/*
 * Shows the payment method picker: a price, a goods name and one clickable row for each pay type
 * the platform library reports. onCreate reads the PayInfo that HLPayUtils.checkPay stored in the
 * shared HLPayUtils instance, so that call has to come before this screen opens or the price
 * lookup dereferences null. Each row's view tag, "hl_pay_btn_" plus its type, is what onClick
 * matches to pick a channel, and the close tag reports cancellation through the listener that
 * HLPayUtils.startPay stored. getResources is overridden so text keeps a font scale of 1 whatever
 * the system setting is.
 */
package com.belrevex.access.pay.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.access.platform.library.AccessFetchMgr;
import com.access.platform.library.AccessPayMgr;
import com.access.platform.library.model.PayInfo;
import com.access.platform.library.model.PayType;
import com.alipay.sdk.app.PayTask;
import com.belrevex.access.open.fastaccess.channel.AbsActivityManager;
import com.belrevex.access.open.fastaccess.utils.Logger;
import com.belrevex.access.open.fastaccess.utils.ResUtils;
import com.belrevex.access.open.fastaccess.utils.ThreadPoolManager;
import com.belrevex.access.open.fastaccess.utils.ToastUtils;
import com.belrevex.access.open.fastaccess.utils.ViewUtils;
import com.belrevex.access.pay.utils.HLPayUtils;

import java.util.List;
import java.util.Map;

public class HLPayActivity extends Activity implements View.OnClickListener {

    ImageView mbtnClose;
    TextView mTvDesc,mTvPrice;
    private LinearLayout mPayLayout;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(ResUtils.getLayoutId("hl_pay_main_activity"));
        AbsActivityManager.getInstance().popActivity(this);


        mbtnClose = (ImageView) findViewById(ResUtils.getViewId("hl_pay_btn_close"));
        mTvDesc = (TextView) findViewById(ResUtils.getViewId("hl_pay_tv_desc"));
        mTvPrice = (TextView) findViewById(ResUtils.getViewId("hl_pay_tv_price"));
        mPayLayout = (LinearLayout) findViewById(ResUtils.getViewId("hl_pay_layout"));

        mbtnClose.setOnClickListener(this);
        PayInfo mPayInfo = HLPayUtils.getInstance().mPayInfo;
        // A zero price stops setup after the close button is wired, so the screen stays open with
        // no pay rows and only the close button works.
        if(mPayInfo.getPrice() == 0){
            ToastUtils.toast("金额不能为0!");
            return;
        }
        // Divides the stored integer price by 100.0 for display, so a price of 1990 is shown as
        // ¥19.9.
        double price = mPayInfo.getPrice() / 100.0;
        mTvPrice.setText("¥"+price);
        mTvDesc.setText(mPayInfo.getGoodsName());

        List<PayType> payTypes = AccessFetchMgr.fetchInstance().PayType();
        // When no pay types come back, only a log line is written and the screen shows no rows.
        if(null == payTypes || payTypes.size() == 0){
            Logger.i("支付类型是空");
            return;
        }

        for (PayType payType : payTypes) {
            // The type number picks both the icon resource name and the tag: type 1 gives
            // "icon_hl_pay_1" and "hl_pay_btn_1"; onClick only handles tags ending in 1 and 2, so
            // rows for any other type do nothing when tapped.
            createPayView(payType.getDesc(),"icon_hl_pay_" + payType.getType(),"hl_pay_btn_" + payType.getType());
        }
        Logger.i("支付类型："+payTypes.toString());
    }

    /**
     * Appends one fixed-height row and a one-pixel divider under it to mPayLayout, so rows appear
     * in the order the pay types were returned.
     */
    private void createPayView(String btnName,String leftIcon, String tag){
        LinearLayout.LayoutParams payBtnParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        payBtnParams.height = 150;

        Drawable drawableRight = getResources().getDrawable(ResUtils.getMipmapId("icon_hl_pay_right"));
        // setCompoundDrawables uses each drawable's bounds as they are, so without these 60×60
        // bounds the icons would not be drawn.
        drawableRight.setBounds(0,0,60,60);
        Drawable drawableLeft = getResources().getDrawable(ResUtils.getMipmapId(leftIcon));
        drawableLeft.setBounds(0,0,60,60);


        TextView textView = new TextView(this);
        textView.setLayoutParams(payBtnParams);
        textView.setText(btnName);
        textView.setGravity(Gravity.CENTER_VERTICAL);//垂直居中
        textView.setCompoundDrawables(drawableLeft,null,drawableRight,null);
        textView.setCompoundDrawablePadding(40);
        textView.setPadding(20,0,0,0);
        textView.setTag(tag);
        textView.setOnClickListener(this);
        mPayLayout.addView(textView);

        //添加线
        LinearLayout.LayoutParams LineParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        View lineView = new View(this);
        lineView.setLayoutParams(LineParams);
        // The params object was already attached to lineView, so these margin and height changes
        // still apply when the view is laid out.
        LineParams.setMargins(20,0,10,0);
        LineParams.height = 1;

        lineView.setBackgroundColor(Color.parseColor("#dddddd"));
        mPayLayout.addView(lineView);
    }

    @Override
    public void onClick(View v) {
        // String.valueOf turns a missing tag into "null", so a view without a tag matches no
        // branch and the click is ignored.
        if (TextUtils.equals(String.valueOf(v.getTag()),"hl_pay_btn_close")) {
            HLPayUtils.getInstance().mHlPayListener.onPayFailed("支付已取消");
            AbsActivityManager.getInstance().finishActivity(this);
        } else if(TextUtils.equals(String.valueOf(v.getTag()),"hl_pay_btn_1")){
            //先检测一下是否快速多次点击
            if (!ViewUtils.isFastDoubleClick("hl_pay_btn_1")) {
                //微信
                AccessPayMgr.payInstance().StartPayChannel(PayType.WxPay);
            }
        }else if(TextUtils.equals(String.valueOf(v.getTag()),"hl_pay_btn_2")){
            //支付宝
            if (!ViewUtils.isFastDoubleClick("hl_pay_btn_2")) {
                AccessPayMgr.payInstance().StartPayChannel(PayType.AliPay);
            }
        }
    }

    /**
     * 微信支付 H5支付
     */
    private void payWX(){
        // Looks for the fixed package name; if found, it fetches "webUrl" on a worker thread and
        // opens PayWebViewActivity then closes this screen only when the value starts with "http",
        // otherwise it reports failure on the UI thread.
        Logger.i("调用了微信支付");
        if(isInstalledWX()){
            ThreadPoolManager.CACHED_EXECUTOR.execute(()->{
                String webUrl = null;
                try {
                    webUrl = AccessFetchMgr.fetchInstance().PayExtendInfo("webUrl");
                    Logger.i("wx params："+webUrl);
                    if(webUrl.startsWith("http")){
                        PayWebViewActivity.start(this,webUrl);
                        AbsActivityManager.getInstance().finishActivity(this);
                    }else{
                        runOnUiThread(()->HLPayUtils.getInstance().mHlPayListener.onPayFailed("pay failed"));
                    }
                }catch (Exception e){
                }
            });
        }else{
            ToastUtils.toast("请先安装微信客户端~");
            HLPayUtils.getInstance().mHlPayListener.onPayFailed("请先安装微信客户端~");
        }
    }

    /**
     * 支付宝支付
     */
    private void payZFB(){
        Logger.i("调用了支付宝支付");
        // payV2 blocks until the payment UI returns, so it runs on the executor and the result is
        // handed back to the UI thread.
        ThreadPoolManager.CACHED_EXECUTOR.execute(()->{
            String data = AccessFetchMgr.fetchInstance().PayExtendInfo("webUrl");

            Logger.i("zfb params:"+data);
            PayTask alipay = new PayTask(this);
            Map<String, String> result = alipay.payV2(data, true);
            String resultStatus = result.get("resultStatus");
            String memo = result.get("memo");
            Logger.i("支付结果状态："+resultStatus + "");
            Logger.i("支付结果描述："+memo + "");
            runOnUiThread(() -> {
                // Only resultStatus "9000" counts as success: the channel order is finished first,
                // then the listener gets onPaySuccess; any other status passes the SDK's memo to
                // onPayFailed.
                if (TextUtils.equals(resultStatus, "9000")) {
                    AccessPayMgr.payInstance().FinishChannelOrder();
                    HLPayUtils.getInstance().mHlPayListener.onPaySuccess("支付成功");
                } else {
                    // 判断resultStatus 为非{@code 9000}则代表可能支付失败
                    HLPayUtils.getInstance().mHlPayListener.onPayFailed(memo);
                }
            });
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calling getResources here makes the override below reset the font scale before the base
        // class applies the new configuration.
        if(newConfig.fontScale != 1.0f)
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Every call resets the resources to a default Configuration, whose fontScale is 1,
        // whenever the current scale differs, so system font size changes do not resize this
        // screen's text.
        if(res.getConfiguration().fontScale != 1.0f){
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//重置newConfig为默认值
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    /**
     * 跳转到指定的activity
     *
     * @param context
     *            上下文对象
     * @param bundle
     *            想要传递的参数
     */
    public static void start(Context context, Bundle bundle) {
        // onCreate reads its data from HLPayUtils, not from these extras.
        Intent starter = new Intent(context,HLPayActivity.class);
        starter.putExtras(bundle);
        context.startActivity(starter);
    }

    /**
     * 判断是否安装微信
     * @return
     */
    public boolean isInstalledWX(){
        final PackageManager packageManager = getPackageManager();
        // Scans every installed package linearly and returns true on the first exact name match.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.i("HLPayActivity onDestroy");
    }
}
