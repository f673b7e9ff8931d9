/*
 * Attempts a token login in the background as soon as the activity opens. initData wires the close
 * button to this activity's onClick and starts AutoLoginThread, which takes the first stored auth
 * entry and passes its uid to TokenAuth; the result of that call is not handled here. Pressing
 * close instead opens HLAccountActivity on the quick-login fragment and finishes this activity.
 */
package com.belrevex.access.account.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.access.platform.library.AccessFetchMgr;
import com.access.platform.library.AccessUserMgr;
import com.access.platform.library.model.Account;
import com.belrevex.access.account.base.HLBaseActivity;
import com.belrevex.access.open.fastaccess.utils.Logger;
import com.belrevex.access.open.fastaccess.utils.ResUtils;

public class AutoLoginActivity extends HLBaseActivity {

    /**
     * 是否选择了关闭自动登录按钮
     */
    private boolean isCloseAutoLogin = false;

    @Override
    public void initData(String type) {
        /**
         * 关闭按钮点击监听
         */
        findViewById(ResUtils.getViewId("hl_account_autologin_close")).setOnClickListener(this);
        /**
         * 开启线程进行自动登录
         */
        AutoLoginThread mThread = new AutoLoginThread();
        // Starting the auth call on a separate thread keeps it off the UI thread.
        mThread.start();
    }

    @Override
    public void initView() {}

    @Override
    public int getLayoutId() {
        return ResUtils.getLayoutId("hl_account_autologin_activity");
    }

    @Override
    public void showCloseBtn() {}

    @Override
    public void onClick(View v) {
        Logger.i("关闭自动登录，打开登录界面");
        isCloseAutoLogin = true;
        //关闭按钮点击之后，标记关闭自动登录，转到登录界面。
        Bundle bundle = new Bundle();
        // The key carries the full class name of QuickLoginFragment, which is the screen opened in
        // place of auto login.
        bundle.putString("hl_real_fragment_name", QuickLoginFragment.class.getName());
        HLAccountActivity.start(this, bundle);
        // Finishing removes this activity from the back stack, so pressing back on the login
        // screen does not return here.
        finish();
    }

    @Override
    public int replaceViewId() {
        return 0;
    }

    class AutoLoginThread extends Thread{

        @Override
        public void run() {
            /**
             * 使用第一个账号进行Token自动登录
             */
            Account account = (Account) AccessFetchMgr.fetchInstance().AuthVector().get(0);
            AccessUserMgr.userInstance().TokenAuth(account.getUid());
        }
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, AutoLoginActivity.class);
        context.startActivity(starter);
    }
}
