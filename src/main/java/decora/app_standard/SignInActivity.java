/*
 * Runs the sign-in screen. It keeps the form hidden, makes sure the local database exists, and,
 * when online, starts a sync and asks for the app config for brand "152". When
 * callGetConfigCallBack gets a success, it reads the stored app-closed flag. If the flag is
 * "true", it loads the colour theme, paints the views and shows the form. Otherwise it forwards to
 * SplashActivity with the extras this screen was started with. The sign-in button leads to
 * SplashActivity and the sign-up text leads to SignUpActivity.
 */
package decora.app_standard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.pnikosis.materialishprogress.ProgressWheel;

import decora.app_standard.gson.ColorInfo;
import decora.app_standard.utils.AppStatus;
import decora.app_standard.utils.Utils;

import java.util.ArrayList;

import library.decora.AsyncResponseHandler;
import library.decora.DBAdapter;
import library.decora.OnCallBackDatabaseCreateListener;
import library.decora.OnCallBackListener;
import library.decora.SyncServer;

import object.Brand;

public class SignInActivity extends AppCompatActivity implements
        OnCallBackListener {

    public static String DB_PATH_PREFIX = "/data/data/";
    private static String DB_PATH_SUFFIX = "/databases/";
    private static final String TAG = "SignIn Screen";

    private EditText edtEmail, edtPassword;
    private TextView tvSignUp, tvNoAccount;
    private AppCompatButton btnSignIn;

    /**
     * Extras of the launching intent, which may be null. They are passed on to SplashActivity only
     * when the app-closed flag is not "true".
     */
    Bundle intentExtras;
    private String strEmail, strPassword;

    private ProgressWheel Progress_Wheel_1;
    private LinearLayout Layout;
    private String appClosed, appClosed1;
    private RelativeLayout ScreemBackground;

    /**
     * RGB channels, each read from config JSON by setColorCode and later applied by initDrawer.
     * Until setColorCode fills them they are all 0, so initDrawer would paint in black.
     */
    private int primaryColorRed, primaryColorGreen, primaryColorBlue,
            primaryTextRed, primaryTextGreen, primaryTextBlue,
            secondaryColorRed, secondaryColorGreen, secondaryColorBlue,
            secondaryTextRed, secondaryTextGreen, secondaryTextBlue,
            backgroundColorRed, backgroundColorGreen, backgroundColorBlue,
            backgroundTextRed, backgroundTextGreen, backgroundTextBlue;
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        MyApplication application = (MyApplication) getApplication();
        // The tracker must be set before sendScreenImageName runs, because that method uses
        // mTracker straight away.
        mTracker = application.getDefaultTracker();
        sendScreenImageName();

        Layout = (LinearLayout) findViewById(R.id.layout);
        intentExtras = getIntent().getExtras();
        Progress_Wheel_1 = (ProgressWheel) findViewById(R.id.progress_wheel_1);
        edtEmail = (EditText) findViewById(R.id.edtEmail);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        btnSignIn = (AppCompatButton) findViewById(R.id.btnSignIn);
        tvSignUp = (TextView) findViewById(R.id.tvSignUp);
        tvNoAccount = (TextView) findViewById(R.id.tvNoAccount);
        ScreemBackground = (RelativeLayout) findViewById(R.id.screenbackground);

        // The form stays hidden until callGetConfigCallBack sees the flag "true". Offline, only
        // the toast below is shown and the form is never revealed in this code.
        Layout.setVisibility(View.GONE);
        // If checkDatabase cannot open the file read-only, DBAdapter opens it, which sets up the
        // database. The creation callback is empty, so onCreate goes on without waiting for its
        // result.
        if (!checkDatabase(SignInActivity.this, DBAdapter.DATABASE_NAME)) {
            DBAdapter dbAdapter = new DBAdapter(SignInActivity.this);
            dbAdapter.open();
            dbAdapter.initInterface(new OnCallBackDatabaseCreateListener() {

                @Override
                public void onCreateDatabase(boolean b) {

                }
            });
        }
        if (!AppStatus.getInstance(SignInActivity.this).isOnline()) {
            Toast.makeText(
                    SignInActivity.this,
                    "No Internet Connection, Please Check Your Network Connection",
                    Toast.LENGTH_LONG).show();
        } else {
            // An empty timestamp marks the first run. A fixed start value is stored so that init
            // never receives an empty timestamp.
            if (Utils.getPref(SignInActivity.this, "timestamp","").equals("")) {
                Utils.setPref(getActivity(), "timestamp",
                        "01-01-1995 00:00:00");
                Utils.setPref(getActivity(), "true", "true");
            }
            SyncServer syncServer = new SyncServer(SignInActivity.this);

            // A single brand with id "152" is synced. The same id is passed to getConfigMethod
            // below. The push token is sent as an empty string.
            ArrayList<Brand> listbrand = new ArrayList<>();
            Brand brand = new Brand();
            brand.BrandId = "152";
            listbrand.add(brand);
            String gcm_token = "";
            syncServer.init(getActivity(), listbrand, "4.0",
                    Utils.getPref(SignInActivity.this, "timestamp",""),
                    Utils.getPref(SignInActivity.this, "UserID", ""), Utils
                            .getDeviceId(getActivity()), gcm_token, "3");

            syncServer.getConfigMethod("152");

        }
    }

    /**
     * Returns this activity. Code inside anonymous classes and the sync calls uses it as the
     * activity reference.
     */
    public SignInActivity getActivity() {
        return SignInActivity.this;
    }

    /**
     * Reports one screen view under TAG, so the analytics screen name matches this class's log
     * tag.
     */
    private void sendScreenImageName() {
        mTracker.setScreenName(TAG);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * On a finger-down outside the focused text field, focus is cleared and the soft keyboard is
     * hidden. The event is still passed to super, so the tapped view gets the touch as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                // Raw coordinates are tested against the field's visible rectangle. A tap inside
                // the field, for example, leaves the focus and keyboard as they are.
                if (!outRect.contains((int) event.getRawX(),
                        (int) event.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private class GetResponseHandler extends AsyncResponseHandler {
        public GetResponseHandler(Activity activity) {
            super(activity);

        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(String content) {
            try {
                if (content != null && content.length() > 0) {
                    Progress_Wheel_1.setVisibility(View.GONE);
                    Toast.makeText(SignInActivity.this,
                            "User Registered Successfully.", Toast.LENGTH_SHORT)
                            .show();
                    Intent i = new Intent(SignInActivity.this,
                            SplashActivity.class);
                    startActivity(i);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            error.printStackTrace();
            Toast.makeText(SignInActivity.this,
                    "Sorry, Something Went Wrong Please Try Again.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void callRegisterCallBack(String resut, boolean isSuccess) {

    }

    @Override
    public void callGetDataCallBack(String result, Throwable e, boolean isSuccess) {

    }

    @Override
    public void callQueryFailedCallBack(boolean isSuccess) {

    }

    /**
     * Acts only on success. On failure nothing here changes, so the form stays hidden. The flag is
     * read fresh from the database with a short-lived adapter.
     */
    @Override
    public void callGetConfigCallBack(boolean isSuccess) {
        if (isSuccess) {

            DBAdapter dba = new DBAdapter(SignInActivity.this);
            dba.open();
            appClosed1 = dba.getAppClosed();
            dba.close();

            Log.e("AppClosed", appClosed1);

            // The match ignores case. For example, "True" or "TRUE" show the form, while "false"
            // or any other text forwards to the splash screen.
            if (appClosed1.toLowerCase().equalsIgnoreCase("true")) {
                setColorCode();
                Layout.setVisibility(View.VISIBLE);
                Progress_Wheel_1.setVisibility(View.GONE);
            } else {
                Intent i = new Intent(getActivity(), SplashActivity.class);
                // Extras are copied only when present, so SplashActivity gets the same inputs this
                // screen was started with.
                if (intentExtras != null) {
                    i.putExtras(intentExtras);
                }
                startActivity(i);
                finish();
            }
        }
    }

    /**
     * Applies the loaded theme and wires the two click handlers. It must run after setColorCode
     * has set the channel fields, otherwise every Color.rgb call gets zeros. The secondary colour
     * serves two roles: as the button background and as the sign-up text colour.
     */
    private void initDrawer() {
        ScreemBackground.setBackgroundColor(Color.rgb(backgroundColorRed, backgroundColorGreen, backgroundColorBlue));

        btnSignIn.setBackgroundColor(Color.rgb(secondaryColorRed, secondaryColorGreen, secondaryColorBlue));
        btnSignIn.setTextColor(Color.rgb(secondaryTextRed, secondaryTextGreen, secondaryTextBlue));
        btnSignIn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Goes straight to SplashActivity, and finish() removes this screen so Back does
                // not return to it.
                Intent i = new Intent(getActivity(), SplashActivity.class);
                startActivity(i);
                finish();
            }
        });

        tvSignUp.setTextColor(Color.rgb(secondaryColorRed, secondaryColorGreen, secondaryColorBlue));
        tvNoAccount.setTextColor(Color.rgb(backgroundTextRed, backgroundTextGreen, backgroundTextBlue));
        tvSignUp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // finish() likewise drops this screen from the back stack when moving to sign-up.
                Intent i = new Intent(getActivity(), SignUpActivity.class);

                startActivity(i);
                finish();
            }
        });
    }

    /**
     * Reads config setting 5 and parses its "Value" column with Gson into ColorInfo. Each
     * listColor and listfg list must hold at least three ints in red, green, blue order.
     */
    public void setColorCode() {
        try {
            DBAdapter dba = new DBAdapter(SignInActivity.this);
            dba.open();
            Cursor cursor = dba.getConfigSetting(5);
            // Any error, such as bad JSON, a missing section or a list shorter than three, is
            // caught below. initDrawer is then skipped, so the colours stay at zero and the
            // buttons get no click handlers.
            dba.close();
            // An empty result skips theming entirely and leaves the default view colours and no
            // listeners.
            if (cursor.getCount() > 0) {
                String value = cursor.getString(cursor.getColumnIndex("Value"));
                cursor.close();
                ColorInfo colorInfo = new Gson().fromJson(value, ColorInfo.class);
                // Secondary colour colours the button background and the sign-up text. Secondary
                // foreground colours the button text. bgcolor fills the screen, and its foreground
                // colours the no-account text.
                primaryColorRed = colorInfo.primaycolor.listColor.get(0);
                primaryColorGreen = colorInfo.primaycolor.listColor.get(1);
                primaryColorBlue = colorInfo.primaycolor.listColor.get(2);
                primaryTextRed = colorInfo.primaycolor.listfg.get(0);
                primaryTextGreen = colorInfo.primaycolor.listfg.get(1);
                primaryTextBlue = colorInfo.primaycolor.listfg.get(2);
                secondaryColorRed = colorInfo.secondaycolor.listColor.get(0);
                secondaryColorGreen = colorInfo.secondaycolor.listColor.get(1);
                secondaryColorBlue = colorInfo.secondaycolor.listColor.get(2);
                secondaryTextRed = colorInfo.secondaycolor.listfg.get(0);
                secondaryTextGreen = colorInfo.secondaycolor.listfg.get(1);
                secondaryTextBlue = colorInfo.secondaycolor.listfg.get(2);
                backgroundColorRed = colorInfo.bgcolor.listColor.get(0);
                backgroundColorGreen = colorInfo.bgcolor.listColor.get(1);
                backgroundColorBlue = colorInfo.bgcolor.listColor.get(2);
                backgroundTextRed = colorInfo.bgcolor.listfg.get(0);
                backgroundTextGreen = colorInfo.bgcolor.listfg.get(1);
                backgroundTextBlue = colorInfo.bgcolor.listfg.get(2);
                initDrawer();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports whether the named database file can be opened read-only. A successful open leaves
     * checkDB non-null and returns true. An SQLiteException, as on a fresh install with no file,
     * leaves it null and returns false.
     */
    public boolean checkDatabase(Context con, String databaseName) {
        SQLiteDatabase checkDB = null;

        try {
            String myPath = getDatabasePath(con, databaseName);

            Log.e("", "Trying to conntect to : " + myPath);
            checkDB = SQLiteDatabase.openDatabase(myPath, null,
                    SQLiteDatabase.OPEN_READONLY);
            Log.e("", "Database " + databaseName + " found!");
            // The handle is only a probe, so it is closed at once. The non-null reference still
            // serves as the result below.
            checkDB.close();

        } catch (SQLiteException e) {

            Log.e("", "Database " + databaseName + " does not exists!");
        }

        return checkDB != null ? true : false;
    }

    /**
     * The path where the context keeps the named database, the one DBAdapter's helper opens.
     */
    private String getDatabasePath(Context con, String databaseName) {
        return con.getDatabasePath(databaseName).getPath();
    }
}
