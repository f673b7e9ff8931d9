package com.belrevex.access.hotfix;

import android.content.Context;

import com.belrevex.access.open.fastaccess.utils.Logger;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.List;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.DexClassLoader;

/**
 * Puts patch dex files into the app's class loading ahead of the app's own classes.
 */
public class PatchFixManager {

    /**
     * Opens each dex file with a DexClassLoader (optimized into the private dir "patch_odex") and
     * puts its dex elements in front of the app class loader's own, so a patched class is found
     * before the shipped one (classes already loaded keep their old code). A failure is thrown to
     * the caller: PatchManager.loadDex reports it as hotfix_exception and blocks later loads.
     */
    public static void startLoadDex(Context context, List<File> dexFiles, File patchFile) throws Exception {
        ClassLoader appLoader = context.getClassLoader();
        File optDir = context.getDir("patch_odex", Context.MODE_PRIVATE);
        Field pathListField = BaseDexClassLoader.class.getDeclaredField("pathList");
        pathListField.setAccessible(true);
        Object appPathList = pathListField.get(appLoader);
        Field elementsField = appPathList.getClass().getDeclaredField("dexElements");
        elementsField.setAccessible(true);
        for (File dex : dexFiles) {
            DexClassLoader loader = new DexClassLoader(dex.getAbsolutePath(), optDir.getAbsolutePath(), null, appLoader);
            Object[] patch = (Object[]) elementsField.get(pathListField.get(loader));
            Object[] app = (Object[]) elementsField.get(appPathList);
            Object[] merged = (Object[]) Array.newInstance(app.getClass().getComponentType(), patch.length + app.length);
            System.arraycopy(patch, 0, merged, 0, patch.length);
            System.arraycopy(app, 0, merged, patch.length, app.length);
            elementsField.set(appPathList, merged);
            Logger.i("patch dex inserted: " + dex.getName() + " (" + patch.length + " elements)");
        }
        Logger.i("patch loaded: " + patchFile.getAbsolutePath());
    }
}
