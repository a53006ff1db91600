/*
 * Creates the shared delegate together with the application and, once the application starts,
 * hands it the manifest's meta-data. GameActivity later reads that same delegate.
 */
package com.xy;

import android.app.Application;
import android.content.pm.PackageManager;

public class GameApplication extends Application {

    final GameSdkDelegate delegate = new GameSdkDelegate();

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            delegate.onApplicationCreate(this, getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package always exists, so a failure here aborts start-up.
            throw new IllegalStateException(e);
        }
    }
}
