/*
 * Holds process-wide state: the server address read from resources at startup, a static handle to
 * the application, and a list of registered activities that exitAllActivity finishes together.
 */
package com.synerel.housekeeper.bbcz;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：保存服务器地址和打开的页面列表
 */
public class MyApplication extends Application {
    /**
     * Server address without a trailing slash, from the base_url setting.
     */
    public static String BASE_URL;

    private static MyApplication instance;
    private List<Activity> activityList = new ArrayList<>();

    /**
     * Returns null until onCreate has run.
     */
    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        BASE_URL = getString(R.string.base_url);
    }

    public void addActivity(Activity activity) {
        // Registering the same activity twice still keeps a single entry.
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * 关闭所有已登记的页面
     */
    public void exitAllActivity() {
        // Iterates over a copy so the list can change while the activities finish.
        for (Activity activity : new ArrayList<>(activityList)) {
            activity.finish();
        }
        activityList.clear();
    }
}
