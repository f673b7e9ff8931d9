/*
 * Fragment setup contract: supply a layout resource id, bind views from a given root view, and
 * load data.
 */
package com.belrevex.access.account.interf;

import android.view.View;

public interface IBaseFragment {

    int getLayoutId();

    void initView(View rootView);

    void initData();
}
