/*
 * Loads a hotfix dex patch. The patch path is stored in shared preferences under the trimmed SDK
 * version string. loadDex checks that path, collects the matching non-empty file from its parent
 * directory into a static list, and passes the list to PatchFixManager.startLoadDex on ART. Any
 * failed check or thrown error goes to sendServe, which sets a persistent "hotfixException" flag
 * and reports the message as a custom action, so later loadDex calls return early. removeDex
 * reuses the same list to delete patch files.
 */
package com.belrevex.access.hotfix;

import android.content.Context;
import android.text.TextUtils;

import com.access.platform.library.AccessConfigMgr;
import com.access.platform.library.AccessDataMgr;
import com.access.platform.library.model.DataFlag;
import com.access.platform.library.model.DataType;
import com.belrevex.access.open.fastaccess.utils.Logger;
import com.belrevex.access.open.fastaccess.utils.SPUtils;
import com.belrevex.access.open.fastaccess.utils.ThreadPoolManager;
import com.belrevex.access.open.fastaccess.utils.VersionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PatchManager {

    /**
     * Filled only by getDexList and shared by loadDex and removeDex. Nothing in this class clears
     * it, so entries persist across calls.
     */
    private static final ArrayList<File> LOAD_DEX_LIST = new ArrayList<>();
    /**
     * Evaluated once, when the class is initialized.
     */
    private static final boolean isVmArt = PatchCheckInternals.isVmArt();

    /**
     * 加载patch dex 文件
     */
    public static void loadDex(Context context) {
        try {
            //load patch
            String sdkVersion = VersionUtils.getSdkVersion(context).trim();
            String dexFilePath = SPUtils.getInstance().getStringValue(sdkVersion);
            if (TextUtils.isEmpty(dexFilePath)) {
                Logger.i("load dex empty! dexfile:" + dexFilePath);
                return;
            }

            // Once sendServe has run, this flag stays true, and every later call returns here,
            // because nothing in this class resets it.
            boolean status = SPUtils.getInstance().getStatus("hotfixException");
            Logger.i("last load patch dex is exception? " + status);
            if (status) {
                Logger.i("last load patch dex exception!Terminate the load also report server!");
                return;
            }

            final File dexFile = new File(dexFilePath);
            if (!PatchCheckInternals.isLegalFile(dexFile)) {
                sendServe(context, "dexFile check failed!");
                return;
            }

            File dexFiles = dexFile.getParentFile();
            Logger.i("dexFilePath:" + dexFile.getAbsolutePath() + "\n dexFiles:" + dexFiles.getAbsolutePath());

            //get patch all dex file
            getDexList(dexFiles, dexFile.getName());

            // Reached when the parent directory has no file with exactly this name and a non-zero
            // length, for example a zero-byte patch.
            if (LOAD_DEX_LIST.size() <= 0) {
                sendServe(context, "load dex is not exit! dex size:" + LOAD_DEX_LIST.size());
                return;
            }
            if (!isVmArt) {
                sendServe(context, "Build.VERSION.SDK_INT < 21 or VM environment is abnormal!");
                return;
            }
            PatchFixManager.startLoadDex(context, LOAD_DEX_LIST, dexFile);
        } catch (Throwable e) {
            String message = e.getMessage();
            // Keeps only the top stack frame, then swaps ':' for '#' and ',' for '@'. For example,
            // "A.b(A.java:5)@msg=x, y" becomes "A.b(A.java#5)@msg=x@ y".
            String msg = e.getStackTrace()[0].toString();
            String k = msg + "@msg=" + message;
            String v = k.replaceAll(":", "#").replaceAll(",", "@");
            sendServe(context, v);
            e.printStackTrace();
        }
    }

    private static void sendServe(Context context, String msg) {
        Logger.e("dex load exception sendServe: \n" + msg);
        // Set before reporting, so loadDex stops attempting the patch from now on.
        SPUtils.getInstance().setStatus("hotfixException", true);
        File filesDir = context.getFilesDir();
        final String sandboxPath = filesDir.getAbsolutePath();
        File externalDir = context.getExternalFilesDir("");
        final String resPath = externalDir == null ? "" : externalDir.getAbsolutePath();
        Logger.i("JNI init...");
        // SetCfg runs on a pool thread, while SendData below runs immediately on the caller's
        // thread, so this code does not order the two calls.
        ThreadPoolManager.CACHED_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Logger.i("hotfix init setConfig ---" + Thread.currentThread().getName());
                AccessConfigMgr.cfgInstance().SetCfg(sandboxPath, resPath, false);
            }
        });
        Map<DataFlag, String> data = new HashMap<>();
        data.put(DataFlag.EXTEND_ACTION, "hotfix_exception");
        data.put(DataFlag.EXTRA, "exception:" + msg);
        Logger.d("send hotfix_exception:" + msg);
        AccessDataMgr.dataInstance().SendData(DataType.CUSTOMER_ACTION, data);
    }

    /**
     * get all patch dex file
     */
    private static void getDexList(File dexFiles, String dexFileName) {
        File[] files = dexFiles.listFiles();
        if (files != null) {
            for (File file : files) {
                // Names are unique within one directory, so each call adds at most one file, and
                // only if that file is non-empty.
                if (file.getName().equals(dexFileName) && file.length() > 0) {
                    Logger.i("add load dex file to List:" + file.getName());
                    LOAD_DEX_LIST.add(file);
                }
            }
        }
    }

    /**
     * delete the listed dex files whose name is a prefix of the given name
     */
    public static void removeDex(File dexFiles, String dexFileName) {
        // Fills the list lazily when loadDex has not already populated it.
        if (LOAD_DEX_LIST.size() <= 0) {
            getDexList(dexFiles, dexFileName);
        }
        for (int i = 0; i < LOAD_DEX_LIST.size(); i++) {
            File dexFile = LOAD_DEX_LIST.get(i);
            // The test is the given name starting with the listed file's name. For example, file
            // "patch.dex" is deleted for "patch.dex" or "patch.dex.bak". The delete result is not
            // checked.
            if (dexFileName.startsWith(dexFile.getName())) {
                dexFile.delete();
            }
        }
    }
}
