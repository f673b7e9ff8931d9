package com.belrevex.access.open.fastaccess.channel;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the app's live activities (see {@link #register}); the last created or resumed one is on
 * top.
 */
public class AbsActivityManager {
    private static final AbsActivityManager INSTANCE = new AbsActivityManager();
    private final List<Activity> activities = new ArrayList<>();
    private Application registered;

    public static AbsActivityManager getInstance() {
        return INSTANCE;
    }

    /** Puts the activity on top of the stack. */
    public synchronized void popActivity(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** The activity on top, or null when none is tracked. */
    public synchronized Activity getCurrentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** Drops the activity from the stack and finishes it on its UI thread. */
    public void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        removeActivity(activity);
        if (!activity.isFinishing()) {
            activity.runOnUiThread(activity::finish);
        }
    }

    /** Finishes every tracked activity of the class. */
    public void finishActivity(Class<?> cls) {
        for (Activity activity : snapshot()) {
            if (activity.getClass() == cls) {
                finishActivity(activity);
            }
        }
    }

    /** Finishes every tracked activity except the given one (the game's). */
    public void finishOthers(Activity keep) {
        for (Activity activity : snapshot()) {
            if (activity != keep) {
                finishActivity(activity);
            }
        }
    }

    private synchronized List<Activity> snapshot() {
        return new ArrayList<>(activities);
    }

    /** Starts tracking the application's activities (once per application). */
    public synchronized void register(Application application) {
        if (application != null && application != registered) {
            registered = application;
            application.registerActivityLifecycleCallbacks(callbacks());
        }
    }

    private Application.ActivityLifecycleCallbacks callbacks() {
        return new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                popActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                popActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                removeActivity(activity);
            }
        };
    }
}
