/*
 * Default login screen that offers one-tap login with the device's phone number or a switch to
 * phone login. initView fills in the number and the button label from Config and the platform's
 * localized strings. It also builds the privacy text with two clickable spans and resets the
 * consent checkbox; every change of that checkbox is reported as a customer action. Tapping login
 * requires the checkbox to be ticked and then runs PhoneQuickLogin. The other button marks the
 * back button as shown in Config and swaps in LoginPhoneFragment.
 */
package com.belrevex.access.account.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.access.platform.library.AccessDynamicMgr;
import com.access.platform.library.AccessFetchMgr;
import com.access.platform.library.model.SdkViewFlag;
import com.belrevex.access.account.base.HLBaseFragment;
import com.belrevex.access.account.common.Config;
import com.belrevex.access.account.shanyan.PhoneQuickLogin;
import com.belrevex.access.account.utils.StringUtils;
import com.belrevex.access.open.fastaccess.channel.FastSdk;
import com.belrevex.access.open.fastaccess.channel.request.EventType;
import com.belrevex.access.open.fastaccess.channel.request.PlayerInfo;
import com.belrevex.access.open.fastaccess.utils.Logger;
import com.belrevex.access.open.fastaccess.utils.ResUtils;
import com.belrevex.access.open.fastaccess.utils.ToastUtils;
import com.belrevex.access.open.fastaccess.utils.ViewUtils;
import com.belrevex.access.open.fastaccess.view.MovementMethod;
import com.belrevex.access.open.fastaccess.webview.HLBrowserActivity;

import java.util.List;

@SuppressLint("ValidFragment")
public class DefaultLoginFragment extends HLBaseFragment implements View.OnClickListener {
    /**
     * 其他登录方式按钮
     */
    TextView mOtherLogin;
    /**
     * 一键登录按钮
     */
    Button mBtnLogin;
    /**
     * 一键登录本机的手机号码展示
     */
    private TextView mPhoneText;
    private TextView mAgreementTv;
    private CheckBox mCheckbox;

    @Override
    public int getLayoutId() {
        return ResUtils.getLayoutId("hl_account_default_fragment");
    }

