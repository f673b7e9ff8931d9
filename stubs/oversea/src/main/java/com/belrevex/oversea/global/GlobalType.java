// Stand-in for the overseas SDK's keys of the values shared through GlobalData.
package com.belrevex.oversea.global;

/** Keys of {@link GlobalData}. */
public final class GlobalType {
    /** Uid of the signed-in player. */
    public static final String BELREVEX_ACCESS_UID = "belrevex_access_uid";
    /** Device id the platform reported at start. */
    public static final String BELREVEX_ACCESS_UDID = "belrevex_access_udid";

    private GlobalType() {
    }
}
