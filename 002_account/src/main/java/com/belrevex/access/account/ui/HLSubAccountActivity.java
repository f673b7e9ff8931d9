/*
 * Lists the current user's sub-accounts and lets the player enter one of them or carry on with the
 * main account. initView binds the views and applies localized button text and colour. initData
 * then fills the list from the fetched account children. Choosing a sub-account switches to its
 * uid, and both paths end by finishing the dynamic dialog.
 */
package com.belrevex.access.account.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.access.platform.library.AccessDynamicMgr;
import com.access.platform.library.AccessFetchMgr;
import com.access.platform.library.AccessUserMgr;
import com.belrevex.access.account.adapter.BelrevexSubAccountAdapter;
import com.belrevex.access.account.base.HLBaseActivity;
import com.belrevex.access.open.fastaccess.utils.Logger;
import com.belrevex.access.open.fastaccess.utils.ResUtils;
import com.belrevex.access.open.fastaccess.utils.ViewUtils;

public class HLSubAccountActivity extends HLBaseActivity {
    private RecyclerView mRecyclerView;
    private Button mMainAccountEnter;
    private ImageView mLogoView;

    @Override
    public void initData(String type) {
        BelrevexSubAccountAdapter adapter = new BelrevexSubAccountAdapter(this);
        adapter.add(AccessFetchMgr.fetchInstance().AccountChildren());
        adapter.OnRightClicked(new BelrevexSubAccountAdapter.OnRightClicked() {
            @Override
            public void onItemEnter(long uid) {
                // The double-click guard key is separate from the one used by the main-account
                // button, so the two are throttled independently.
                if (ViewUtils.isFastDoubleClick("subAccountRightClick")) return;
                Logger.i("小号界面Activity销毁操作aaaaaaaaaaaaaaaauid:" + uid);
                // The account switch is requested before the dialog is finished, so the switch
                // starts while the list is still showing.
                AccessUserMgr.userInstance().SwitchAccount(uid);
                AccessDynamicMgr.dynamicInstance().FinishDialog();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Relies on initView having already assigned mRecyclerView.
        mRecyclerView.setAdapter(adapter);
    }

    public static void start(Activity activity) {
        Intent starter = new Intent(activity, HLSubAccountActivity.class);
        activity.startActivity(starter);
    }

    @Override
    public void initView() {
        mRecyclerView = (RecyclerView) findViewById(ResUtils.getViewId("hl_sdk_sub_recyclerView"));
        mMainAccountEnter = (Button) findViewById(ResUtils.getViewId("hl_sdk_sub_main_account_enter"));
        mLogoView = (ImageView) findViewById(ResUtils.getViewId("hl_sdk_sub_titleView"));
        mLogoView.setImageDrawable(ViewUtils.getImageView(getApplicationContext()));
        String mainEnter = AccessFetchMgr.fetchInstance().LocalizationDes("mainEnter");
        // The localized text replaces the layout's default only when it is non-empty.
        if (!TextUtils.isEmpty(mainEnter)) mMainAccountEnter.setText(mainEnter);
        String mButton_background_default_color = AccessFetchMgr.fetchInstance().LocalizationDes("button_background_default_color");
        if (!TextUtils.isEmpty(mButton_background_default_color))
            mMainAccountEnter.setBackgroundColor(Color.parseColor("#" + mButton_background_default_color));
        mMainAccountEnter.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return ResUtils.getLayoutId("hl_account_sub_activity");
    }

    @Override
    public int replaceViewId() {
        // Returns 0 because this screen has no fragment container.
        return 0;
    }

    @Override
    public void showCloseBtn() {

    }


    @Override
    public void onClick(View v) {
        // Only the main-account button has this listener. Tapping it finishes the dialog without
        // switching account.
        if (ViewUtils.isFastDoubleClick("subAccountFinish")) return;
        AccessDynamicMgr.dynamicInstance().FinishDialog();
    }
}
