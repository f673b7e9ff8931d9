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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Test helpers: let the SDK's threads and the main looper settle, read the screen on top. */
final class Screens {
    private Screens() {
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
                Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                        .asSubclass(Activity.class), started).setup();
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
