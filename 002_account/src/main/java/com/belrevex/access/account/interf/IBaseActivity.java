/*
 * Contract that splits an activity's setup into a view-building step and a data-loading step.
 */
package com.belrevex.access.account.interf;

public interface IBaseActivity {

    void initView();

    void initData();
}
