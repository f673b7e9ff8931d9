package com.belrevex.access.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrevex.access.open.fastaccess.channel.AbsActivityManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test helpers: let the SDK's threads and the main looper settle, read the screen on top, the log
 * and the intents sent out, and play the Facebook app.
 */
final class Screens {
    private static final Map<Activity, ActivityController<? extends Activity>> OPENED = new HashMap<>();
    private static Intent lastStarted;

    private Screens() {
    }

    /** The player presses back on an SDK screen: when it finishes, it is destroyed as Android would. */
    static void back(Activity screen) throws Exception {
        screen.onBackPressed();
        ActivityController<? extends Activity> controller = OPENED.remove(screen);
        if (screen.isFinishing() && controller != null) {
            controller.pause().stop().destroy();
        }
        settle();
    }

    /**
     * Runs the main looper until the SDK's background work has posted its answers, and opens each
     * activity of the app that was started meanwhile (Robolectric only records them).
     */
    static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) {
                lastStarted = started;
                if (started.getComponent() != null) {
                    ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                            Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started);
                    OPENED.put(controller.setup().get(), controller);
                }
            }
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
    }

    /** The last intent an activity was started with (then forgotten). */
    static Intent started() {
        Intent intent = lastStarted;
        lastStarted = null;
        return intent;
    }

    /** The activity on top (the SDK's screen when it opened one). */
    static Activity top(Activity fallback) {
        Activity current = AbsActivityManager.getInstance().getCurrentActivity();
        return current != null ? current : fallback;
    }

    static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  [").append(((TextView) view).getText()).append("]\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The log lines of a tag, in order. */
    static List<String> lines(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    static String log(String tag) {
        return String.join("\n", lines(tag));
    }

    /** The first group of the last log line of the tag that matches, else null. */
    static String logged(String tag, String regex) {
        String found = null;
        for (String line : lines(tag)) {
            Matcher m = Pattern.compile(regex).matcher(line);
            if (m.find()) {
                found = m.group(1);
            }
        }
        return found;
    }

    /** A small PNG in the app's files. */
    static String file(Activity activity, String name) throws Exception {
        File file = new File(activity.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** The Facebook app: takes shares of any type. */
    static void installFacebook(Activity activity) throws Exception {
        ComponentName share = new ComponentName("com.facebook.katana", "com.facebook.katana.ShareActivity");
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        pm.addActivityIfNotPresent(share);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addAction(Intent.ACTION_SEND_MULTIPLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("*/*");
        pm.addIntentFilterForActivity(share, filter);
    }

    /** The app started for a result answers; the intent it was started with. */
    static Intent answer(Activity activity, int resultCode) throws Exception {
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(asked, resultCode, new Intent());
        settle();
        return asked;
    }
}
