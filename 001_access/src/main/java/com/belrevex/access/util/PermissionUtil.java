/*
 * Checks a single runtime permission and, once the user answers, continues Kuaishou
 * initialization. A lazily created singleton keeps the last requested permission and request code
 * between checkPermission and onRequestPermissionsResult. The result must therefore reach the same
 * instance for the follow-up to run.
 */
package com.belrevex.access.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.belrevex.access.datasts.KuaishouUtil;
import com.belrevex.access.open.fastaccess.utils.Logger;

/**
 * 权限检查工具
 */

public class PermissionUtil {
    private String mPermission;
    private int mRequestCode;
    /**
     * volatile together with the double null check in getInstance ensures that only one instance
     * is created across threads.
     */
    private static volatile PermissionUtil instance;

    private PermissionUtil() {}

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
     * 检查一个权限
     */
    public boolean checkPermission(Context mContext, String permission, int requestCode) {
        boolean havePermission = true;
        int permissionState = ContextCompat.checkSelfPermission(mContext, permission);
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            this.mRequestCode = requestCode;
            this.mPermission = permission;
            // The context must be an Activity because the request is shown through it; the result
            // callback later compares the stored code and logs the stored permission.
            ActivityCompat.requestPermissions((Activity) mContext, new String[] { permission }, requestCode);
            havePermission = false;
        }
        return havePermission;
    }

    /**
     * 请求结果
     */
    public void onRequestPermissionsResult(Context mContext, int requestCode, String[] permissions, int[] grantResults) {
        Logger.data("kuaishou---","权限回调"+requestCode);
        // Results for other request codes are ignored; before any request the stored code is 0.
        if (requestCode == this.mRequestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    KuaishouUtil.initKuaishou(mContext);
            } else {
                //用户拒绝了这个权限
                Logger.data("kuaishou---","权限回调"+requestCode);
                Logger.data("kuaishou---","拒绝授权! "+"requestCode:"+mRequestCode+",permission:"+mPermission);
                // Denial also calls initKuaishou, so the SDK starts either way once the user
                // answers.
                KuaishouUtil.initKuaishou(mContext);
            }
        }
    }

}
