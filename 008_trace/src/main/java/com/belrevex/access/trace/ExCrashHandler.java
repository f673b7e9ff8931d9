/*
 * Installs a process-wide uncaught-exception handler that writes each crash to a file and then
 * hands the crash on to whichever default handler was in place before it. init records the
 * previous default, keeping the Android runtime's kill handler apart from any other handler, and
 * then registers the singleton. When a crash arrives, uncaughtException saves it on a pooled
 * thread, restores the recorded handler and delegates to it, or ends the process if none was
 * recorded. init must run first so that the context and the earlier handler are available.
 */
package com.belrevex.access.trace;

import android.content.Context;

import com.belrevex.access.log.LogUtils;
import com.belrevex.access.open.fastaccess.utils.ThreadPoolManager;

public class ExCrashHandler implements Thread.UncaughtExceptionHandler {
    private static ExCrashHandler instance;
    private Thread.UncaughtExceptionHandler sysDefaultHandler;//系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler defaultHandler;//之前设置的非系统UncaughtException处理类

    /**
     * Creates the single instance on first use, taking the lock only while it is still null.
     */
    public static ExCrashHandler getInstance() {
        if (instance == null) {
            synchronized (ExCrashHandler.class) {
                if (instance == null) {
                    instance = new ExCrashHandler();
                }
            }
        }
        return instance;
    }

    private ExCrashHandler() {

    }

    /**
     * Captured by init and passed to ExFiles when a crash is saved.
     */
    private Context mContext;

    /**
     * 初始化
     */
    public void init(Context context) {
        mContext = context;
        Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (null != defaultUncaughtExceptionHandler) {
            String uncaughtExceptionHandlerName = defaultUncaughtExceptionHandler.getClass().getName();
            LogUtils.i("uncaughtExceptionHandler:" + uncaughtExceptionHandlerName);
            // Returning here keeps a repeated init from recording this handler as its own
            // fallback, which would make a crash loop back into this method.
            if (this.getClass().getName().equals(defaultUncaughtExceptionHandler.getClass().getName())) {
                return;
            }
            // The runtime's kill handler is stored separately because uncaughtException prefers it
            // over any other recorded handler.
            if ("com.android.internal.os.RuntimeInit$KillApplicationHandler".equals(uncaughtExceptionHandlerName)) {
                LogUtils.i("backup system java handler:" + defaultUncaughtExceptionHandler);
                sysDefaultHandler = defaultUncaughtExceptionHandler;
            } else {
                LogUtils.i("backup java handler: :" + defaultUncaughtExceptionHandler);
                defaultHandler = defaultUncaughtExceptionHandler;
            }
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(final Thread t, final Throwable e) {
        LogUtils.e("Java Crash Happen cause by ThreadId:" + t.getId() + ",ThreadName:" + t.getName());
        try {
            // The save runs on a pooled thread and is awaited, so the file is written before the
            // hand-off below, which may end the process.
            ThreadPoolManager.CACHED_EXECUTOR.submit(() -> {
                LogUtils.i("save crashInfo");
                ExFiles.getInstance().saveCrashInfoToFile(mContext, e);
            }).get();
        } catch (Exception ex) {
            LogUtils.i("save crash exception:" + ex);
        }

        // The default is reset before delegating, so later crashes go straight to the earlier
        // handler instead of returning here.
        if (sysDefaultHandler != null) {
            LogUtils.i("call system uncaughtException");
            Thread.setDefaultUncaughtExceptionHandler(sysDefaultHandler);
            sysDefaultHandler.uncaughtException(t, e);
        } else if (defaultHandler != null) {
            Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
            LogUtils.i("call defaultHandler uncaughtException");
            defaultHandler.uncaughtException(t, e);
        } else {
            // With no earlier handler recorded, the process ends itself once the save has
            // finished.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    /**
     * Waits half a second and then kills the process, ignoring any error raised by the kill.
     */
    private void killApp() {
        LogUtils.e("拦截到自定义崩溃异常!程序即将kill退出");
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        } catch (Throwable e) {

        }
    }
}
