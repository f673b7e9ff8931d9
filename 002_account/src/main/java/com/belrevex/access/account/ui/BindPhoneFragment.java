/*
 * Collects a phone number and a verification code for binding. The guest account to bind arrives
 * as a Parcelable under BUNDLE_KEY in the fragment arguments and is read in initData. The bind
 * button stays disabled until the phone field holds a number that StringUtils.isPhoneNum accepts.
 * The code button only starts its countdown for such a number, and onDestroyView cancels that
 * countdown.
 */
package com.belrevex.access.account.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belrevex.access.account.base.HLBaseFragment;
import com.belrevex.access.account.model.AccountInfo;
import com.belrevex.access.account.utils.StringUtils;
import com.belrevex.access.account.view.CounterDownButton;
import com.belrevex.access.account.view.HLEditText;
import com.belrevex.access.open.fastaccess.utils.ResUtils;
import com.belrevex.access.open.fastaccess.utils.ToastUtils;

@SuppressLint("ValidFragment")
public class BindPhoneFragment extends HLBaseFragment implements View.OnClickListener {
    /**
     * 需要绑定的游客账号
     */
    public static final String BUNDLE_KEY = "bind_belrevex_account";

    AccountInfo mGuestInfo;
    private CounterDownButton mCounterDownButton;
    private EditText mEditVcode;
    private Button mBtnLogin;
    private HLEditText mEditPhone;

    @Override
    public int getLayoutId() {
        return ResUtils.getLayoutId("hl_account_bind_fragment");
    }

    @Override
    public void initView(View view) {
        showBtnClose(true);
        mCounterDownButton = (CounterDownButton) view.findViewById(ResUtils.getViewId("hl_account_bind_counterdownbtn"));
        mEditPhone = (HLEditText) view.findViewById(ResUtils.getViewId("hl_account_bind_et_phone"));
        mEditVcode = (EditText) view.findViewById(ResUtils.getViewId("hl_account_bind_et_vcode"));
        mBtnLogin = (Button) view.findViewById(ResUtils.getViewId("hl_account_bind_btn_bind"));
        mBtnLogin.setOnClickListener(this);
        mCounterDownButton.setOnClickListener(this);
        // Starts disabled because the phone field is empty at this point; the watcher below is
        // what enables it.
        mBtnLogin.setEnabled(false);
        mEditPhone.setHLTextWatcher(new HLEditText.onHLTextWatcher() {
            @Override
            public void getText(String str) {
                // Re-evaluated on every text change, so deleting a digit from a number that passed
                // disables the button again.
                mBtnLogin.setEnabled(StringUtils.isPhoneNum(str));
            }
        });
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        mGuestInfo = bundle.getParcelable(BUNDLE_KEY);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == ResUtils.getViewId("hl_account_bind_counterdownbtn")) {
            // An invalid number gets a toast and leaves the button idle, so no countdown starts.
            if (StringUtils.isPhoneNum(mEditPhone.getText().toString())) {
                mCounterDownButton.start();
            } else {
                ToastUtils.toast("手机号码格式不正确");
            }
        }else if(v.getId() == ResUtils.getViewId("hl_account_bind_btn_bind")) {
            String phoneNum = mEditPhone.getText().toString();
            // The phone is checked again here even though the watcher gates the button. The code
            // is checked only after the phone passes, so the user sees one error toast at a time.
            if (!StringUtils.isPhoneNum(phoneNum)) {
                ToastUtils.toast("手机号码格式不正确");
                return;
            }

            String vcode = mEditVcode.getText().toString();
            if (!StringUtils.isValidateCode(vcode)) {
                ToastUtils.toast("验证码格式不正确");
                return;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelled together with the view, so the countdown started in onClick does not keep
        // running against a destroyed layout.
        mCounterDownButton.cancel();
    }
}
