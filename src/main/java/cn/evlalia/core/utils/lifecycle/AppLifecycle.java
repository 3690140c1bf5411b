package cn.evlalia.core.utils.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the app's activities (registered by the application as its lifecycle callbacks): the
 * open activities in start order, the one on top, and whether the app is in the foreground.
 */
public class AppLifecycle implements Application.ActivityLifecycleCallbacks {

    /** No activity started yet, or all of them stopped. */
    public static final int STATE_BACKGROUND = 0;
    /** The app has just come back to the foreground after having been in the background. */
    public static final int STATE_RETURNED = 1;
    /** The app is in the foreground. */
    public static final int STATE_FOREGROUND = 2;

    private static final AppLifecycle INSTANCE = new AppLifecycle();

    private final List<Activity> activities = new ArrayList<>();
    private Activity currentActivity;
    private Context appContext;
    private int startedCount;
    private boolean wasInBackground;
    private int state = STATE_BACKGROUND;

    private AppLifecycle() {
    }

    public static AppLifecycle getInstance() {
        return INSTANCE;
    }

    /** One of STATE_BACKGROUND, STATE_RETURNED, STATE_FOREGROUND. */
    public int getState() {
        return state;
    }

    /** True while the app comes back from the background (before or right after it restarts). */
    public boolean isRestarted() {
        return state == STATE_RETURNED || (startedCount == 0 && wasInBackground);
    }

    public boolean isForeground() {
        return startedCount > 0;
    }

    /** The activity last resumed (or created) that is still open; null if none. */
    public synchronized Activity getCurrentActivity() {
        if (currentActivity != null && !currentActivity.isFinishing()) {
            return currentActivity;
        }
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) {
                return activities.get(i);
            }
        }
        return null;
    }

    public Activity getTopActivity() {
        return getCurrentActivity();
    }

    public void finishActivity(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /** The open activities, oldest first. */
    public synchronized List<Activity> getActivities() {
        return new ArrayList<>(activities);
    }

    /**
     * The application context: that of the last activity created (a new application, as a test
     * host makes one, replaces the old), or the running application when no activity was created.
     */
    public Context getAppContext() {
        if (appContext == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app instanceof Context) {
                    appContext = (Context) app;
                }
            } catch (Exception ignored) {
                // no running application (plain JVM)
            }
        }
        return appContext;
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (appContext != activity.getApplicationContext()) {
            appContext = activity.getApplicationContext();
        }
        activities.add(activity);
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedCount == 0) {
            state = wasInBackground ? STATE_RETURNED : STATE_FOREGROUND;
        } else {
            state = STATE_FOREGROUND;
        }
        startedCount++;
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0) {
            startedCount--;
        }
        if (startedCount == 0) {
            wasInBackground = true;
            state = STATE_BACKGROUND;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        if (currentActivity == activity) {
            currentActivity = activities.isEmpty() ? null : activities.get(activities.size() - 1);
        }
    }
}
