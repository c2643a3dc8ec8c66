/*
 * Checks connectivity through one shared instance; each getInstance call replaces its context with
 * the application context, so no activity is held.
 */
package decora.app_standard.utils;

import android.content.Context;

public class AppStatus {

    private static final AppStatus instance = new AppStatus();
    private Context context;

    public static AppStatus getInstance(Context ctx) {
        instance.context = ctx.getApplicationContext();
        return instance;
    }

    public boolean isOnline() {
        return Utils.isInternetConnected(context);
    }
}
