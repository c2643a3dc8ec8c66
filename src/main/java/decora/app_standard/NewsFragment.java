/*
 * Shows the news list: locks portrait orientation, loads a colour theme from stored config, logs a
 * screen view to analytics, and then builds the list from the local database. When online it first
 * asks SyncServer for fresh data and builds the list in the data callback. When offline it shows a
 * toast and builds the list from what is already stored. The colour fields must be filled by
 * setColorCode before any view is tinted. Either path hides the progress wheel once init has
 * filled the list.
 */
package decora.app_standard;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.pnikosis.materialishprogress.ProgressWheel;

import decora.app_standard.adapter.NewsAdapter;
import decora.app_standard.gson.ColorInfo;
import decora.app_standard.objects.ObjNews;
import decora.app_standard.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import library.decora.DBAdapter;
import library.decora.OnCallBackListener;
import library.decora.SyncServer;
import library.decora.URLs;

import object.Brand;

public class NewsFragment extends Fragment {

        /**
         * Screen name sent to analytics by sendScreenImageName.
         */
        private static final String TAG = "News List";

    /**
     * Stays visible until a list has been built, then is hidden either in the data callback or in
     * the offline branch.
     */
    ProgressWheel Progress_Wheel_1;

    ListView listView;
    NewsAdapter adapter;
    private Tracker mTracker;
    TextView tvTitle;
    RelativeLayout ScreemBackground;
    String Temp;
    /**
     * Reused across calls to init, which clears it first so that a second build does not duplicate
     * rows.
     */
    ArrayList<ObjNews> listObjNews = new ArrayList<>();
    /**
     * Each colour component (0–255) is filled by setColorCode. If there is no config row or
     * parsing fails, the components stay 0, so Color.rgb gives black.
     */
    int primaryColorRed;
    int primaryColorGreen;
    int primaryColorBlue;

    int primaryTextRed;
    int primaryTextGreen;
    int primaryTextBlue;

    int secondaryColorRed;
    int secondaryColorGreen;
    int secondaryColorBlue;

    int secondaryTextRed;
    int secondaryTextGreen;
    int secondaryTextBlue;

    int backgroundColorRed;
    int backgroundColorGreen;
    int backgroundColorBlue;

    int backgroundTextRed;
    int backgroundTextGreen;
    int backgroundTextBlue;

