// Stand-in for the Facebook deep-link plugin: the deep link is the data uri the app was opened with.
package com.belrevex.oversea.plugin;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.belrevex.oversea.api.IFacebooklinks;

/** Answers once, with code 0, when the activity's intent carries a link. */
public class FacebooklinksPlugin implements IFacebooklinks {

    @Override
    public void registerLinks(Activity activity, DeepLinksListener listener) {
        Uri link = activity.getIntent() == null ? null : activity.getIntent().getData();
        if (link == null) {
            Log.i("Facebooklinks", "no deep link");
            return;
        }
        listener.callback(0, link.toString());
    }
}
