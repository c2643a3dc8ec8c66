/*
 * Runs a per-brand sync with a remote server: it registers each brand, then downloads that brand's
 * data and configuration and runs the returned SQL statements against the local database. Brands
 * are handled one at a time. Each step sets a flag on the Brand before posting its request, and
 * the response handler calls the same call* method again, so the next unflagged brand is picked
 * until none remain and the listener is told. The Brand flags, USERID and the static counter are
 * shared by every handler. init must run before any call, because the fields are null until then.
 * Country, state and city lists are fetched on their own into static RequestParamsUtils lists.
 */
package library.decora;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;

import cz.msebera.android.httpclient.entity.StringEntity;

import gson.CityInfo;
import gson.CountryInfo;
import gson.GetConfig;
import gson.StateInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import object.Brand;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class SyncServer {
    /**
     * USERID starts as the value passed to init and is overwritten by each successful
     * registration, so later getData requests send the id the server returned. TIME_STAMP is sent
     * unchanged with every data and config request; the timestamp the server sends back goes to
     * preferences, not here.
     */
    public String GCM_ID, DEVICE_ID, DEVICE_TYPE, USERID, TIME_STAMP, VERSION, BrandID;
    /**
     * The IsRegistered and IsData flags on these Brand objects are the only record of how far the
     * chain has got; clearing a flag makes that brand be processed again.
     */
    public ArrayList<Brand> LIST_BRAND_ID;
    public Activity mcontext;
    public static String DB_PATH_PREFIX = "/data/data/";
    private static String DB_PATH_SUFFIX = "/databases/";
    /**
     * Static, so every instance and both data handlers write the same value: the last download
     * percentage reported by either of them.
     */
    public static int counter = 0;
    /**
     * Receives every outcome of the chain and is called without a null check, so the constructor
     * needs a non-null listener.
     */
    OnCallBackListener monCallBackListener;

    public SyncServer(OnCallBackListener ml) {
        monCallBackListener = ml;
    }

    /**
     * Only stores the references; nothing is sent until callRegister, callData or one of the get
     * methods runs.
     */
    public void init(Activity context, ArrayList<Brand> list_brand_id, String version, String timestamp, String userid, String deviceid, String gcmid, String devicetype) {
        this.LIST_BRAND_ID = list_brand_id;
        this.VERSION = version;
        this.TIME_STAMP = timestamp;
        this.USERID = userid;
        this.mcontext = context;
        this.DEVICE_ID = deviceid;
        this.GCM_ID = gcmid;
        this.DEVICE_TYPE = devicetype;
    }

    /**
     * Returns true only when the database file already exists and every brand is already
     * registered. Example: with brands A (registered) and B (not), B is flagged, register(B) is
     * posted and the method returns false. If the database is missing, it always returns false and
     * the first registration starts from the creation callback instead.
     */
    public boolean callRegister() {
        if (checkDatabase(mcontext, DBAdapter.DATABASE_NAME)) {
            boolean check = true;
            for (int i = 0; i < LIST_BRAND_ID.size(); i++) {
                if (!LIST_BRAND_ID.get(i).IsRegistered) {
                    check = false;
                    // The flag is set before the request so that the re-entrant call from
                    // RegisterHandler moves on to the next brand instead of posting this one
                    // again; break keeps each call to one registration request.
                    LIST_BRAND_ID.get(i).IsRegistered = true;
                    register(LIST_BRAND_ID.get(i).BrandId);
                    break;
                }
            }
            return check;
        } else {
            // The database is created here, and the first registration is posted only if the
            // creation callback reports isCreated true.
            DBAdapter dbAdapter = new DBAdapter(mcontext);
            dbAdapter.open();
            dbAdapter.initInterface(new OnCallBackDatabaseCreateListener() {
                @Override
                public void onCreateDatabase(boolean isCreated) {
                    if (isCreated) {
                        for (int i = 0; i < LIST_BRAND_ID.size(); i++) {
                            if (!LIST_BRAND_ID.get(i).IsRegistered) {
                                LIST_BRAND_ID.get(i).IsRegistered = true;
                                register(LIST_BRAND_ID.get(i).BrandId);
                                break;
                            }
                        }
                    }
                }
            });
        }
        return false;
    }

    /**
     * Builds the JSON body and posts it; the reply goes to RegisterHandler. Any exception while
     * building or posting is only printed, so no handler runs and the chain does not advance for
     * this brand.
     */
    public void register(String brandid) {
        try {
            Log.e("register_started", "");
            JSONObject params = new JSONObject();
            params.put("brandid", brandid);
            // GCM_ID is sent as DeviceID, while DEVICE_ID is sent as DeviceHardwareId.
            params.put("DeviceID", GCM_ID);
            params.put("DeviceHardwareId", DEVICE_ID);
            params.put("DeviceTypeId", DEVICE_TYPE);
            // StringUtils.isEmpty is true for both null and "", so UserID is left out of the body
            // until a non-empty id is known.
            if (!StringUtils.isEmpty(USERID)) {
                params.put("UserID", USERID);
            }

            AsyncHttpClient client = AsyncHttpRequest.newRequest();
            StringEntity entity = new StringEntity(params.toString());
            Log.e("register request", params.toString());
            client.post(mcontext, new URLs().REGISTER, entity, "application/json", new RegisterHandler(mcontext));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the registration reply and drives the register chain forward.
     */
    private class RegisterHandler extends AsyncResponseHandler {

        public RegisterHandler(Activity context) {
            super(context);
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
        public void onSuccess(String response) {
            try {
                if (response != null && response.length() > 0) {
                    Response res = new Gson().fromJson(response, new TypeToken<Response>() {
                    }.getType());
                    Log.e("register response", res.toString());
                    // Only StatusCode 1 advances the chain; any other code ends it for this run
                    // with no listener call.
                    if (res.StatusCode == 1) {
                        // Stored before callRegister so that the data requests posted later send
                        // the id the server returned.
                        USERID = res.UserID;
                        // Re-entering callRegister either posts the next brand's registration and
                        // returns false, or returns true once every brand is registered. Only then
                        // is the listener told, with this last UserID, and the data download
                        // begins.
                        if (callRegister()) {
                            monCallBackListener.callRegisterCallBack(res.UserID, true);
                            callData();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onProgress(long bytesWritten, long totalSize) {
            // Example: 512 of 2048 bytes gives 25.0, truncated to 25. With totalSize 0 the
            // division yields NaN or Infinity, which the int cast turns into 0 or
            // Integer.MAX_VALUE.
            double c = ((double) bytesWritten / totalSize) * 100;
            int counter = (int) c;
            Log.e("register_progress", "" + counter);
        }

        @Override
        public void onFailure(Throwable e, String content) {
            // The error is only printed; the listener is not called and the brand stays flagged as
            // registered.
            e.printStackTrace();
        }
    }

    /**
     * Uses the same one-at-a-time pattern as callRegister. For the brand it picks, it posts both
     * the data request and the config request, so their replies can arrive in either order. It
     * returns true only when no brand has IsData false, and that is how the handlers know to
     * report completion.
     */
    public boolean callData() {
        boolean check = true;
        for (int i = 0; i < LIST_BRAND_ID.size(); i++) {
            if (!LIST_BRAND_ID.get(i).IsData) {
                check = false;
                LIST_BRAND_ID.get(i).IsData = true;
                getData(LIST_BRAND_ID.get(i).BrandId);
                getConfigMethod(LIST_BRAND_ID.get(i).BrandId);
                break;
            }
        }
        return check;
    }

    public void getData(String brandid) {
        try {
            Log.e("getData_started", "");
            JSONObject params = new JSONObject();
            params.put("brandid", brandid);
            // Data requests send AppVersions "4.0"; config requests send "3.0".
            params.put("AppVersions", "4.0");
            params.put("timestamp", TIME_STAMP);
            params.put("UserID", USERID);
            Log.e("getData", "" + params.toString());

            AsyncHttpClient client = AsyncHttpRequest.newRequest();
            StringEntity entity = new StringEntity(params.toString());
            client.post(mcontext, new URLs().GETDATA, entity, "application/json", new GetDataHandler(mcontext));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the data reply, whose queries field holds Base64 text of GZIP-compressed statements.
     */
    private class GetDataHandler extends AsyncResponseHandler {

        public GetDataHandler(Activity context) {
            super(context);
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
        public void onSuccess(String response) {
            try {
                if (response != null && response.length() > 0) {
                    GetConfig res = new Gson().fromJson(response, new TypeToken<GetConfig>() {
                    }.getType());
                    // An empty queries field means there is nothing to insert for this brand, so
                    // the chain moves on directly. If this was the last brand, the listener gets
                    // the server timestamp, no error, and false.
                    if (!StringUtils.isEmpty(res.queries)) {
                        // The steps are Base64 decode, then GZIP inflate, then UTF-8 decode, then
                        // HTML unescape; each step undoes one layer of the server's encoding.
                        byte[] compressedBuffer = Base64.decode(res.queries, Base64.DEFAULT);
                        ByteArrayInputStream bytein = new ByteArrayInputStream(compressedBuffer);
                        GZIPInputStream gzin = new GZIPInputStream(bytein);
                        ByteArrayOutputStream byteout = new ByteArrayOutputStream();
                        int bytesRead = 0;
                        byte buf[] = new byte[2048];
                        // read returns -1 at end of stream, which ends the loop; a 0-byte read
                        // writes nothing. Example: 5000 inflated bytes arrive as reads of 2048,
                        // 2048 and 904, then -1.
                        while (bytesRead >= 0) {
                            bytesRead = gzin.read(buf, 0, buf.length);
                            if (bytesRead > 0) {
                                byteout.write(buf, 0, bytesRead);
                            }
                        }
                        byte uncompressed[] = byteout.toByteArray();
                        String data = new String(uncompressed, "UTF-8");
                        // HTML entities are turned back into characters, for example &amp; becomes
                        // &, before the text is split into statements.
                        data = StringEscapeUtils.unescapeHtml4(data);
                        Log.d("Data", data);
                        String timestamp = res.timestamp;
                        // The inserts run on a background thread, and moving on to the next brand
                        // is left to the task's onPostExecute.
                        new InserDataDatabase().execute(data, timestamp);
                    } else {
                        if (callData()) {
                            monCallBackListener.callGetDataCallBack(res.timestamp, null, false);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onProgress(long bytesWritten, long totalSize) {
            double c = ((double) bytesWritten / totalSize) * 100;
            // Writes the static counter, whereas the other handlers use a local variable.
            counter = (int) c;
            Log.e("getData_progress", "" + counter);
        }

        @Override
        public void onFailure(Throwable e, String content) {
            e.printStackTrace();
            // The listener gets the Throwable and a null timestamp. callData is not called, so
            // this path fetches no further brands.
            monCallBackListener.callGetDataCallBack(null, e, false);
        }
    }

    /**
     * Takes two parameters: [0] is the decoded statement text and [1] is the server timestamp.
     */
    private class InserDataDatabase extends AsyncTask<String, Void, String> {
        String mtimestamp;

        @Override
        protected String doInBackground(String... res) {
            mtimestamp = res[1];
            // The text is split on a comma followed by a pipe, so "A,|B" becomes the two
            // statements A and B; any "$#|" left inside a piece is removed before it runs.
            String[] separated = res[0].split(",\\|");
            DBAdapter dba = new DBAdapter(mcontext);
            dba.open();
            dba.beginTransaction();
            Log.e("separated_length", "" + separated.length);
            for (int i = 0; i < separated.length; i++) {
                try {

                    // Each statement has its own try, so one failure does not stop the rest; all
                    // of them run inside the transaction begun above.
                    dba.rowQuery(separated[i].replace("$#|", ""));
                } catch (Exception e) {
                    // URLs.FailedQueries is static and is never cleared here, so stack-trace texts
                    // pile up across brands and across runs.
                    URLs.FailedQueries.add(Log.getStackTraceString(e));
                    e.printStackTrace();
                } finally {
                    // The finally block runs after every statement, so the stored set and
                    // callQueryFailedCallBack are refreshed once per statement. After the first
                    // failure is recorded, every later statement reports true. These listener
                    // calls come from the background thread.
                    if (URLs.FailedQueries.size() > 0) {
                        SharedPreferences prefs = mcontext.getSharedPreferences("yourPrefsKey", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = prefs.edit();
                        Set<String> set = new HashSet<>();
                        set.addAll(URLs.FailedQueries);
                        // The whole set replaces the stored one each time; because it is a
                        // HashSet, identical trace texts collapse into one entry.
                        edit.putStringSet("yourKey", set);
                        edit.apply();
                        monCallBackListener.callQueryFailedCallBack(true);
                    } else {
                        monCallBackListener.callQueryFailedCallBack(false);
                    }

                }
            }

            dba.endTransaction();
            dba.close();

            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread after all inserts, and saves the server timestamp under
            // "timestamp" in the default preferences before the chain continues.
            SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(mcontext).edit();
            e.putString("timestamp", mtimestamp);
            e.apply();
            // callData posts the next brand's requests. Only when none are left, and the default
            // preference "true" holds the string "true", does the listener get completion with
            // true.
            if (callData()) {
                if (PreferenceManager.getDefaultSharedPreferences(mcontext).getString("true", "").equals("true")) {
                    monCallBackListener.callGetDataCallBack(mtimestamp, null, true);
                }
            }

        }
    }

    /**
     * Posts the config request for one brand. Unlike getData, it sends no UserID.
     */
    public void getConfigMethod(String brandid) {
        try {
            Log.e("callConfig_called", "");
            JSONObject params = new JSONObject();
            params.put("brandid", brandid);
            params.put("AppVersions", "3.0");
            params.put("timestamp", TIME_STAMP);
            AsyncHttpClient client = AsyncHttpRequest.newRequest();
            StringEntity entity = new StringEntity(params.toString());
            Log.e("config request", params.toString());
            client.post(mcontext, new URLs().GET_CONFIG, entity, "application/json", new GetConfigResponseHandler(mcontext));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class GetConfigResponseHandler extends AsyncResponseHandler {

        public GetConfigResponseHandler(Activity context) {
            super(context);
        }

        @Override
        public void onSuccess(String response) {
            try {
                if (response != null && response.length() > 0 && response != "") {
                    GetConfig res = new Gson().fromJson(response, new TypeToken<GetConfig>() {
                    }.getType());
                    // Config statements arrive as plain text: they are HTML-unescaped but not
                    // Base64-decoded or inflated.
                    if (!StringUtils.isEmpty(res.queries)) {

                        String data = res.queries;
                        data = StringEscapeUtils.unescapeHtml4(data);

                        String timestamp = res.timestamp;
                        new InserConfigurationDatabase().execute(data, timestamp);
                    } else {
                        // With no statements to run, the listener is told right away that config
                        // is done.
                        monCallBackListener.callGetConfigCallBack(true);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onProgress(long bytesWritten, long totalSize) {
            double c = ((double) bytesWritten / totalSize) * 100;
            int counter = (int) c;
            Log.e("getconfig_progress", "" + counter);
        }

        @Override
        public void onFailure(Throwable e, String error_response) {

        }
    }

    /**
     * Runs config statements on a background thread. Failures are printed but not added to
     * URLs.FailedQueries.
     */
    private class InserConfigurationDatabase extends AsyncTask<String, Void, String> {
        String mtimestamp;

        @Override
        protected String doInBackground(String... res) {
            try {
                DBAdapter dba = new DBAdapter(mcontext);
                dba.open();
                dba.beginTransaction();
                mtimestamp = res[1];
                // The text is split on every single pipe, so "A|B|C" becomes three statements.
                String[] separated = res[0].split("\\|");
                for (int i = 0; i < separated.length; i++) {
                    try {
                        dba.rowQuery(separated[i].replace("$#|", ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                dba.endTransaction();
                dba.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // Always reports true once the task ends, whatever happened to individual statements.
            monCallBackListener.callGetConfigCallBack(true);
        }
    }

    /**
     * Posts an empty JSON object "{}" as the body and stores the parsed reply in the static
     * RequestParamsUtils.ListCountries.
     */
    public void getCountries() {
        try {
            Log.e("getCountries_started", "");
            AsyncHttpClient client = AsyncHttpRequest.newRequest();
            JSONObject params = new JSONObject();
            StringEntity entity = new StringEntity(params.toString());
            Log.e("getCountries request", params.toString());
            client.post(mcontext, new URLs().GET_COUNTRY, entity, "application/json", new GetCountriesReponseHandler(mcontext));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class GetCountriesReponseHandler extends AsyncResponseHandler {

        public GetCountriesReponseHandler(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(String response) {
            if (response != null && response.length() > 0) {
                // An empty or null body leaves the previous list in place.
                RequestParamsUtils.ListCountries = new Gson().fromJson(response, new TypeToken<List<CountryInfo>>() {
                }.getType());
            }
        }

        @Override
        public void onProgress(long bytesWritten, long totalSize) {
            double c = ((double) bytesWritten / totalSize) * 100;
            int counter = (int) c;
            Log.e("getCountries_progress", "" + counter);
        }

        @Override
        public void onFailure(Throwable e, String error_response) {
            e.printStackTrace();
        }

    }

    /**
     * Works the same way as getCountries, but fills RequestParamsUtils.ListStates from the state
     * endpoint.
     */
    public void getStates() {
        try {
            Log.e("getState_started", "");
            AsyncHttpClient client = AsyncHttpRequest.newRequest();
            JSONObject params = new JSONObject();
            StringEntity entity = new StringEntity(params.toString());
            Log.e("getState request", params.toString());
            client.post(mcontext, new URLs().GET_STATE, entity, "application/json", new GetStatesReponseHandler(mcontext));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class GetStatesReponseHandler extends AsyncResponseHandler {

        public GetStatesReponseHandler(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(String response) {
            if (response != null && response.length() > 0) {
                // An empty or null body leaves the previous list in place.
                RequestParamsUtils.ListStates = new Gson().fromJson(response, new TypeToken<List<StateInfo>>() {
                }.getType());
            }
        }

        @Override
        public void onProgress(long bytesWritten, long totalSize) {
            double c = ((double) bytesWritten / totalSize) * 100;
            int counter = (int) c;
            Log.e("getStates_progress", "" + counter);

        }

        @Override
        public void onFailure(Throwable e, String error_response) {
            e.printStackTrace();
        }

    }

    /**
     * Works the same way as getCountries, but fills RequestParamsUtils.ListCities from the city
     * endpoint.
     */
    public void getCities() {
        try {
            Log.e("getCities_Started", "");
            AsyncHttpClient client = AsyncHttpRequest.newRequest();
            JSONObject params = new JSONObject();
            StringEntity entity = new StringEntity(params.toString());
            Log.e("getCities request", params.toString());
            client.post(mcontext, new URLs().GET_CITY, entity, "application/json", new GetCitiesResponseHandler(mcontext));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public class GetCitiesResponseHandler extends AsyncResponseHandler {

        Context mContext;

        public GetCitiesResponseHandler(Context context) {
            super(context);
            this.mContext = context;
        }

        @Override
        public void onSuccess(String response) {
            if (response != null && response.length() > 0) {
                // An empty or null body leaves the previous list in place.
                RequestParamsUtils.ListCities = new Gson().fromJson(response, new TypeToken<List<CityInfo>>() {
                }.getType());
            }


        }

        @Override
        public void onProgress(long bytesWritten, long totalSize) {
            double c = ((double) bytesWritten / totalSize) * 100;
            int counter = (int) c;
            Log.e("getCities_progress", "" + counter);
        }

        @Override
        public void onFailure(Throwable e, String content) {

        }

        /**
         * onFinish runs after either success or failure, so every city request ends with
         * callGetConfigCallBack(true), whatever the outcome.
         */
        @Override
        public void onFinish() {
            monCallBackListener.callGetConfigCallBack(true);
            super.onFinish();
        }
    }

    /**
     * Tests whether the database exists by opening it read-only. If openDatabase throws
     * SQLiteException, checkDB stays null and the method returns false; otherwise the handle is
     * closed at once and it returns true. Exceptions other than SQLiteException propagate to the
     * caller.
     */
    public boolean checkDatabase(Context aContext, String aDatabaseName) {
        SQLiteDatabase checkDB = null;
        try {
            String myPath = getDatabasePath(aContext, aDatabaseName);
            Log.e("", "Trying to conntect to : " + myPath);

            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
            Log.e("", "Database " + aDatabaseName + " found!");
            checkDB.close();

        } catch (SQLiteException e) {
            Log.e("", "Database " + aDatabaseName + " does not exists!");
        }

        return checkDB != null;
    }

    /**
     * Context.getDatabasePath resolves the name inside the app's own databases directory.
     */
    private String getDatabasePath(Context aContext, String aDatabaseName) {
        return aContext.getDatabasePath(aDatabaseName).getPath();
    }

    /**
     * Same as callData, except that the data request goes through getData1, so its reply is
     * handled by GetDataHandler1.
     */
    public boolean callData1() {
        boolean check = true;
        for (int i = 0; i < LIST_BRAND_ID.size(); i++) {
            if (!LIST_BRAND_ID.get(i).IsData) {
                check = false;
                LIST_BRAND_ID.get(i).IsData = true;
                getData1(LIST_BRAND_ID.get(i).BrandId);
                getConfigMethod(LIST_BRAND_ID.get(i).BrandId);
                break;
            }
        }
        return check;
    }

    /**
     * Sends the same body to the same endpoint as getData; only the handler differs.
     */
    public void getData1(String brandid) {
        try {
            Log.e("getData_started", "");
            JSONObject params = new JSONObject();
            params.put("brandid", brandid);
            params.put("AppVersions", "4.0");
            params.put("timestamp", TIME_STAMP);
            params.put("UserID", USERID);
            Log.e("getData", "" + params.toString());

            AsyncHttpClient client = AsyncHttpRequest.newRequest();
            StringEntity entity = new StringEntity(params.toString());
            client.post(mcontext, new URLs().GETDATA, entity, "application/json", new GetDataHandler1(mcontext));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes data exactly as GetDataHandler does. An empty queries field continues with
     * callData1, but non-empty data goes through InserDataDatabase, whose onPostExecute continues
     * with callData.
     */
    private class GetDataHandler1 extends AsyncResponseHandler {

        public GetDataHandler1(Activity context) {
            super(context);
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
        public void onSuccess(String response) {
            try {
                if (response != null && response.length() > 0) {
                    GetConfig res = new Gson().fromJson(response, new TypeToken<GetConfig>() {
                    }.getType());
                    if (!StringUtils.isEmpty(res.queries)) {
                        byte[] compressedBuffer = Base64.decode(res.queries, Base64.DEFAULT);
                        ByteArrayInputStream bytein = new ByteArrayInputStream(compressedBuffer);
                        GZIPInputStream gzin = new GZIPInputStream(bytein);
                        ByteArrayOutputStream byteout = new ByteArrayOutputStream();
                        int bytesRead = 0;
                        byte buf[] = new byte[2048];
                        // Same loop as in GetDataHandler: -1 from read ends it, and only positive
                        // counts are written.
                        while (bytesRead >= 0) {
                            bytesRead = gzin.read(buf, 0, buf.length);
                            if (bytesRead > 0) {
                                byteout.write(buf, 0, bytesRead);
                            }
                        }
                        byte uncompressed[] = byteout.toByteArray();
                        String data = new String(uncompressed, "UTF-8");
                        data = StringEscapeUtils.unescapeHtml4(data);
                        Log.d("Data", data);
                        String timestamp = res.timestamp;
                        new InserDataDatabase().execute(data, timestamp);
                    } else {
                        if (callData1()) {
                            monCallBackListener.callGetDataCallBack(res.timestamp, null, false);
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onProgress(long bytesWritten, long totalSize) {
            double c = ((double) bytesWritten / totalSize) * 100;
            // Writes the same static counter that GetDataHandler uses.
            counter = (int) c;
            Log.e("getData_progress", "" + counter);
        }

        @Override
        public void onFailure(Throwable e, String content) {
            e.printStackTrace();
            monCallBackListener.callGetDataCallBack(null, e, false);
        }
    }

    /**
     * A synchronous form of InserDataDatabase that blocks the caller until every statement has
     * run. It then saves the timestamp and continues with callData1. Unlike the task, it reports
     * completion without checking the "true" preference.
     */
    public void InserDataDatabase1(String data, String timestamp) {
        String[] separated = data.split(",\\|");
        DBAdapter dba = new DBAdapter(mcontext);
        dba.open();
        dba.beginTransaction();
        for (int i = 0; i < separated.length; i++) {
            try {

                dba.rowQuery(separated[i].replace("$#|", ""));
            } catch (Exception e) {
                URLs.FailedQueries.add(Log.getStackTraceString(e));
                e.printStackTrace();
            } finally {
                // As in the task, this runs after every statement and reports true for every
                // statement from the first recorded failure onwards.
                if (URLs.FailedQueries.size() > 0) {
                    SharedPreferences prefs = mcontext.getSharedPreferences("yourPrefsKey", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = prefs.edit();
                    Set<String> set = new HashSet<>();
                    set.addAll(URLs.FailedQueries);
                    edit.putStringSet("yourKey", set);
                    edit.apply();
                    monCallBackListener.callQueryFailedCallBack(true);
                } else {
                    monCallBackListener.callQueryFailedCallBack(false);
                }

            }
        }

        dba.endTransaction();
        dba.close();
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(mcontext).edit();
        e.putString("timestamp", timestamp);
        e.apply();
        // Posts the next brand via callData1; only when all brands are done does the listener get
        // the timestamp with true.
        if (callData1()) {
            monCallBackListener.callGetDataCallBack(timestamp, null, true);
        }
    }
}
