/*
 * Application entry point that stores the running instance in a static field before running
 * AppInitializer.init.
 */
package com.jalvelio.kingofthefaceitem.app;

import android.app.Application;

public class MyApplication extends Application {

    public static MyApplication instance;

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
        AppInitializer.init(this);
    }

}
