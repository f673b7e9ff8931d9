/*
 * Demo activity that exercises the account SDK. On creation it toasts the display rotation,
 * inflates its layout by resource name, initializes HLAccountSDK, and routes a set of buttons to
 * one click handler. The buttons trigger SDK init, phone-code login, account management, hiding
 * the floating bar, a plugin demo screen, or a custom exit dialog; enter and pay do nothing. A
 * radio group switches the theme string. All view ids are resolved by name through ResUtils, so
 * the layout's ids must match those names.
 */
package com.belrevex.access.account.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.access.platform.library.model.SdkViewFlag;
import com.belrevex.access.account.common.HLAccountSDK;
import com.belrevex.access.account.interf.HLAccountListener;
import com.belrevex.access.account.model.HLLoginResult;
import com.belrevex.access.account.ui.PluginDemoActivity;
import com.belrevex.access.account.view.HLFloatingBar;
import com.belrevex.access.open.fastaccess.utils.Logger;
import com.belrevex.access.open.fastaccess.utils.ResUtils;

public class MainActivity extends Activity implements View.OnClickListener {

    private boolean isInit = false;
    TextView content;
    RadioGroup viewGroup;
    FrameLayout frameLayout;

    private boolean isForcedReal = false;
    /**
     * Theme name chosen in the radio group; starts as belrevex.
     */
    private String theme = "belrevex";

    /**
     * Resolved during construction, before onCreate; every name must exist in activity_main,
     * because onCreate calls setOnClickListener on each findViewById result and a missing view
     * throws NullPointerException.
     */
    private int[] ids = new int[]{
            ResUtils.getViewId("init"), ResUtils.getViewId("login"), ResUtils.getViewId("manager"), ResUtils.getViewId("logout"),
            ResUtils.getViewId("enter"), ResUtils.getViewId("pay"), ResUtils.getViewId("exit"), ResUtils.getViewId("subAccount"),
            ResUtils.getViewId("showBar"), ResUtils.getViewId("hideBar")
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getRotation returns one of the Surface.ROTATION_* constants, 0 to 3, which the toast
        // shows raw; 1, for example, is a quarter turn.
        Display display = getWindowManager().getDefaultDisplay();
        int displayRotation = display.getRotation();
        Toast.makeText(this, "默认方向:" + displayRotation, Toast.LENGTH_SHORT).show();

        setContentView(ResUtils.getLayoutId("activity_main"));

        // Init runs before the buttons are wired, so the SDK listener is registered before any
        // click can start a login.
        init();

        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
        content = findViewById(ResUtils.getViewId("main_content"));
        viewGroup = findViewById(ResUtils.getViewId("radio_group"));
        viewGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Ids come from runtime lookups rather than compile-time constants, so an if-chain
                // is used instead of a switch.
                if (checkedId == ResUtils.getViewId("radio_belrevex")) {
                    theme = "belrevex";
                } else if (checkedId == ResUtils.getViewId("radio_wanda")) {
                    theme = "wanda";
                } else if (checkedId == ResUtils.getViewId("radio_elink")) {
                    // elink 主题暂未开放,保持当前主题
                } else {
                    // Any unlisted radio id throws on the main thread; the elink branch accepts
                    // the selection but leaves theme unchanged.
                    throw new IllegalStateException("Unexpected value: " + checkedId);
                }
            }
        });
    }


    /**
     * Android calls this only when the manifest declares configChanges for orientation; otherwise
     * the activity is recreated and onCreate runs again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Toast.makeText(this, "切换到横屏了!", Toast.LENGTH_SHORT).show();

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Toast.makeText(this, "切换到竖屏了!", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Logs the result, then passes it to the framework unchanged.
        LogUtils.i("onActivity回调:" + requestCode + "resultCode:" + resultCode + ",data:" + data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Registers a listener whose methods are all empty, so init, login and logout results have no
     * visible effect in this demo; the init button calls this again.
     */
    private void init() {
        HLAccountSDK.getInstance().init(this, new HLAccountListener() {
            @Override
            public void onInitSuccess() {
            }

            @Override
            public void onInitFailed() {
            }

            @Override
            public void onLoginSuccess(HLLoginResult result) {
            }

            @Override
            public void onLoginFailed(String msg) {
            }

            @Override
            public void onLogout(Object... results) {
            }
        });
    }

    /**
     * Posts the toast to the UI thread, so the helper can be called from any thread.
     */
    private void toast(final String str) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this, str, Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResUtils.getViewId("init")) {
            init();
        } else if (id == ResUtils.getViewId("login")) {
            // Starts the SDK login UI, opening on the phone-code login view.
            HLAccountSDK.getInstance().login(this, SdkViewFlag.PHONE_CODE_LOGIN);
        } else if (id == ResUtils.getViewId("subAccount")) {
            Intent intent = new Intent(this, PluginDemoActivity.class);
            startActivity(intent);

        } else if (id == ResUtils.getViewId("manager")) {
            HLAccountSDK.getInstance().manager(this);
        } else if (id == ResUtils.getViewId("logout")) {
            // Drops the auto-login account and hides the floating bar.
            Logger.i("删除自动登录的账号");
            HLAccountSDK.getInstance().logoutSuccess();
            HLFloatingBar.newInstance(this).hide();
        } else if (id == ResUtils.getViewId("enter")) {
        } else if (id == ResUtils.getViewId("pay")) {
        } else if (id == ResUtils.getViewId("exit")) {
            // AlertDialog installs its own layout when it is first shown, so show() must come
            // before the custom layout is set on its window; the reverse order would have that
            // layout replaced.
            AlertDialog dialog = new AlertDialog.Builder(MainActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
            dialog.show();

            Window window = dialog.getWindow();
            if (window != null) {
                Resources resource = this.getResources();
                // getIdentifier returns 0 when a name is not found; setContentView(0) then throws,
                // and findViewById(0) returns null, which makes the setOnClickListener calls below
                // fail.
                int hl_sdk_exit = resource.getIdentifier("hl_sdk_exit", "layout", this.getPackageName());
                int hl_exit_btn = resource.getIdentifier("hl_exit_btn", "id", this.getPackageName());
                int hl_cancel_btn = resource.getIdentifier("hl_cancel_btn", "id", this.getPackageName());

                window.setContentView(hl_sdk_exit);
                window.setGravity(Gravity.CENTER);

                // Both buttons share this listener; the exit-button branch is empty, so either
                // button just dismisses the dialog.
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == hl_exit_btn) {
                        }
                        dialog.dismiss();
                    }
                };

                //退出按钮
                View exitBtn = window.findViewById(hl_exit_btn);
                exitBtn.setOnClickListener(clickListener);

                //取消按钮
                View cancelBtn = window.findViewById(hl_cancel_btn);
                cancelBtn.setOnClickListener(clickListener);

            }
        }
    }

}
