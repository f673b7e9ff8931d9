package com.belrevex.access.account.interf;

import com.belrevex.access.account.base.HLBaseFragment;

/**
 * Implemented by the activity hosting account fragments: a fragment tells it which fragment is on
 * screen, so back-key handling can depend on it.
 */
public interface BackFragmentInterface {

    void setSelectedFragment(HLBaseFragment selectedFragment);
}
