package com.belrevex.access.trace;

import android.content.Context;

import com.belrevex.access.log.LogUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Crash files: one file per crash in the app's files dir, folder "crash".
 */
public class ExFiles {
    private static final ExFiles INSTANCE = new ExFiles();

    public static ExFiles getInstance() {
        return INSTANCE;
    }

    private ExFiles() {
    }

    /**
     * Writes the time, the saving thread and the full stack trace (causes included) of the crash to
     * files/crash/crash_yyyyMMdd_HHmmss_SSS.txt; a failed write is logged.
     */
    public void saveCrashInfoToFile(Context context, Throwable ex) {
        Date now = new Date();
        File dir = new File(context.getFilesDir(), "crash");
        File file = new File(dir, "crash_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(now) + ".txt");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            LogUtils.e("cannot create " + dir);
            return;
        }
        try (PrintWriter out = new PrintWriter(new FileWriter(file))) {
            out.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now));
            out.println("saved by thread: " + Thread.currentThread().getName());
            ex.printStackTrace(out);
            LogUtils.i("crash info saved to " + file);
        } catch (Exception e) {
            LogUtils.e("save crash info failed: " + e);
        }
    }
}
