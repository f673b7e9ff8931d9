package com.belrevex.access.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExCrashHandlerTest {

    @Test
    public void uncaughtExceptionSavesFileThenCallsEarlierHandler() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> seen = new ArrayList<>();
        File dir = new File(context.getFilesDir(), "crash");
        // A one-element array, so the lambda can store what it read while the variable stays
        // effectively final.
        String[] text = {""};
        Thread.UncaughtExceptionHandler game = (t, e) -> { // the earlier handler may end the process: the file is there by then
            seen.add(e);
            File[] files = dir.listFiles();
            try {
                // Reads only when the crash folder holds exactly one file; otherwise text stays
                // empty and the startsWith check below fails.
                text[0] = files == null || files.length != 1 ? "" : new String(Files.readAllBytes(files[0].toPath()));
            } catch (java.io.IOException io) {
                throw new AssertionError(io);
            }
        };
        try {
            Thread.setDefaultUncaughtExceptionHandler(game);
            ExCrashHandler.getInstance().init(context);
            // The checks that game receives the crash and is the default again afterwards hold
            // only if the second init still kept game as the earlier handler.
            ExCrashHandler.getInstance().init(context); // second init must not back itself up
            assertSame(ExCrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());

            IllegalStateException crash = new IllegalStateException("boom in level 3");
            // Called directly instead of throwing, so the test thread keeps running.
            ExCrashHandler.getInstance().uncaughtException(Thread.currentThread(), crash);

            assertEquals(List.of(crash), seen);
            assertSame(game, Thread.getDefaultUncaughtExceptionHandler());
            assertTrue(text[0], text[0].startsWith("time: "));
            assertTrue(text[0], text[0].contains("java.lang.IllegalStateException: boom in level 3"));
            assertTrue(text[0], text[0].contains("at com.belrevex.access.trace.ExCrashHandlerTest"));
        } finally {
            // Restores the default handler so later tests in the same JVM do not inherit game or
            // the crash handler.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
