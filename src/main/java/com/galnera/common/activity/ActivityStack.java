/*
 * Keeps one process-wide list of activities in the order they were pushed, so the most recently
 * pushed one is the top. push appends to the list and top reads its last entry. finishAll and
 * removeActivity take entries out of the list and then finish them, and an activity leaves the
 * list only through these two calls.
 */
package com.galnera.common.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityStack {
    private static final ActivityStack INSTANCE = new ActivityStack();

    private List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public void push(Activity activity) {
        activities.add(activity);
    }


    /**
     * Matches on the exact runtime class, so subclasses of activityClass are kept. Removal goes
     * through the iterator, which lets the list shrink during the walk without a
     * ConcurrentModificationException.
     */
    public void finishAll(Class activityClass) {
        Iterator<Activity> iterator = activities.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (activity != null && activity.getClass().equals(activityClass)) {
                iterator.remove();
                activity.finish();
            }
        }
    }


    /**
     * Returns null for an empty list rather than throwing.
     */
    public Activity top() {
        if (activities.isEmpty())
            return null;
        return activities.get(activities.size() - 1);
    }

    public void removeActivity(Activity activity) {


        if (activity != null) {
            activities.remove(activity);
            activity.finish();
        }
    }

}
