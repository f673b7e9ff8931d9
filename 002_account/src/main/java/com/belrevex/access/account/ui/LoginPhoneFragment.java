/*
 * Shows a login screen where the user signs in either with a phone number and SMS code or with an
 * account and password, both typed into the same input field. initView finds the views and sets
 * the listeners once. The usePhoneLogin flag picks the mode, and reLoadLayout rebuilds hints,
 * input type, length limit, visibility and button states from it. mPhoneNumber and mAccount keep
 * each mode's text while the other mode is shown. Third-party logins are loaded by class name and
 * shown only when the server's auth type list allows them, and every login request runs on a
 * background executor once the agreement checkbox is ticked.
 */
package com.belrevex.access.account.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.access.platform.library.AccessDynamicMgr;
import com.access.platform.library.AccessFetchMgr;
import com.access.platform.library.AccessUserMgr;
import com.access.platform.library.model.SdkViewFlag;
import com.access.platform.library.model.VerifyCodeType;
import com.belrevex.access.account.base.HLBaseFragment;
import com.belrevex.access.account.common.Config;
import com.belrevex.access.account.common.HLAccountSDK;
import com.belrevex.access.account.utils.QQLoginHandler;
import com.belrevex.access.account.utils.StringUtils;
import com.belrevex.access.account.utils.TAPLoginHandler;
import com.belrevex.access.account.utils.WXLoginHandler;
import com.belrevex.access.account.view.CounterDownButton;
import com.belrevex.access.account.view.HLEditText;
import com.belrevex.access.account.view.HLImageButton;
import com.belrevex.access.open.fastaccess.channel.FastSdk;
import com.belrevex.access.open.fastaccess.channel.request.EventType;
import com.belrevex.access.open.fastaccess.channel.request.PlayerInfo;
import com.belrevex.access.open.fastaccess.utils.ColorUtils;
import com.belrevex.access.open.fastaccess.utils.Logger;
import com.belrevex.access.open.fastaccess.utils.ResUtils;
import com.belrevex.access.open.fastaccess.utils.ThreadPoolManager;
import com.belrevex.access.open.fastaccess.utils.ViewUtils;
import com.belrevex.access.open.fastaccess.view.MovementMethod;
import com.belrevex.access.open.fastaccess.webview.HLBrowserActivity;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

/**
 * Implements OnClickListener itself, so the login button, code button, password toggle and tap
 * button all go through onClick and are told apart by view id.
 */
@SuppressLint("ValidFragment")
public class LoginPhoneFragment extends HLBaseFragment implements View.OnClickListener {

    /**
     * Shared by both modes: it holds the phone number in phone mode and the account name in
     * account mode.
     */
    private HLEditText mEditPhone;
    private EditText mEditVcode;
    private Button mBtnLogin;
    private TextView mAgreementTv;
    private LinearLayout mVcodeLayout;
    private CounterDownButton mCounterDownButton;
    /**
     * mPhone switches to phone mode and is shown only in account mode; mPwd switches to account
     * mode and is shown only in phone mode.
     */
    private HLImageButton mTap, mQQ, mPhone, mPwd;

    /**
     * True for phone-and-code mode, false for account-and-password mode; read by reLoadLayout, the
     * text watcher and the login button.
     */
    private boolean usePhoneLogin = true;
    /**
     * Whether the password is shown as plain text; reset to false each time account mode is
     * entered.
     */
    private boolean isShowPwd = false;
    private HLEditText mEditPwd;
    private ImageView mSwitchButton;
    private FrameLayout mPwdLayout;
    private CheckBox mCheckbox;

    /**
     * Localized hints read in initView; when either is empty, reLoadLayout uses its built-in
     * default instead.
     */
    private String pleaseInputPhone, pleaseInputAccount;
    /**
     * Phone number saved when switching to account mode so it can be restored on the way back;
     * empty until the first switch.
     */
    private String mPhoneNumber = "";
    /**
     * Account text saved when switching to phone mode so it can be restored on the way back; empty
     * until the first switch.
     */
    private String mAccount = "";

