/*
 * Lazily created singleton that checks one runtime permission and, when it is missing, asks the
 * system to show the request dialog for it. The grant or denial result is delivered to the calling
 * Activity's onRequestPermissionsResult, not back to this class.
 */
package com.belrevex.access.channel.impl;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.belrevex.access.open.fastaccess.utils.SPUtils;

public class PermissionUtil {

    private int mRequestCode;
    private String mPermission;
    /**
     * Marked volatile so that the double-checked locking in getInstance publishes a fully
     * constructed instance to every thread.
     */
    private static volatile PermissionUtil instance;

    private PermissionUtil() {

    }

    public static PermissionUtil getInstance() {
        if (instance == null) {
            synchronized (PermissionUtil.class) {
                if (instance == null) {
                    instance = new PermissionUtil();
                }
            }
        }
        return instance;
    }


    /**
     *
     * @param context 上下文
     * @param permission 权限
     * @param requestCode 请求码
     * @return true该权限已有; false该权限木有，这时会去请求授权
     */
    public boolean checkPermission(Context context, String permission, int requestCode) {
        // A stored true status, written by KuaishouUtil after a denial, makes this method return
        // true without checking or requesting, so the user is asked only until one denial has been
        // recorded.
        boolean status = SPUtils.getInstance().getStatus(permission);
        if (!status) {
            int permission1 = ContextCompat.checkSelfPermission(
                context, permission);
            if (permission1 != PackageManager.PERMISSION_GRANTED) {
                mRequestCode = requestCode;
                mPermission = permission;
                // The context must be an Activity; any other context throws ClassCastException to
                // the caller.
                ActivityCompat.requestPermissions((Activity) context,
                    new String[]{permission},
                    requestCode);
                return false;
            }
        }
        return true;
    }
}
