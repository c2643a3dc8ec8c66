/*
 * Static helpers over the default SharedPreferences, the secure ANDROID_ID setting and the
 * connectivity service; each call looks its service up again, so any Context works.
 */
package decora.app_standard.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

public class Utils {

    public static void setPref(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * An int stored here can't be read back through getPref, because getString throws
     * ClassCastException on a non-string value.
     */
    public static void setPref(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    /**
     * defValue comes back when the key was never written.
     */
    public static String getPref(Context context, String key, String defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isInternetConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // When there is no active network, the result is null, which counts as offline rather than
        // failing.
        return info != null && info.isConnected();
    }

    /**
     * Callers pass no context, so the tracker is out of reach: the exception is only logged.
     */
    public static void sendExceptionReport(Exception e) {
        Log.e("Utils", "exception report", e);
    }
}
