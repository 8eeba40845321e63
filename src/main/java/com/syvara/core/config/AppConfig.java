package com.syvara.core.config;

import android.content.Context;

/**
 * The app's configuration and its application context, set once by the Application.
 */
public class AppConfig {

    private static final AppConfig INSTANCE = new AppConfig();

    private Context context;
    private String env = "release";
    private boolean debug;

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public void setEnvironment(String env) {
        this.env = env;
    }

    public String getEnv() {
        return env;
    }

    public void setDebugMode(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }
}
