/*
 * Wraps the CrashSight CrashReport SDK in static calls that act only after a successful init. init
 * checks its arguments, sets the server URL before starting the SDK, and then sets a shared flag
 * that setUserId and report check before they forward anything.
 */
package com.belrevex.access.open.crash;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.uqm.crashsight.crashreport.CrashReport;

public class CrashSightUtils {
    
    private static final String TAG = "fast_crash";
    
    /**
     * Set only by init after the SDK is started, and never cleared.
     */
    private static boolean  hasCrashSight;
    
    public static void init(Context context, String servcetUrl, String appId, boolean debug){
        // Any missing argument leaves the flag false, so later calls do nothing.
        if(null == context || TextUtils.isEmpty(servcetUrl) || TextUtils.isEmpty(appId)){
            Log.i(TAG, "crash sight param is null");
            return;
        }
        
        CrashReport.setServerUrl(servcetUrl.trim());
        CrashReport.initCrashReport(context, appId, debug);
        hasCrashSight = true;
    }
    
    public static void setUserId(String userId){
        if(hasCrashSight){
            Log.i(TAG, "crashsight userId = " + userId);
            CrashReport.setUserId(userId);
        }
    }
    
    public static void report(Context context, Exception exception){
        if(null == context || !hasCrashSight){
            return;
        }
        Log.i(TAG, "crashsight report exception");
        
        // Takes the part of the context's default toString between the last '.' and the '@'
        String contextName = context.toString();
		// For example, a context string com.app.MainActivity@1a2b yields .MainActivity, with the
		// leading dot included.
		CrashReport.postException(4, exception.getClass().getName(), exception.getMessage(),
			contextName.substring(contextName.lastIndexOf("."), contextName.indexOf("@")),null);
    }
}
