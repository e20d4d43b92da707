/*
 * Application subclass whose startup does nothing beyond the framework's own onCreate.
 */
package com.jaltevia.updatecheck;

import android.app.Application;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
