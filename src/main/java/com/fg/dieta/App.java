package com.fg.dieta;

/**
 * The Application that the manifest names: AnalyticsApplication's start, and the instance that
 * App.getInstance() hands out.
 */
public class App extends AnalyticsApplication {
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
    }
}