    @Override
    public int getLayoutId() {
        // The layout is looked up by resource name at runtime rather than through a generated
        // constant.
        return ResUtils.getLayoutId("hl_account_main_fragment");
    }

    @Override
    public void initView(View view) {
        showBtnBack(Config.showBackBtn);
        showBtnClose(false);
        LinearLayout mHl_account_main_fragment = (LinearLayout) view.findViewById(ResUtils.getViewId("hl_account_main_fragment"));
        mVcodeLayout = (LinearLayout) view.findViewById(ResUtils.getViewId("hl_account_main_vcode_layout"));
        mPwdLayout = (FrameLayout) view.findViewById(ResUtils.getViewId("hl_account_main_pwdview_layout"));
        LinearLayout mSwicthLayout = (LinearLayout) view.findViewById(ResUtils.getViewId("hl_account_main_switch_layout"));
        mCounterDownButton = (CounterDownButton) view.findViewById(ResUtils.getViewId("hl_account_main_counterdownbtn"));
        mEditPhone = (HLEditText) view.findViewById(ResUtils.getViewId("hl_account_main_et_phone"));
        mEditPwd = (HLEditText) view.findViewById(ResUtils.getViewId("hl_account_main_pwdview_et"));
        mEditVcode = (EditText) view.findViewById(ResUtils.getViewId("hl_account_main_et_vcode"));
        mSwitchButton = (ImageView) view.findViewById(ResUtils.getViewId("hl_account_main_pwdview_iv"));
        mAgreementTv = (TextView) view.findViewById(ResUtils.getViewId("hl_account_main_agreement"));
        mCheckbox = (CheckBox) view.findViewById(ResUtils.getViewId("hl_account_main_checkbox"));

        LinearLayout mOtherLayout = (LinearLayout) view.findViewById(ResUtils.getViewId("hl_account_main_other"));
        mTap = (HLImageButton) view.findViewById(ResUtils.getViewId("hl_account_main_tap"));
        mQQ = (HLImageButton) view.findViewById(ResUtils.getViewId("hl_account_main_qq"));
        HLImageButton mWX = (HLImageButton) view.findViewById(ResUtils.getViewId("hl_account_main_wx"));

        mPhone = (HLImageButton) view.findViewById(ResUtils.getViewId("hl_account_main_phone"));
        mPwd = (HLImageButton) view.findViewById(ResUtils.getViewId("hl_account_main_user"));

        mBtnLogin = (Button) view.findViewById(ResUtils.getViewId("hl_account_main_btn_login"));
        // Starts with the disabled-look drawable, matching the disabled state set further down.
        mBtnLogin.setBackground(ColorUtils.getBtnDrawable(false));

        Logger.i("LoginPhoneFragment initView");

        // Reports each change of the agreement checkbox as a custom action marked "select" or
        // "none". The listener also fires when reLoadLayout unticks a ticked box.
        mCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PlayerInfo playerInfo = new PlayerInfo();
                playerInfo.setClassField(isChecked ? "select" : "none");
                playerInfo.setPhylum("36");
                playerInfo.setExtendAction("action_privacypolicy");
                FastSdk.report(EventType.CustomerAction, playerInfo);
            }
        });

        pleaseInputPhone = AccessFetchMgr.fetchInstance().LocalizationDes("pleaseInputPhone");
        pleaseInputAccount = AccessFetchMgr.fetchInstance().LocalizationDes("pleaseInputAccount");

        String content = AccessFetchMgr.fetchInstance().LocalizationDes("policyPrivacy");
        // Both spans below need bracket positions, so text lacking a "[" or a "]" is replaced by
        // the built-in text, which has two bracketed terms.
        if (TextUtils.isEmpty(content) || !content.contains("[") || !content.contains("]")) {
            content = "阅读并同意[隐私条款]及[用户协议]";
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(content);
        // Spans from the first "[" through the first "]" inclusive and opens the privacy
        // agreement. For "Read [P] and [U]" that is indices 5 to 8, covering "[P]".
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Logger.i("点击了隐私协议");
                // The fast-double-click guard is keyed per action, so repeated taps cannot open
                // the page twice.
                if (!ViewUtils.isFastDoubleClick("privacyAgreement")) {
                    HLBrowserActivity.start(mActivity, Config.privacyAgreementUrl);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#1992CF"));  // 文字颜色
                ds.setUnderlineText(false);  // 没有下划线
                ds.clearShadowLayer();
            }
        }, content.indexOf("["), content.indexOf("]") + 1, 0);

        // Spans from the last "[" through the last "]" and opens the user agreement. In "Read [P]
        // and [U]" that is indices 13 to 16, covering "[U]".
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Logger.i("点击了用户协议");
                if (!ViewUtils.isFastDoubleClick("userAgreement")) {
                    HLBrowserActivity.start(mActivity, Config.userAgreementUrl);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#1992CF"));  // 文字颜色
                ds.setUnderlineText(false);  // 没有下划线
                ds.clearShadowLayer();
            }
        }, content.lastIndexOf("["), content.lastIndexOf("]") + 1, 0);

        // The SPANNABLE buffer type keeps the clickable spans attached to the text.
        mAgreementTv.setText(ssb, TextView.BufferType.SPANNABLE);
        mAgreementTv.setTextColor(Color.parseColor("#666666"));
        // Both color arguments parse to fully transparent ARGB values.
        mAgreementTv.setMovementMethod(new MovementMethod(Color.parseColor("#00000000"), Color.parseColor("#00000000")));


        // Optional localized labels; each one keeps the layout's default text when its value is
        // empty.
        String getVerifyCode = AccessFetchMgr.fetchInstance().LocalizationDes("getVerifyCode");
        if (!TextUtils.isEmpty(getVerifyCode)) {
            mCounterDownButton.setText(getVerifyCode);
        }

        String enterGame = AccessFetchMgr.fetchInstance().LocalizationDes("enterGame");
        if (!TextUtils.isEmpty(enterGame)) {
            mBtnLogin.setText(enterGame);
        }
        String pleaseInputVerifyCode = AccessFetchMgr.fetchInstance().LocalizationDes("pleaseInputVerifyCode");
        if (!TextUtils.isEmpty(pleaseInputVerifyCode)) {
            mEditVcode.setHint(pleaseInputVerifyCode);
        }
        String pleaseInputPwd = AccessFetchMgr.fetchInstance().LocalizationDes("pleaseInputPwd");
        if (!TextUtils.isEmpty(pleaseInputPwd)) {
            mEditPwd.setHint(pleaseInputPwd);
        }


        // Each third-party button follows the server's auth type list. The weChat button also
        // needs isInstalledWX to return true.
        List<String> authTypes = AccessFetchMgr.fetchInstance().AuthType();
        Logger.i("登录类型：" + authTypes);
        mQQ.setVisibility(authTypes.contains("qq") ? View.VISIBLE : View.GONE);
        mWX.setVisibility(authTypes.contains("weChat") && isInstalledWX() ? View.VISIBLE : View.GONE);
        mTap.setVisibility(authTypes.contains("tap") ? View.VISIBLE : View.GONE);
        // The tap module is initialised up front with its client id. It is loaded by name so the
        // screen still works when the class is absent, and any failure is only logged.
        if (authTypes.contains("tap")) {
            try {
                Class<?> cls = Class.forName("com.belrevex.access.account.tap.TAPLogin");
                Method mMethod = cls.getDeclaredMethod("init", new Class[]{Activity.class, String.class});
                mMethod.invoke(cls.newInstance(), mActivity, AccessFetchMgr.fetchInstance().ServerDynamicVal("tapClientId"));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mBtnLogin.setOnClickListener(this);
        mCounterDownButton.setOnClickListener(this);
        mSwicthLayout.setOnClickListener(this);
        mTap.setOnClickListener(this);

        // Each third-party login loads the module's login class and callback interface by name,
        // wraps the handler in a dynamic proxy implementing that interface, and passes the proxy
        // to login, so the handler receives the module's callbacks. Any reflection failure,
        // including a missing module, is reported through onLoginFailed.
        mQQ.setImgOnClickListener(new HLImageButton.ImgOnClickListener() {
            @Override
            public void doLogin() {
                if (checkAgreement() && !ViewUtils.isFastDoubleClick("loginPhoneQQ")) {
                    try {
                        Class<?> cls = Class.forName("com.belrevex.access.account.qq.QQLogin");
                        Class<?> callback = Class.forName("com.belrevex.access.account.qq.QQLoginInterface");
                        QQLoginHandler mHandler = new QQLoginHandler();
                        Object mObj = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{callback}, mHandler);
                        Method mMethod = cls.getDeclaredMethod("login", new Class[]{Activity.class, String.class, callback});
                        // The qq login takes the Activity, the app id from the server values and
                        // the callback proxy.
                        mMethod.invoke(cls.newInstance(), mActivity, AccessFetchMgr.fetchInstance().ServerDynamicVal("qqAppId"), mObj);

                    } catch (Exception e) {
                        e.printStackTrace();
                        HLAccountSDK.getInstance().mHLAccountListener.onLoginFailed("登录失败：" + e.getMessage());
                    }
                }
            }
        });
        mWX.setImgOnClickListener(new HLImageButton.ImgOnClickListener() {
            @Override
            public void doLogin() {
                if (checkAgreement() && !ViewUtils.isFastDoubleClick("loginPhoneWX")) {
                    try {
                        Class<?> cls = Class.forName("com.belrevex.access.account.wx.WXLogin");
                        Class<?> callback = Class.forName("com.belrevex.access.account.wx.WXLoginInterface");
                        WXLoginHandler mHandler = new WXLoginHandler();
                        Object mObj = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{callback}, mHandler);
                        Method mMethod = cls.getDeclaredMethod("login", new Class[]{Activity.class, String.class, callback});
                        mMethod.invoke(cls.newInstance(), mActivity, AccessFetchMgr.fetchInstance().ServerDynamicVal("wxAppId"), mObj);

                    } catch (Exception e) {
                        e.printStackTrace();
                        HLAccountSDK.getInstance().mHLAccountListener.onLoginFailed("登录失败：" + e.getMessage());
                    }
                }
            }
        });
        mTap.setImgOnClickListener(new HLImageButton.ImgOnClickListener() {
            @Override
            public void doLogin() {
                if (checkAgreement() && !ViewUtils.isFastDoubleClick("loginPhoneTAP")) {
                    try {
                        Class<?> cls = Class.forName("com.belrevex.access.account.tap.TAPLogin");
                        Class<?> callback = Class.forName("com.belrevex.access.account.tap.TAPLoginInterface");
                        TAPLoginHandler mHandler = new TAPLoginHandler();
                        Object mObj = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{callback}, mHandler);
                        // Unlike qq and weChat, the tap login is given no id here; its client id
                        // went to init during setup.
                        Method mMethod = cls.getDeclaredMethod("login", new Class[]{Activity.class, callback});
                        mMethod.invoke(cls.newInstance(), mActivity, mObj);
                    } catch (Exception e) {
                        e.printStackTrace();
                        HLAccountSDK.getInstance().mHLAccountListener.onLoginFailed("登录失败：" + e.getMessage());
                    }


                }
            }
        });



        // The screen opens in phone mode.
        mPhone.setVisibility(usePhoneLogin ? View.GONE : View.VISIBLE);
        mPwd.setVisibility(usePhoneLogin ? View.VISIBLE : View.GONE);
        // When the field is editable, the screen starts with empty input and a disabled login
        // button.
        if (mEditPhone.isEnabled()) {
            mEditPhone.setText("");
            mBtnLogin.setEnabled(false);
        }

        reLoadLayout();
        // This check must stay after reLoadLayout(), because reLoadLayout() always sets mPhone and
        // mPwd visible or gone by mode and would undo the hiding when "belrevexUname" is not an
        // allowed auth type.
        if (!authTypes.contains("belrevexUname")) {
            mPhone.setVisibility(View.GONE);
            mPwd.setVisibility(View.GONE);
        }
        // With no auth types at all, the whole third-party area is hidden.
        if (authTypes.size() == 0) {
            mOtherLayout.setVisibility(View.GONE);
        }
        // Switching to phone mode saves the account text first, then restores the saved phone
        // number. That number was read under the 11-character filter, so the 20-character limit
        // still in force at this point cannot cut it.
        mPhone.setImgOnClickListener(new HLImageButton.ImgOnClickListener() {
            @Override
            public void doLogin() {
                mAccount = mEditPhone.getText().toString().trim();
                mEditPhone.setText(mPhoneNumber);
                usePhoneLogin = true;
                reLoadLayout();
                // The same open and close pair as at the end of initView, sent for the mode now
                // shown.
                AccessDynamicMgr.dynamicInstance().OpenView(SdkViewFlag.PHONE_CODE_LOGIN);
                AccessDynamicMgr.dynamicInstance().CloseView(SdkViewFlag.PHONE_CODE_LOGIN);
            }
        });
        // Switching to account mode saves the phone number, then resets the password to masked
        // before reLoadLayout, so each visit starts hidden.
        mPwd.setImgOnClickListener(new HLImageButton.ImgOnClickListener() {
            @Override
            public void doLogin() {
                mPhoneNumber = mEditPhone.getText().toString().trim();
                usePhoneLogin = false;
                isShowPwd = false;
                mEditPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mSwitchButton.setImageResource(ResUtils.getMipmapId("icon_hl_pwd_off"));
                reLoadLayout();
                // Restored after reLoadLayout() has set the account's 20-character limit, so the
                // phone's 11-character filter cannot cut it.
                mEditPhone.setText(mAccount);
                AccessDynamicMgr.dynamicInstance().OpenView(SdkViewFlag.USERNAME_LOGIN);
                AccessDynamicMgr.dynamicInstance().CloseView(SdkViewFlag.USERNAME_LOGIN);
            }
        });

        mBtnLogin.setEnabled(false);
        mCounterDownButton.setEnabled(false);
        // Runs on each text change and enables the buttons only for input valid in the current
        // mode: a phone number in phone mode, or an account accepted by isPassport in account
        // mode. The code button is left alone while counting down, so typing cannot change its
        // state mid-countdown.
        mEditPhone.setHLTextWatcher(new HLEditText.onHLTextWatcher() {
            @Override
            public void getText(String str) {
                if (usePhoneLogin) {
                    boolean enable = StringUtils.isPhoneNum(str);
                    if (!mCounterDownButton.isCountingDown()) {
                        mCounterDownButton.setEnabled(enable);
                    }
                    mBtnLogin.setEnabled(enable);
                    mBtnLogin.setBackground(ColorUtils.getBtnDrawable(enable));
                } else {
                    boolean enable = StringUtils.isPassport(str);                                  //判断是否是老用户账号
                    mBtnLogin.setEnabled(enable);
                    mBtnLogin.setBackground(ColorUtils.getBtnDrawable(enable));
                }
            }
        });

        // Reports the initial phone mode, matching the pair sent on each later switch.
        AccessDynamicMgr.dynamicInstance().OpenView(SdkViewFlag.PHONE_CODE_LOGIN);
        AccessDynamicMgr.dynamicInstance().CloseView(SdkViewFlag.PHONE_CODE_LOGIN);
        Logger.i("打开界面：" + SdkViewFlag.PHONE_CODE_LOGIN);
    }

    @Override
    public void initData() {

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtils.getViewId("hl_account_main_counterdownbtn")) {
            // The number is validated again here rather than trusting the button's enabled state.
            // A valid number starts the countdown before the request is sent, so a second tap
            // during the request is refused by isCountingDown.
            if (!ViewUtils.isFastDoubleClick("loginPhoneCounterBtn") && !mCounterDownButton.isCountingDown()) {
                final String phoneNum = mEditPhone.getText().toString();
                if (StringUtils.isPhoneNum(phoneNum)) {
                    mCounterDownButton.start();
                    mCounterDownButton.setListener(new CounterDownButton.FinishCallback() {
                        @Override
                        public void finish() {
                        }
                    });
                    Logger.i("输入的手机号：" + phoneNum);
                    // The send request runs on the cached pool, off the UI thread, with phoneNum
                    // captured as a final local; its result is not handled in this class.
                    ThreadPoolManager.CACHED_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            AccessUserMgr.userInstance().SendVerifyCode(phoneNum, VerifyCodeType.LOGIN);
                        }
                    });
                } else {
                    showTip(StringUtils.getString("phoneError"));
                }
            }

        } else if (v.getId() == ResUtils.getViewId("hl_account_main_btn_login")) {
            // The login button goes to the flow of the current mode.
            if (usePhoneLogin) {
                loginByPhone();
            } else {
                loginByOldUser();
            }
        } else if (v.getId() == ResUtils.getViewId("hl_account_main_guest")) {
            // Only logs; no guest login is started.
            Logger.i("不再提供游客登录");
        } else if (v.getId() == ResUtils.getViewId("hl_account_main_switch_layout")) {
            // Switches between masked and plain password text and swaps the icon to match
            // isShowPwd.
            if (isShowPwd) {
                isShowPwd = false;
                mEditPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mSwitchButton.setImageResource(ResUtils.getMipmapId("icon_hl_pwd_off"));

            } else {
                isShowPwd = true;
                mEditPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                mSwitchButton.setImageResource(ResUtils.getMipmapId("icon_hl_pwd_on"));
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.i("打开界面：" + SdkViewFlag.PHONE_CODE_LOGIN);
        // Cancels the countdown together with the view.
        mCounterDownButton.cancel();
    }

    /**
     * Applies the current mode to the shared field and buttons. It unticks the agreement and sets
     * the login and code buttons from the saved text of the target mode. It also sets the hint,
     * input type, length limit and which layout and switch button are visible. Callers set
     * usePhoneLogin first and restore the field text around the call.
     */
    private void reLoadLayout() {
        // Unticking on every call means the user must agree again after each mode switch before
        // checkAgreement lets a login through.
        mCheckbox.setChecked(false);
        if (usePhoneLogin) {
            // Uses the saved mPhoneNumber; on first load it is empty, so both buttons start
            // disabled.
            boolean isPhoneNum = StringUtils.isPhoneNum(mPhoneNumber);
            mBtnLogin.setEnabled(isPhoneNum);
            mBtnLogin.setBackground(ColorUtils.getBtnDrawable(isPhoneNum));
            if (isPhoneNum && !mCounterDownButton.isCountingDown()) {
                mCounterDownButton.setEnabled(true);
            } else {
                mCounterDownButton.setEnabled(false);
            }
        } else {
            // Uses the saved mAccount; the account switch puts that same text back in the field
            // only after this call.
            boolean enable = StringUtils.isPassport(mAccount);               //判断是否是老用户账号
            Logger.i("当前账号:" + mAccount + ", " + enable);
            mBtnLogin.setEnabled(enable);
            mBtnLogin.setBackground(ColorUtils.getBtnDrawable(enable));
        }

        // In phone mode input stops at 11 characters, while a 15-character account fits the 20
        // limit of account mode.
        int pwdLen = usePhoneLogin ? 11 : 20;
        // Empty localized hints fall back to the built-in phone or account hint.
        mEditPhone.setHint(usePhoneLogin ? (TextUtils.isEmpty(pleaseInputPhone) ? "请输入手机号" : pleaseInputPhone) : (TextUtils.isEmpty(pleaseInputAccount) ? "请输入账号" : pleaseInputAccount));
        mEditPhone.setInputType(usePhoneLogin ? InputType.TYPE_CLASS_PHONE : InputType.TYPE_CLASS_TEXT);
        mEditPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(pwdLen)});

        mVcodeLayout.setVisibility(usePhoneLogin ? View.VISIBLE : View.GONE);

        mPwdLayout.setVisibility(usePhoneLogin ? View.GONE : View.VISIBLE);

        mPhone.setVisibility(usePhoneLogin ? View.GONE : View.VISIBLE);
        mPwd.setVisibility(usePhoneLogin ? View.VISIBLE : View.GONE);
    }


    /**
     * Guarded by the double-click check and the agreement. The phone number is checked before the
     * code, so a bad number shows phoneError even when the code is also wrong. A valid pair is
     * sent to PhoneLogin on the cached pool, and the outcome is not handled in this class.
     */
    private void loginByPhone() {
        if (!ViewUtils.isFastDoubleClick("loginByPhone") && checkAgreement()) {
            final String phoneNumber = mEditPhone.getText().toString();
            if (!StringUtils.isPhoneNum(phoneNumber)) {
                showTip(StringUtils.getString("phoneError"));
                return;
            }

            final String vCode = mEditVcode.getText().toString();
            if (StringUtils.isValidateCode(vCode)) {
                Logger.i("手机号:" + phoneNumber);
                ThreadPoolManager.CACHED_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        AccessUserMgr.userInstance().PhoneLogin(phoneNumber, vCode);
                    }
                });
            } else {
                showTip(StringUtils.getString("vcodeError"));
            }
        }
    }

    /**
     * Only the password is validated here. The login button is enabled by the watcher or
     * reLoadLayout only when isPassport accepts the account text.
     */
    private void loginByOldUser() {
        if (!ViewUtils.isFastDoubleClick("loginByOldUser") && checkAgreement()) {
            // This local named mPwd hides the switch-button field of the same name inside this
            // method.
            final String mPwd = mEditPwd.getText().toString();
            final String account = mEditPhone.getText().toString();
            if (StringUtils.isPassword(mPwd)) {
                ThreadPoolManager.CACHED_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The account text was read on the UI thread at the moment of the click.
                        AccessUserMgr.userInstance().UsernamePwdAuth(account, mPwd);
                    }
                });
            } else {
                showTip(StringUtils.getString("pwdError"));
            }
        }
    }


    /**
     * 判断微信是否安装
     *
     * @return 微信是否安装
     */
    private boolean isInstalledWX() {
        // Any failure, such as the module class being absent, counts as not installed, which hides
        // the weChat button.
        try {
            Class<?> cls = Class.forName("com.belrevex.access.account.wx.WXLogin");
            Method mMethod = cls.getDeclaredMethod("isWXAppInstalled", new Class[]{Activity.class, String.class});
            boolean isInstall = (boolean) mMethod.invoke(cls.newInstance(), mActivity, AccessFetchMgr.fetchInstance().ServerDynamicVal("wxAppId"));
            return isInstall;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs and forwards to the base class.
        Logger.i("LoginPhoneFragment onActivityResult");
        if (mQQ.getVisibility() == View.VISIBLE) {
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows the checkedPrivace tip and returns false when the box is unticked; each login path
     * calls it before sending a request.
     */
    private boolean checkAgreement() {
        if (!mCheckbox.isChecked()) {
            showTip(StringUtils.getString("checkedPrivace"));
            return false;
        }
        return true;
    }

}
