/*
 * Hosts the account screens (login, phone binding, real-name, account management) as fragments
 * stacked inside one container of a single activity. A caller starts it through start with a
 * bundle, and initData then turns a fragment class name into the first fragment to show.
 * chargeFragment pushes each later screen onto the back stack. The back and close buttons, the
 * system back key and the logo tap counter all act on that stack or on the activity's lifetime.
 * currentFragment, set from outside through setSelectedFragment, decides whether back is blocked
 * and what is removed on destroy.
 */
package com.belrevex.access.account.ui;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;

import com.access.platform.library.AccessDynamicMgr;
import com.belrevex.access.account.base.HLBaseActivity;
import com.belrevex.access.account.base.HLBaseFragment;
import com.belrevex.access.account.common.HLAccountSDK;
import com.belrevex.access.account.interf.BackFragmentInterface;
import com.belrevex.access.account.interf.IHLAccountActivity;
import com.belrevex.access.open.fastaccess.channel.AbsActivityManager;
import com.belrevex.access.open.fastaccess.channel.FastSdk;
import com.belrevex.access.open.fastaccess.channel.request.EventType;
import com.belrevex.access.open.fastaccess.channel.request.PlayerInfo;
import com.belrevex.access.open.fastaccess.utils.Logger;
import com.belrevex.access.open.fastaccess.utils.ResUtils;
import com.belrevex.access.open.fastaccess.utils.ToastUtils;
import com.belrevex.access.open.fastaccess.utils.ViewUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.List;

public class HLAccountActivity extends HLBaseActivity implements IHLAccountActivity, BackFragmentInterface {

    private boolean hasQuickLogin = false;
    private boolean isCloseActivity = true;

    /**
     * Holds the last five logo tap times, oldest first; it is created lazily and set back to null
     * once a burst is recognised.
     */
    private long[] mHits = null;
    private FrameLayout mParentLayout;
    private RelativeLayout mTitleLayout;
    private ImageView mBtnBack;
    ImageView mBtnClose;
    private ImageView mLogoView;
    /**
     * Container view id that every fragment is added into; replaceViewId hands it out to callers.
     */
    private int mFrameLayoutId;
    /**
     * Only changes through setSelectedFragment, so it reflects what fragments report, not the top
     * of the back stack.
     */
    private HLBaseFragment currentFragment;

