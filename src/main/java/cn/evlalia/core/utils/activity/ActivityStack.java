package cn.evlalia.core.utils.activity;

import android.app.Activity;

import java.util.List;

import cn.evlalia.core.utils.lifecycle.AppLifecycle;

/** Closes open screens by class, from the activities AppLifecycle tracks. */
public class ActivityStack {

    private ActivityStack() {
    }

    /** The activity on top, or null when none is open. */
    public static Activity currentActivity() {
        return AppLifecycle.getInstance().getCurrentActivity();
    }

    /** Finishes every open activity of the class. */
    public static void finishActivity(Class<?> cls) {
        for (Activity activity : AppLifecycle.getInstance().getActivities()) {
            if (activity.getClass().equals(cls) && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Finishes the activities opened after the last open activity of the class, which stays. With
     * no such activity open nothing is closed.
     */
    public static void finishActivitiesAbove(Class<?> cls) {
        List<Activity> activities = AppLifecycle.getInstance().getActivities();
        int index = -1;
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).getClass().equals(cls)) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            return;
        }
        for (int i = activities.size() - 1; i > index; i--) {
            if (!activities.get(i).isFinishing()) {
                activities.get(i).finish();
            }
        }
    }
}