    /**
     * Context.getDrawable(int), used below for the login button background, exists only from API
     * 21, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void initView(View view) {
        showBtnClose(true);
        mPhoneText = (TextView) view.findViewById(ResUtils.getViewId("hl_account_default_phonenum"));
        mOtherLogin = (TextView) view.findViewById(ResUtils.getViewId("hl_account_default_btn_other"));
        mBtnLogin = (Button) view.findViewById(ResUtils.getViewId("hl_account_default_btn_login"));
        mAgreementTv = (TextView) view.findViewById(ResUtils.getViewId("hl_account_default_agreement"));
        mCheckbox = (CheckBox) view.findViewById(ResUtils.getViewId("hl_account_default_checkbox"));

        mBtnLogin.setBackground(mActivity.getDrawable(ResUtils.getDrawableId("hl_account_selector_login_btn")));
        mBtnLogin.setVisibility(View.VISIBLE);

        //闪验返回的手机号不为空时展示在页面
        if (!TextUtils.isEmpty(Config.shanYanPhoneNum)) {
            mPhoneText.setText(Config.shanYanPhoneNum);
        }
        // A non-empty localized label from the platform replaces the layout's default button text;
        // an empty or missing one leaves it unchanged.
        String phoneQuickLogin = AccessFetchMgr.fetchInstance().LocalizationDes("phoneQuickLogin");
        if (!TextUtils.isEmpty(phoneQuickLogin)) {
            mBtnLogin.setText(phoneQuickLogin);
        }

        List<String> authTypes = AccessFetchMgr.fetchInstance().AuthType();
        // The auth types are only logged here and do not change which controls are shown.
        Logger.i("登录类型：" + authTypes);

        Logger.i("DefaultLoginFragment initView");


        mBtnLogin.setOnClickListener(this);
        mOtherLogin.setOnClickListener(this);
        // Reset on every view creation, so consent has to be given again each time the screen is
        // built.
        mCheckbox.setChecked(false);
        /**
         * 同意按钮监听，上报选择状态
         */
        mCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PlayerInfo playerInfo = new PlayerInfo();
                // Each toggle sends an event: "select" when ticked and "none" when cleared, with
                // the fixed phylum and action values below.
                playerInfo.setClassField(isChecked ? "select" : "none");
                playerInfo.setPhylum("36");
                playerInfo.setExtendAction("action_privacypolicy");
                FastSdk.report(EventType.CustomerAction, playerInfo);
            }
        });

        /**
         * 隐私协议文案需要包含前后的[]，用来标出可点击的协议标题
         */
        String content = AccessFetchMgr.fetchInstance().LocalizationDes("policyPrivacy");
        if (TextUtils.isEmpty(content) || !content.contains("[") || !content.contains("]")) {
            /*
             * 后台未配置隐私协议文案或文案格式不符时，使用默认文案
             */
            content = "阅读并同意[隐私条款]及[用户协议]";
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(content);
        // The first span runs from the first '[' to just past the first ']'. With the default
        // text, '[' is at index 5 and ']' at index 10, so the span covers 5 to 11, which is
        // "[隐私条款]" including its brackets.
        ssb.setSpan(new ClickableSpan() {//内容部分
            @Override
            public void onClick(@NonNull View widget) {
                Logger.i("点击了隐私协议");
                // Taps that the helper reports as a fast repeat under this tag are ignored, so one
                // tap opens one browser page.
                if (!ViewUtils.isFastDoubleClick("privacyAgreement")) {
                    HLBrowserActivity.start(mActivity, Config.privacyAgreementUrl);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#1992CF"));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        }, content.indexOf("["), content.indexOf("]") + 1, 0);
        // The second span uses the last bracket pair. In the default text, '[' at 12 and ']' at 17
        // give a range of 12 to 18, covering "[用户协议]". If the text has only one pair, both spans
        // cover the same range.
        ssb.setSpan(new ClickableSpan() {//内容部分
            @Override
            public void onClick(@NonNull View widget) {
                Logger.i("点击了用户协议");
                if (!ViewUtils.isFastDoubleClick("userAgreement")) {
                    HLBrowserActivity.start(mActivity, Config.userAgreementUrl);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#1992CF"));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        }, content.lastIndexOf("["), content.lastIndexOf("]") + 1, 0);
        // SPANNABLE keeps the text as a Spannable, so the spans stay attached inside the TextView.
        mAgreementTv.setText(ssb, TextView.BufferType.SPANNABLE);
        mAgreementTv.setTextColor(Color.parseColor("#666666"));
        // A movement method must be set on the TextView for taps on the ClickableSpans to reach
        // their onClick.
        mAgreementTv.setMovementMethod(new MovementMethod(Color.parseColor("#00000000"), Color.parseColor("#00000000")));


        /*
         * 手机快捷登录方式，进行动态的加载和销毁
         */
        AccessDynamicMgr.dynamicInstance().OpenView(SdkViewFlag.QUICK_PHONE_LOGIN);
        AccessDynamicMgr.dynamicInstance().CloseView(SdkViewFlag.QUICK_PHONE_LOGIN);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        /*
        一键登录按钮点击监听，实现手机号快速登录
         */
        if (v.getId() == ResUtils.getViewId("hl_account_default_btn_login")) {
            //判断是否同意协议,不同意进行提示，同意进行操作
            if (!mCheckbox.isChecked()) {
                // Without consent the user only gets a toast, and no login call is made.
                ToastUtils.toast(StringUtils.getString("checkedPrivace"));
                return;
            }
            // Guarded by its own tag with a 5000 ms window, so repeated taps while the login flow
            // is starting do not begin a second attempt.
            if (!ViewUtils.isFastDoubleClick("hl_account_default_btn_login", 5000L)) {
                PhoneQuickLogin.getInstance(mActivity).quickLogin(mActivity, new PhoneQuickLogin.QuickLoginListener() {
                    @Override
                    public void onLoginSucc() {
                        // Success is only logged here; this fragment takes no further step itself.
                        Logger.i("一键登录成功!");
                    }
                });
            }
            // Returning keeps a login tap from also falling through to the other-login check
            // below.
            return;
        }

        /*
        从默认登录界面切换到其他登录方式的界面时，返回按钮默认显示，所以切换时将返回按钮显示的属性值赋值为true
         */
        if (v.getId() == ResUtils.getViewId("hl_account_default_btn_other")) {
            Config.showBackBtn = true;
            chargeFragment(new LoginPhoneFragment());
        }

    }
}
