/*
 * Shows the splash layout, logs a screen view, then either opens MainActivity at once when offline
 * or registers the device through SyncServer. SyncServer answers through this activity's
 * OnCallBackListener methods: the register callback stores the user ID, the get-data callback
 * opens MainActivity, and the query-failed callback sends the stored failed queries to analytics.
 * openMain forwards the launch extras and finishes this activity, so Back from MainActivity does
 * not return here.
 */
package decora.app_standard;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import decora.app_standard.utils.AppStatus;
import decora.app_standard.utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import library.decora.OnCallBackListener;
import library.decora.SyncServer;
import library.decora.URLs;

import object.Brand;

/**
 * Registers the device and syncs the catalogue and settings, then opens MainActivity with the
 * extras this screen was started with.
 */
public class SplashActivity extends AppCompatActivity implements OnCallBackListener {

    private static final String TAG = "Splash Screen";
    /**
     * Taken from MyApplication in onCreate; the query-failed callback also sends through it, so it
     * must be set before any sync starts.
     */
    private Tracker mTracker;
    /**
     * Kept for openMain, which runs later from a callback; null when the activity was started
     * without extras.
     */
    Bundle intentExtras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        MyApplication application = (MyApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName(TAG);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        intentExtras = getIntent().getExtras();

        if (!AppStatus.getInstance(SplashActivity.this).isOnline()) {
            // Offline, the home screen shows what the database already holds.
            Toast.makeText(SplashActivity.this, "No Internet Connection, Please Check Your Network Connection",
                    Toast.LENGTH_LONG).show();
            // The return keeps the sync below from starting, so openMain runs only once.
            openMain();
            return;
        }

        ArrayList<Brand> listbrand = new ArrayList<>();
        Brand brand = new Brand();
        brand.BrandId = "152";
        listbrand.add(brand);
        String gcm_token = "";

        SyncServer syncServer = new SyncServer(SplashActivity.this);
        // The UserID and timestamp from default preferences go into init, then callRegister starts
        // the requests whose results come back through the callbacks below.
        syncServer.init(SplashActivity.this, listbrand, "4.0", Utils.getPref(SplashActivity.this, "timestamp", ""),
                Utils.getPref(SplashActivity.this, "UserID", ""), Utils.getDeviceId(SplashActivity.this), gcm_token, "3");
        syncServer.callRegister();
    }

    private void openMain() {
        Intent i = new Intent(SplashActivity.this, MainActivity.class);
        if (intentExtras != null) {
            i.putExtras(intentExtras);
        }
        startActivity(i);
        // finish is what the tests wait for through isFinishing before they read the started
        // intent.
        finish();
    }

    @Override
    public void callRegisterCallBack(String userid, boolean isSuccess) {
        // Saved so that the next launch passes it to init.
        Utils.setPref(SplashActivity.this, "UserID", userid);
    }

    @Override
    public void callGetDataCallBack(String timestamp, Throwable e, boolean result) {
        openMain();
    }

    @Override
    public void callGetConfigCallBack(boolean result) {

    }

    @Override
    public void callQueryFailedCallBack(boolean result) {
        if (result) {
            // Each failed query is reported to analytics as a non-fatal exception, then the stored
            // set and the in-memory list are cleared so each is reported once.
            SharedPreferences prefs = getSharedPreferences("yourPrefsKey", MODE_PRIVATE);
            // When nothing is stored, the empty default set is returned and the loop sends
            // nothing.
            Set<String> set = prefs.getStringSet("yourKey", new HashSet<String>());
            List<String> sample = new ArrayList<>(set);
            for (int i = 0; i < sample.size(); i++) {
                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(sample.get(i))
                        .setFatal(false)
                        .build());
            }
            // A null set removes the key, as remove would.
            prefs.edit().putStringSet("yourKey", null).apply();
            URLs.FailedQueries.clear();
        }
    }
}
