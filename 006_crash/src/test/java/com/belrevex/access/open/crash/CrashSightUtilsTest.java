package com.belrevex.access.open.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.uqm.crashsight.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashSightUtilsTest {

    @Test
    public void nothingSentWithoutUrlOrIdThenInitUserAndReportReachCrashSight() {
        Context context = RuntimeEnvironment.getApplication();
        CrashSightUtils.init(context, null, "app-1", false);
        CrashSightUtils.init(context, "https://crash.example.com", "", false);
        CrashSightUtils.setUserId("10001");
        CrashSightUtils.report(context, new IllegalStateException("lost"));
        assertNull(CrashReport.serverUrl);
        assertNull(CrashReport.appId);
        assertNull(CrashReport.userId);
        assertEquals(0, CrashReport.postCount);

        CrashSightUtils.init(context, " https://crash.example.com/pb \n", "app-1", true);
        CrashSightUtils.setUserId("10001");
        CrashSightUtils.report(context, new IllegalArgumentException("bad price"));
        assertEquals("https://crash.example.com/pb", CrashReport.serverUrl);
        assertEquals("app-1", CrashReport.appId);
        assertTrue(CrashReport.debug);
        assertEquals("10001", CrashReport.userId);
        assertEquals(1, CrashReport.postCount);
        assertEquals(4, CrashReport.category);
        assertEquals("java.lang.IllegalArgumentException", CrashReport.errorType);
        assertEquals("bad price", CrashReport.errorMsg);
        // the context's name, cut from its last '.' up to the '@' of its default toString
        assertEquals("." + context.getClass().getSimpleName(), CrashReport.stack);
    }
}
