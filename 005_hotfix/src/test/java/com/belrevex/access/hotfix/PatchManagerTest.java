package com.belrevex.access.hotfix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import com.access.platform.library.AccessDataMgr;
import com.access.platform.library.model.AdType;
import com.belrevex.access.open.fastaccess.utils.SPUtils;
import com.belrevex.access.open.fastaccess.utils.VersionUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Robolectric runs a JVM, not ART: a dex cannot load here, so the tests end at the VM check. */
@RunWith(RobolectricTestRunner.class)
public class PatchManagerTest {
    private static final String CHECK_FAILED = "hotfix_exception exception:dexFile check failed!";
    private final List<String> reports = new ArrayList<>();
    private Context context;
    private File dir;
    private String version;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AccessDataMgr.dataInstance().Register(AdType.Access,
                d -> reports.add(d.getExtendAction() + " " + d.getGameData().get("extra")));
        SPUtils.getInstance().setStatus("hotfixException", false);
        version = VersionUtils.getSdkVersion(context).trim();
        dir = new File(context.getFilesDir(), "patch");
        dir.mkdirs();
    }

    /** A file with the dex magic (its content is never run here). */
    private File dex(String name) throws IOException {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write("dex\n035\0 patch".getBytes());
        }
        return f;
    }

    @Test
    public void pathStoredForAnotherSdkVersionLoadsNothing() throws Exception {
        SPUtils.getInstance().setStringValue(version, "");
        SPUtils.getInstance().setStringValue(version + "-old", dex("old.dex").getPath());
        PatchManager.loadDex(context);
        assertEquals(List.of(), reports);
        assertFalse(SPUtils.getInstance().getStatus("hotfixException"));
    }

    @Test
    public void missingOrEmptyPatchIsReportedAndBlocksTheNextLoad() throws Exception {
        SPUtils.getInstance().setStringValue(version, new File(dir, "gone.dex").getPath());
        PatchManager.loadDex(context);
        assertEquals(List.of(CHECK_FAILED), reports);
        assertTrue(SPUtils.getInstance().getStatus("hotfixException"));

        File empty = new File(dir, "empty.dex");
        assertTrue(empty.createNewFile());
        SPUtils.getInstance().setStringValue(version, empty.getPath());
        PatchManager.loadDex(context);
        assertEquals(1, reports.size()); // stopped by the status

        SPUtils.getInstance().setStatus("hotfixException", false);
        PatchManager.loadDex(new ContextWrapper(context) {
            @Override
            public File getExternalFilesDir(String type) {
                return null; // external storage unavailable: the failure is still reported
            }
        });
        assertEquals(List.of(CHECK_FAILED, CHECK_FAILED), reports);
    }

    @Test
    public void legalPatchStopsAtTheVmCheckAndRemoveDexDeletesPrefixedFiles() throws Exception {
        File patch = dex("patch_1.dex");
        File other = dex("patch_2.dex");
        SPUtils.getInstance().setStringValue(version, patch.getPath());
        PatchManager.loadDex(context);
        assertEquals(List.of("hotfix_exception exception:Build.VERSION.SDK_INT < 21 or VM environment is abnormal!"),
                reports);

        PatchManager.removeDex(dir, "patch_1.dex.v2");
        assertFalse(patch.exists());
        assertTrue(other.exists());
    }
}
