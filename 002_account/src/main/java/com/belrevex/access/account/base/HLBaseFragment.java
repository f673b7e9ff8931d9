package com.belrevex.access.account.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belrevex.access.account.interf.IBaseFragment;
import com.belrevex.access.account.interf.IHLAccountActivity;
import com.belrevex.access.account.ui.HLAccountActivity;
import com.belrevex.access.account.view.HLTipView;
import com.belrevex.access.open.fastaccess.utils.Logger;

/**
 * Base of the account screens shown in HLAccountActivity: inflates {@link #getLayoutId()}, lays an
 * HLTipView over it for {@link #showTip}, then runs initView and initData. The title bar buttons
 * and fragment changes go through the hosting HLAccountActivity.
 */
public abstract class HLBaseFragment extends Fragment implements IBaseFragment {

    protected Activity mActivity;
    private HLTipView mTipView;

    public HLBaseFragment() {
        // screens read their arguments in initData; one opened without any gets an empty Bundle
        setArguments(new Bundle());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(getLayoutId(), container, false);
        FrameLayout root = new FrameLayout(mActivity);
        // screens are stacked in one container: the top one takes the touches
        root.setClickable(true);
        root.addView(content);
        mTipView = new HLTipView(mActivity);
        mTipView.setBackgroundColor(Color.parseColor("#CC333333"));
        mTipView.setTextColor(Color.WHITE);
        mTipView.setPadding(24, 12, 24, 12);
        mTipView.setVisibility(View.GONE);
        mTipView.setCloseListener(new HLTipView.CloseListener() {
            @Override
            public void showEnd() {
                Logger.i("tip hidden");
            }
        });
        root.addView(mTipView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
        initView(content);
        initData();
        return root;
    }

    public void showBtnBack(boolean isVisible) {
        if (mActivity instanceof HLAccountActivity) {
            ((HLAccountActivity) mActivity).showBtnBack(isVisible);
        }
    }

    public void showBtnClose(boolean isVisible) {
        if (mActivity instanceof HLAccountActivity) {
            ((HLAccountActivity) mActivity).showBtnClose(isVisible);
        }
    }

    /** Shows the fragment on top of this one in the hosting activity. */
    public void chargeFragment(HLBaseFragment fragment) {
        if (mActivity instanceof IHLAccountActivity) {
            ((IHLAccountActivity) mActivity).chargeFragment(fragment);
        }
    }

    /** Shows the text over the screen; the tip hides itself after a second. */
    public void showTip(String msg) {
        Logger.i("tip: " + msg);
        if (mTipView != null) {
            mTipView.setText(msg);
        }
    }
}
