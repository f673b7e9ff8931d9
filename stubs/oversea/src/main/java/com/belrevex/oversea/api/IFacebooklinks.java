// Stand-in for the overseas SDK's Facebook deep-link plugin interface.
package com.belrevex.oversea.api;

import android.app.Activity;

/** Deep links the app was opened with. */
public interface IFacebooklinks {
    void registerLinks(Activity activity, DeepLinksListener listener);

    /** Gets each deep link found (code 0) as a string. */
    interface DeepLinksListener {
        void callback(int code, String content);
    }
}
