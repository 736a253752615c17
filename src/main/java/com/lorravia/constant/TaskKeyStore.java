package com.lorravia.constant;

import android.content.Context;

/**
 * Keeps the current task key, which the server hands out and expects back with the next task.
 */
public class TaskKeyStore {
    private static final String PREFS = "Task_Key";

    public static void saveTaskKey(Context context, String taskKey) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("task_key", taskKey).commit();
    }

    public static String getTaskKey(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("task_key", "");
    }
}
