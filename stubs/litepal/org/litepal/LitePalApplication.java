/*
 * Stand-in for LitePal's LitePalApplication (LitePal is served by no registry here): the application
 * base that hands the database its context, with only getContext(), which the app calls.
 */
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {
    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
    }

    public static Context getContext() {
        return sContext;
    }
}
