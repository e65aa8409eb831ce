/*
 * Initializes the SDK manager with this Application as soon as the application object is created.
 */
package com.s.plugin.platform;

import android.app.Application;

import com.kyzh.sdk2.init.KyzhManager;

public class SPlatformApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        KyzhManager.getInstance().onKyzhAppCreate(this);
    }
}
