package com.belrevex.access.account.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Base of the account SDK's activities: no title bar, the subclass's layout, then initView and
 * initData with the fragment name the starter put under "hl_real_fragment_name" (null when none).
 */
public abstract class HLBaseActivity extends Activity implements View.OnClickListener {

    /** Intent extra naming the fragment class the activity opens with. */
    public static final String FRAGMENT_NAME = "hl_real_fragment_name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        initView();
        initData(getIntent().getStringExtra(FRAGMENT_NAME));
    }

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData(String fragmentName);

    public abstract void showCloseBtn();

    /** The fragment container's view id, 0 when the activity has none. */
    public abstract int replaceViewId();
}
