/*
 * Starts one HTTP server for the whole test JVM and publishes its address through system
 * properties, gives every test the same ANDROID_ID, and drives activities the way a user would.
 * waitFor is the sync point: it advances Robolectric's main looper so loopj and AsyncTask results
 * arrive, and every helper that starts a screen waits on it before reading views. launch chains
 * sign-in into sync, and sync builds MainActivity from the intent SplashActivity started.
 */
package decora.app_standard;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import decora.app_standard.objects.ObjMenu;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import library.decora.DBAdapter;

import stubs.server.CatalogServer;

/**
 * Base of the app's tests: the stand-in catalogue server from stubs/, URLs pointed at it, and the
 * host's part of a user's launch (SignInActivity, sign in, SplashActivity's sync, MainActivity).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Static so one server serves every subclass; the null check in startServer starts it only
     * once.
     */
    protected static CatalogServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        if (server == null) {
            // Port 0 lets the system pick a free port, which is read back through port().
            server = CatalogServer.start(0);
            String base = "http://127.0.0.1:" + server.port();
            // The host property takes SERVICE without its last character.
            System.setProperty("decora.host", base + CatalogServer.SERVICE.substring(0, CatalogServer.SERVICE.length() - 1));
            System.setProperty("decora.media", base + CatalogServer.MEDIA);
        }
    }

    @Before
    public void setDeviceId() {
        // Utils.getDeviceId therefore returns device-1 in every test.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-1");
    }

    /** Runs the main looper (loopj callbacks, AsyncTask results, Picasso batches) until done holds. */
    public static void waitFor(BooleanSupplier done) {
        // At most 400 rounds of 25 ms looper time plus a 10 ms real sleep: about 10 s of
        // main-looper time and at least 4 s of wall time before the final check fails.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The condition is checked once more after the loop, so one met in the last round still
        // passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** A user's launch: the sign-in form, its button, the splash sync, then the home screen. */
    public static MainActivity launch() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        View form = signIn.findViewById(R.id.layout);
        waitFor(() -> form.getVisibility() == View.VISIBLE);
        signIn.findViewById(R.id.btnSignIn).performClick();
        return sync(shadowOf(signIn).getNextStartedActivity());
    }

    /** Runs SplashActivity with the given intent until it opens MainActivity, and starts that. */
    public static MainActivity sync(Intent splashIntent) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        // openMain calls finish, so isFinishing marks the moment MainActivity's intent has been
        // started.
        waitFor(splash::isFinishing);
        Intent mainIntent = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
    }

    /** Sets a brand setting in the app's database, as a GetConfig sync would. */
    public static void setSetting(int id, String value) {
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase(DBAdapter.DATABASE_NAME, Context.MODE_PRIVATE, null);
        // Only changes an existing row; an ID with no row leaves the table as it was.
        db.execSQL("UPDATE BrandSettings SET Value=? WHERE ID=?", new Object[]{value, id});
        db.close();
    }

    /** Taps the drawer entry with this label and returns the fragment it shows. */
    public static Fragment openMenu(MainActivity main, String label) {
        ListView menu = main.findViewById(R.id.lvMenu);
        for (int i = 0; i < menu.getCount(); i++) {
            if (((ObjMenu) menu.getItemAtPosition(i)).TITLE.equals(label)) {
                // Idling the looper runs the fragment transaction the click queued, so
                // findFragmentById sees the new fragment.
                menu.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
            }
        }
        throw new AssertionError("no menu entry " + label);
    }
}