    /**
     * Passed unchanged to SyncServer.init; nothing in this class assigns it.
     */
    String gcm_token = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must run before the setBackgroundColor and setTextColor calls below, because they read
        // the fields this sets.
        setColorCode();
        final View view = inflater.inflate(R.layout.fragment_news, container, false);
        MyApplication application = (MyApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        sendScreenImageName();
        ScreemBackground = (RelativeLayout) view.findViewById(R.id.screenbackground);
        ScreemBackground.setBackgroundColor(Color.rgb(backgroundColorRed, backgroundColorGreen, backgroundColorBlue));
        Progress_Wheel_1 = (ProgressWheel) view.findViewById(R.id.progress_wheel_1);

        tvTitle = (TextView) view.findViewById(R.id.textView);

        tvTitle.setBackgroundColor(Color.rgb(secondaryColorRed, secondaryColorGreen, secondaryColorBlue));
        tvTitle.setTextColor(Color.rgb(secondaryTextRed, secondaryTextGreen, secondaryTextBlue));

        // Of these callbacks, only the data callback and the failed-query callback do any work
        // here.
        SyncServer syncServer = new SyncServer(new OnCallBackListener() {
            @Override
            public void callRegisterCallBack(String userid, boolean result) {

            }

            @Override
            public void callGetDataCallBack(String timestamp, Throwable e, boolean result) {
                // Builds the list from whatever the sync left in the database; result and e are
                // not checked, so it runs on failure as well.
                init(view);
                Progress_Wheel_1.setVisibility(View.GONE);
            }

            @Override
            public void callGetConfigCallBack(boolean result) {

            }

            @Override
            public void callQueryFailedCallBack(boolean result) {
                if (result)
                {
                    // Failed queries are kept as a string set under this preferences key and
                    // reported one by one.
                    SharedPreferences prefs = getActivity().getSharedPreferences("yourPrefsKey", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor edit = prefs.edit();
                    Set<String> set = prefs.getStringSet("yourKey", new HashSet<String>());
                    List<String> sample;
                    sample = new ArrayList<String>(set);
                    // Each failed query is reported to analytics as a non-fatal exception
                    for (int i = 0; i < sample.size(); i++)
                    {
                        try {
                            throw new NullPointerException();
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            mTracker.send(new HitBuilders.ExceptionBuilder()
                                    .setDescription(sample.get(i))
                                    .setFatal(false)
                                    .build());
                        }
                    }
                    // After reporting, the stored set and the in-memory URLs.FailedQueries are
                    // both cleared so the same failures are not sent again on the next callback.
                    set = null ;
                    edit.putStringSet("yourKey", set);
                    edit.apply();
                    URLs.FailedQueries.clear();
                }
            }


        });

        // SyncServer.init takes a list of brands; here it holds a single Brand with a fixed id.
        ArrayList<Brand> listbrand = new ArrayList<>();
        Brand objBrand = new Brand();
        objBrand.BrandId = "152";
        listbrand.add(objBrand);

        Log.e("userid", "" + Utils.getPref(getActivity(), "UserID",""));
        // The stored timestamp and UserID default to empty strings when the preferences have never
        // been set.
        syncServer.init(getActivity(), listbrand, "4.0", Utils.getPref(getActivity(), "timestamp", ""), Utils.getPref(getActivity(), "UserID", ""), Utils.getDeviceId(getActivity()), gcm_token, "3");
        // Online, the list is built later in callGetDataCallBack; offline, the cached rows are
        // shown right away so the screen is not left empty.
        if (Utils.isInternetConnected(getActivity())) {
            Log.e("calldata","called");
            syncServer.callData1();
        }
        else {
            Toast.makeText(getActivity(),"Please connect to internet for latest news feed",Toast.LENGTH_SHORT).show();
            init(view);
            Progress_Wheel_1.setVisibility(View.GONE);
            
        }


        return view;
    }
    /**
     * The screen name is set on the tracker before sending, so the view hit carries TAG.
     */
    private void sendScreenImageName() {
        mTracker.setScreenName(TAG);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }


    /**
     * Reads news rows by column position (0 id, 1 title, 2 description, 4 thumbnail, 6 time),
     * advancing with moveToNext after each row. It then sorts the rows newest first, hands them to
     * NewsAdapter, and wires taps to the detail screen.
     */
    private void init(final View view) {

        listView = (ListView) view.findViewById(R.id.lvNews);
        adapter = new NewsAdapter(getActivity());
        DBAdapter dba = new DBAdapter(getActivity());
        dba.open();
        Cursor cursro = dba.getNewsData();
        dba.close();
        listObjNews.clear();
        for (int i = 0; i < cursro.getCount(); i++) {
            final ObjNews objNews = new ObjNews();
            objNews.ID = cursro.getString(0);
            objNews.TITLE = cursro.getString(1);
            objNews.DESC = cursro.getString(2);
            objNews.THUMB = cursro.getString(4);
            Temp = cursro.getString(6);
            Log.e("Time", "" + cursro.getString(6));

            // Stored times follow this pattern: a 12-hour clock with an AM/PM marker, with English
            // month names and markers as the server sends them. The displayed text uses the device
            // locale.
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy hh:mma", Locale.ENGLISH);
            Date d = null;
            try {
                d = sdf.parse(Temp);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Re-formats the parsed time as two-digit day, full month name and four-digit year in
            // the device locale, for display only.
            String time = new SimpleDateFormat("dd MMMM yyyy").format(d);


            Log.e("time1", "" + time);
            objNews.TIME = time;
            // The parsed Date is kept alongside the display text so the sort compares real times,
            // not strings.
            objNews.DATE = d;

            listObjNews.add(objNews);
            cursro.moveToNext();
        }
        cursro.close();

        // CustomComparator orders the list latest first.
        Collections.sort(listObjNews, new CustomComparator());
        adapter.addAll(listObjNews);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                // The whole ObjNews goes into the intent, which putExtra only accepts for
                // Serializable or Parcelable values.
                intent.putExtra("Data", adapter.getItem(position));
                // Started through the host activity, so the result goes to the activity's
                // onActivityResult with request code 1, not to this fragment.
                getActivity().startActivityForResult(intent, 1);
            }
        });


    }

    /**
     * Parses the JSON Value of config setting 5 into ColorInfo. Each group (primary, secondary,
     * background) has listColor for its fill and listfg for its text, both as red, green, blue at
     * indices 0, 1 and 2. Any exception is printed and leaves the remaining fields unchanged; the
     * cursor is closed in finally either way.
     */
    public void setColorCode()
    {
        Cursor cur = null;
        try {
            DBAdapter dba = new DBAdapter(getActivity());
            dba.open();
            cur = dba.getConfigSetting(5);
            dba.close();
            if (cur.getCount() > 0) {
                String val = cur.getString(cur.getColumnIndex("Value"));
                Gson gson = new Gson();
                ColorInfo colorInfo = gson.fromJson(val, ColorInfo.class);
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

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cur != null) cur.close();
        }
    }

    /**
     * Reverses the natural Date order. If o1 is earlier, o2.DATE.compareTo(o1.DATE) is positive,
     * so o1 sorts after o2 and the newest item comes first.
     */
    public class CustomComparator implements Comparator<ObjNews> {
        @Override
        public int compare(ObjNews o1, ObjNews o2) {
            return o2.DATE.compareTo(o1.DATE);
        }
    }


}
