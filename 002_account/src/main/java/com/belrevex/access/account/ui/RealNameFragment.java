/*
 * Collects a real name and an ID number and submits them for real-name verification. initView
 * applies the localized texts and opens and closes the REAL_NAME_VIEW flag. It also requires the
 * hosting activity to implement BackFragmentInterface and registers this fragment with it.
 * initData wires the submit button: it checks that both fields are non-empty, then runs RealName
 * on a background thread and closes the dialog.
 */
package com.belrevex.access.account.ui;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.access.platform.library.AccessDynamicMgr;
import com.access.platform.library.AccessFetchMgr;
import com.access.platform.library.AccessUserMgr;
import com.access.platform.library.model.SdkViewFlag;
import com.belrevex.access.account.base.HLBaseFragment;
import com.belrevex.access.account.interf.BackFragmentInterface;
import com.belrevex.access.account.utils.StringUtils;
import com.belrevex.access.account.view.HLEditText;
import com.belrevex.access.open.fastaccess.utils.Logger;
import com.belrevex.access.open.fastaccess.utils.ResUtils;
import com.belrevex.access.open.fastaccess.utils.ThreadPoolManager;
import com.belrevex.access.open.fastaccess.utils.ToastUtils;
import com.belrevex.access.open.fastaccess.utils.ViewUtils;

@SuppressLint("ValidFragment")
public class RealNameFragment extends HLBaseFragment {
    public final static String BUNDLE_KEY = "belrevex_account";

    private Button mRealBtn;
    private HLEditText mEditName;
    private HLEditText mEditIdCard;
    private TextView mDesc;

    private TextView mTips;
    private BackFragmentInterface mBackFragmentInterface;


    /**
     * Stores the given back interface, but initView replaces it with the hosting activity, so this
     * argument only counts until the view is created.
     */
    public RealNameFragment(BackFragmentInterface backFragmentInterface) {
        mBackFragmentInterface = backFragmentInterface;
    }

    @Override
    public int getLayoutId() {
        return ResUtils.getLayoutId("hl_account_realname_fragment");
    }

    @Override
    public void initView(View view) {

        showBtnBack(false);
        showBtnClose(true);
        //多语言适配
        String title = AccessFetchMgr.fetchInstance().LocalizationDes("realAuth");
        String tips = AccessFetchMgr.fetchInstance().LocalizationDes("tip");
        String realNameRules = AccessFetchMgr.fetchInstance().LocalizationDes("realNameRules");
        String pleaseInputIdentifyId = AccessFetchMgr.fetchInstance().LocalizationDes("pleaseInputIdentifyId");
        String pleaseInputName = AccessFetchMgr.fetchInstance().LocalizationDes("pleaseInputName");


        Logger.i("realname title:" + title + ", realNameRules:" + realNameRules);

        mRealBtn = view.findViewById(ResUtils.getViewId("hl_account_realname_commit"));

        mTips = view.findViewById(ResUtils.getViewId("hl_account_realname_tips"));

        mEditName = view.findViewById(ResUtils.getViewId("hl_account_realname_et_name"));
        mEditIdCard = view.findViewById(ResUtils.getViewId("hl_account_realname_et_idcard"));
        mDesc = view.findViewById(ResUtils.getViewId("hl_account_realname_desc"));
        // Each localized string is applied only when it is non-null, and it is trimmed first; null
        // keeps the layout's own text or hint, while an empty string still replaces it, unlike the
        // isEmpty checks in QuickLoginFragment.
        if (realNameRules != null) {
            mDesc.setText(realNameRules.trim());
        }
        if (tips != null) {
            mTips.setText(tips.trim());
        }
        if (title != null) {
            // The button text comes from the realAuth key, the same value logged above as the
            // title.
            mRealBtn.setText(title.trim());
        }
        if (pleaseInputIdentifyId != null) {
            mEditIdCard.setHint(pleaseInputIdentifyId.trim());
        }
        if (pleaseInputName != null) {
            mEditName.setHint(pleaseInputName.trim());
        }

        //服务端Server dynamic 信息给提示
        AccessDynamicMgr.dynamicInstance().OpenView(SdkViewFlag.REAL_NAME_VIEW);
        // The REAL_NAME_VIEW flag is opened and closed back to back during view setup.
        AccessDynamicMgr.dynamicInstance().CloseView(SdkViewFlag.REAL_NAME_VIEW);

        // Throws ClassCastException when the host activity does not implement
        // BackFragmentInterface, before setSelectedFragment below can be called on it.
        if (!(getActivity() instanceof BackFragmentInterface)) {
            throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
        } else {
            this.mBackFragmentInterface = (BackFragmentInterface) getActivity();
        }
        //让activity把当前的Fragment备份到一个栈中
        this.mBackFragmentInterface.setSelectedFragment(this);
    }

    @Override
    public void initData() {
        //防止连续点击
        mRealBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ViewUtils.isFastDoubleClick("realNameBtn")) {
                    // Both values are taken as typed, without trimming, so a name made only of
                    // spaces passes the empty check.
                    final String name = mEditName.getText().toString();
                    final String idCard = mEditIdCard.getText().toString();

                    if (TextUtils.isEmpty(name)) {
                        ToastUtils.toast(StringUtils.getString("realNameError"));
                        return;
                    }
                    if (TextUtils.isEmpty(idCard)) {
                        ToastUtils.toast(StringUtils.getString("idCardError"));
                        return;
                    }

                    // The final locals let the runnable capture the values read on this tap;
                    // FinishDialog runs right after the task is queued and does not wait for
                    // RealName to finish.
                    ThreadPoolManager.CACHED_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            AccessUserMgr.userInstance().RealName(name, idCard);
                        }
                    });
                    //关闭实名对话框
                    AccessDynamicMgr.dynamicInstance().FinishDialog();
                }
            }
        });
    }

    /**
     * Only calls the base class; no listener or reference is released here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
