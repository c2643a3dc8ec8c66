package library.decora;

import static decora.app_standard.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import decora.app_standard.AppTest;
import decora.app_standard.utils.Utils;

import java.util.ArrayList;

import object.Brand;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SyncServerTest extends AppTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private String timestamp;
    private Boolean dataChanged;
    private boolean news;
    private Thread insertThread;

    private void sync(String since) {
        ArrayList<Brand> brands = new ArrayList<>();
        brands.add(new Brand());
        brands.get(0).BrandId = "152";
        dataChanged = null;
        SyncServer syncServer = new SyncServer(new OnCallBackListener() {
            public void callGetDataCallBack(String response, Throwable t, boolean success) {
                timestamp = response;
                dataChanged = success;
            }

            public void callQueryFailedCallBack(boolean success) {
                insertThread = Thread.currentThread();
            }

            public void callGetConfigCallBack(boolean success) {
            }

            public void callRegisterCallBack(String userid, boolean isSucess) {
            }
        });
        syncServer.init(activity, brands, "4.0", since, "", "device-1", "", "3");
        if (news) syncServer.callData1(); else syncServer.callData();
        waitFor(() -> dataChanged != null);
    }

    @Test
    public void servedScriptAndDataAnswerTheHomeScreenQueries() {
        boolean[] created = {false};
        DBAdapter dba = new DBAdapter(activity);
        dba.open();
        dba.initInterface(isSuccess -> created[0] = isSuccess);
        waitFor(() -> created[0]);
        Utils.setPref(activity, "true", "true");

        sync("01-01-1995 00:00:00");
        assertTrue(dataChanged);
        Cursor banners = dba.getBannerImages(8);
        assertEquals("banner1.png,banner2.png", banners.getString(0));
        assertEquals("logo.png", dba.getLogoImage(2).getString(0));
        Cursor menu = dba.getConfigSetting(10);
        assertTrue(menu.getString(menu.getColumnIndex("Value")).contains("\"Label\":\"Products\""));
        assertEquals(timestamp, Utils.getPref(activity, "timestamp", ""));

        int requests = server.received("GetData").size();
        sync(timestamp);
        assertEquals(requests + 1, server.received("GetData").size());
        assertFalse(dataChanged);
    }

    /** Opens the app's database the way SignInActivity does and waits for its listener. */
    private Boolean createDatabase(DBAdapter dba) {
        Boolean[] created = {null};
        dba.open();
        dba.initInterface(isSuccess -> created[0] = isSuccess);
        waitFor(() -> created[0] != null);
        return created[0];
    }

    @Test
    public void failedSchemaDownloadIsReportedAndTheNextOpenCreatesTheTables() {
        String script = URLs.CREATE_DATABASE2;
        URLs.CREATE_DATABASE2 = "http://127.0.0.1:1/DBScript_V4.txt";
        try {
            assertFalse(createDatabase(new DBAdapter(activity)));
        } finally {
            URLs.CREATE_DATABASE2 = script;
        }
        DBAdapter dba = new DBAdapter(activity);
        assertTrue(createDatabase(dba));
        assertEquals(0, dba.getBrochuresData().getCount());
    }

    @Test
    public void failedSchemaStatementIsReported() {
        String script = URLs.CREATE_DATABASE2;
        URLs.CREATE_DATABASE2 = URLs.MEDIA_BASE + "About.html";
        try {
            assertFalse(createDatabase(new DBAdapter(activity)));
        } finally {
            URLs.CREATE_DATABASE2 = script;
        }
    }

    @Test
    public void adapterWritesRunAndItsConnectionOutlivesItsQueries() {
        DBAdapter dba = new DBAdapter(activity);
        assertTrue(createDatabase(dba));
        dba.insertCountry("1", "India");
        dba.insertState("5", "Goa", "1");
        dba.deleteState(activity);
        assertEquals(0, dba.getSubCategoryData("0").getCount());
        assertEquals(0, dba.getBrochuresData().getCount());

        SQLiteDatabase db = activity.openOrCreateDatabase(DBAdapter.DATABASE_NAME, Context.MODE_PRIVATE, null);
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "Country"));
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "State"));
    }

    @Test
    public void newsSyncInsertsOffTheMainThread() {
        assertTrue(createDatabase(new DBAdapter(activity)));
        Utils.setPref(activity, "true", "true");
        news = true;
        sync("01-01-1995 00:00:00");
        assertTrue(dataChanged);
        assertNotSame(Looper.getMainLooper().getThread(), insertThread);
    }
}
