/*
 * Shows the signed-in account's details. On view creation it reads the platform's child-account
 * list and displays the uid of the first entry. If that entry is null, it toasts a login prompt
 * and closes the host activity. The bind button swaps in BindPhoneFragment through chargeFragment,
 * and the logout button calls the SDK logout before finishing the host activity.
 */
package com.belrevex.access.account.ui;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.access.platform.library.AccessFetchMgr;
import com.access.platform.library.model.ChildAccount;
import com.belrevex.access.account.base.HLBaseFragment;
import com.belrevex.access.account.common.HLAccountSDK;
import com.belrevex.access.open.fastaccess.utils.ResUtils;

import java.util.List;

@SuppressLint("ValidFragment")
public class AccountManagerFragment extends HLBaseFragment implements View.OnClickListener {
    //用户名
    TextView mAccountName;
    //实名认证状态
    TextView mRealNameState;
    //绑定，退出登录
    Button mBtnBind;
    Button mBtnLogout;

    ImageView mLogoView;
    @Override
    public int getLayoutId() {
        return ResUtils.getLayoutId("hl_account_manager_fragment");
    }

    @Override
    public void initView(View view) {
        // As a top-level screen it offers only the close button, with no back button.
        showBtnBack(false);
        showBtnClose(true);
        mLogoView = view.findViewById(ResUtils.getViewId("hl_account_manager_iv"));
        mAccountName = (TextView) view.findViewById(ResUtils.getViewId("hl_account_manager_name"));
        mRealNameState = (TextView) view.findViewById(ResUtils.getViewId("hl_account_manager_realname_state"));
        mBtnBind = (Button) view.findViewById(ResUtils.getViewId("hl_account_manager_bind"));
        mBtnLogout = (Button) view.findViewById(ResUtils.getViewId("hl_account_manager_logout"));

        mBtnBind.setOnClickListener(this);
        mBtnLogout.setOnClickListener(this);

        /**
         * 获取SDK的平台子账号集合，展示第一个账号的名称
         */
        List<ChildAccount> childAccounts = AccessFetchMgr.fetchInstance().AccountChildren();
        ChildAccount childAccount = childAccounts.isEmpty() ? null : childAccounts.get(0);
        if (null != childAccount){
            // Appending an empty string hands setText a String, so a numeric uid is shown as text
            // instead of being taken as a resource id.
            mAccountName.setText(childAccount.getUid()+"");
            String imageLon = "icon_hl_floatbar_wanda";
            getResources().getIdentifier(imageLon, "drawable", mActivity.getPackageName());
        }else{
            // The activity is finished right after the toast, so nothing else on this screen can
            // be used without an account.
            Toast.makeText(mActivity,"请先登录",Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == ResUtils.getViewId("hl_account_manager_bind")){
            chargeFragment(new BindPhoneFragment());
        }else if (v.getId() == ResUtils.getViewId("hl_account_manager_logout")){
            // Logout runs first and the host activity is finished afterwards, so the screen closes
            // once the session is dropped.
            HLAccountSDK.getInstance().logout();
            mActivity.finish();
        }
    }
}
