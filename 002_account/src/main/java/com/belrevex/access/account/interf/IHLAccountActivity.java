package com.belrevex.access.account.interf;

import com.belrevex.access.account.base.HLBaseFragment;

/**
 * The account activity as its fragments see it: it shows a fragment in its container and owns the
 * title bar's close button.
 */
public interface IHLAccountActivity {

    /** Shows the fragment on top of the current one, reachable again by back. */
    void chargeFragment(HLBaseFragment fragment);

    void showCloseBtn();

    /** The id of the container the fragments are added to. */
    int replaceViewId();
}
