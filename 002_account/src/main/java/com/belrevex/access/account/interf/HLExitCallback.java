/*
 * Callback for exit outcomes: one method receives a kpId, the other a company string.
 */
package com.belrevex.access.account.interf;

public interface HLExitCallback {

    void onExitSuccess(String kpId);

    void onCustomExit(String company);
}