    @Override
    public void initView() {
        mParentLayout = findViewById(ResUtils.getViewId("hl_account_main_layout"));
        mTitleLayout = findViewById(ResUtils.getViewId("hl_account_title_layout"));
        mBtnBack = findViewById(ResUtils.getViewId("hl_account_btn_back"));
        mBtnClose = findViewById(ResUtils.getViewId("hl_account_btn_close"));
        mLogoView = findViewById(ResUtils.getViewId("hl_account_logo_iv"));
        mFrameLayoutId = ResUtils.getViewId("hl_account_main_framelayout");
        mBtnBack.setOnClickListener(this);
        mBtnClose.setOnClickListener(this);
        mLogoView.setOnClickListener(this);
        // Both title buttons start hidden; fragments reveal them through showBtnBack, showBtnClose
        // or showCloseBtn.
        mBtnBack.setVisibility(View.GONE);
        mBtnClose.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return ResUtils.getLayoutId("hl_account_main_activity");
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void initData(String fragmentName) {
        Logger.i("设置主题：brightleaf");
        // The logo is set before the name check, so it appears even when no fragment is chosen.
        mLogoView.setImageDrawable(ViewUtils.getImageView(getApplicationContext()));

        if (TextUtils.isEmpty(fragmentName)) {
            Logger.i("HLAccountActivity > fragmentName is null");
            return;
        }
        Logger.i("fragmentName名称：" + fragmentName);
        // Names are matched against exact fully qualified class names; an unmatched name leaves
        // the container empty.
        if (TextUtils.equals(fragmentName, AccountManagerFragment.class.getName())) {
            chargeFragment(new AccountManagerFragment());
        } else if (TextUtils.equals(fragmentName, BindPhoneFragment.class.getName())) {
            chargeFragment(new BindPhoneFragment());
        } else if (TextUtils.equals(fragmentName, QuickLoginFragment.class.getName())) {
            chargeFragment(new QuickLoginFragment());
        } else if (TextUtils.equals(fragmentName, DefaultLoginFragment.class.getName())) {
            chargeFragment(new DefaultLoginFragment());
        } else if (TextUtils.equals(fragmentName, RealNameFragment.class.getName())) {
            // RealNameFragment is the only screen built with a reference to this activity.
            chargeFragment(new RealNameFragment(this));
        } else if (TextUtils.equals(fragmentName, LoginPhoneFragment.class.getName())) {
            chargeFragment(new LoginPhoneFragment());
        }
    }

    /**
     * The context is cast to Activity for the fade transition, so callers pass an Activity.
     */
    public static void start(Context context, Bundle bundle) {
        Logger.i("跳转的activity：" + HLAccountActivity.class.getName());
        Intent starter = new Intent(context, HLAccountActivity.class);
        starter.putExtras(bundle);
        // Launches only when the package manager can resolve the intent; otherwise it just logs
        // and nothing opens.
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(starter, 0);
        if (list.size() > 0) {
            context.startActivity(starter);
            ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            Logger.i("无可跳转的activity");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtils.getViewId("hl_account_btn_back")) {
            mBtnBack.setVisibility(View.GONE);
            mBtnClose.setVisibility(View.GONE);
            // Popping the back stack returns to the fragment added before the current one by
            // chargeFragment.
            getFragmentManager().popBackStack();
        } else if (v.getId() == ResUtils.getViewId("hl_account_btn_close")) {
            PlayerInfo playerInfo = new PlayerInfo();
            playerInfo.setPhylum("35");
            playerInfo.setExtendAction("action_closeview");
            FastSdk.report(EventType.CustomerAction, playerInfo);
            mBtnBack.setVisibility(View.GONE);
            mBtnClose.setVisibility(View.GONE);
            // Finishes the activity unless quick login applies and closing is turned off, in which
            // case the quick login screen is pushed instead.
            if (!hasQuickLogin || isCloseActivity) {
                AccessDynamicMgr.dynamicInstance().CancelDialog();
                AbsActivityManager.getInstance().finishActivity(this);
            } else {
                chargeFragment(new QuickLoginFragment());
            }
        } else if (v.getId() == ResUtils.getViewId("hl_account_logo_iv")) {
            // five taps on the logo within one second show the SDK version
            if (mHits == null) {
                mHits = new long[5];
            }
            // Shifts the window left and appends the new tap time. With taps at 0, 200, 400, 600
            // and 800 ms, mHits[0] is 0 and 800 - 0 <= 1000, so the toast shows. Slots never
            // filled still hold 0, so fewer than five taps never pass the check.
            System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
            mHits[mHits.length - 1] = SystemClock.uptimeMillis();
            if (SystemClock.uptimeMillis() - mHits[0] <= 1000) {
                mHits = null;
                ToastUtils.toast("SDK版本:v" + getSdkVersion());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The real-name screen swallows the system back key entirely, with no report and no
        // finish.
        if(currentFragment != null && currentFragment instanceof RealNameFragment) {
            Logger.i("实名界面屏蔽了返回按键");
        }else {
            // Reports the same close action as the close button before finishing.
            PlayerInfo playerInfo = new PlayerInfo();
            playerInfo.setPhylum("35");
            playerInfo.setExtendAction("action_closeview");
            FastSdk.report(EventType.CustomerAction, playerInfo);
            AbsActivityManager.getInstance().finishActivity(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // getResources is called only when the font scale is not 1, and before the framework
        // handles the change.
        if (newConfig.fontScale != 1) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void chargeFragment(HLBaseFragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Uses add rather than replace, so earlier fragments stay underneath. addToBackStack makes
        // each one reachable by popping. commitAllowingStateLoss lets the commit run even after
        // the activity state has been saved.
        transaction.add(mFrameLayoutId, fragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public void removeFragment(HLBaseFragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.remove(fragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void showCloseBtn() {
        mBtnClose.setVisibility(View.VISIBLE);
    }

    @Override
    public int replaceViewId() {
        return mFrameLayoutId;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // forward the result to the optional QQ login module, if present
        try {
            // Looks the QQ login class up by name. If it is absent or the call fails, the listener
            // receives onLoginFailed, and super still runs afterwards.
            Class<?> cls = Class.forName("com.belrevex.access.account.qq.QQLogin");
            Method mMethod = cls.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            mMethod.invoke(cls.newInstance(), requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.i("登录失败：" + e.getMessage());
            HLAccountSDK.getInstance().mHLAccountListener.onLoginFailed("登录失败：" + e.getMessage());
        }
        super.onActivityResult(requestCode, resultCode, data);
        Logger.i("HLAccountActivity onActivityResult");
    }

    public void showBtnBack(boolean isVisible) {
        mBtnBack.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void showBtnClose(boolean isVisible) {
        mBtnClose.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSelectedFragment(HLBaseFragment selectedFragment) {
        this.currentFragment = selectedFragment;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the last selected fragment after the activity has been torn down.
        if(currentFragment != null)
            removeFragment(currentFragment);
    }

    private String getSdkVersion() {
        AssetManager assets = getAssets();
        InputStream stream = null;
        try {
            stream = assets.open("sdk_version.cfg");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream));
            // Reads only the first line, strips spaces and upper-cases it, then keeps the text
            // after the first colon. For example "version : 1.2.3" becomes "VERSION:1.2.3" and
            // then "1.2.3". With no colon, indexOf gives -1 and the whole line is kept. An
            // IOException yields "unknown".
            String line = bufferedReader.readLine().trim().replace(" ", "");
            if (TextUtils.isEmpty(line)) return "unknown";
            line = line.toUpperCase();
            int index = line.indexOf(":");
            String sdkversion = line.substring(index + 1);
            Logger.i("SDK_VERSION = " + sdkversion);
            return sdkversion;
        } catch (IOException e) {
            return "unknown";
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
