package com.belrevex.access.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrevex.access.open.fastaccess.channel.AbsActivityManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

/** Test helpers: let the SDK's threads and the main looper settle, read the screen on top. */
final class Screens {
    private static final Map<Activity, ActivityController<? extends Activity>> OPENED = new HashMap<>();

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
     * activity that was started meanwhile (Robolectric only records them).
     */
    static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                        Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started);
                OPENED.put(controller.setup().get(), controller);
            }
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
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
}
