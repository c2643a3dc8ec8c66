/*
 * Builds the brochure list screen. After logging a screen view and loading theme colours, init
 * colours the shared list layout, reads every brochure row from the local database into
 * ObjBrochure objects, hands them to BrochureAdapter and wires taps to open the file. setColorCode
 * must fill the colour fields before init reads them. The click handler looks items up through the
 * adapter, so positions follow the order the query returned.
 */
package decora.app_standard;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import decora.app_standard.adapter.BrochureAdapter;
import decora.app_standard.gson.ColorInfo;
import decora.app_standard.objects.ObjBrochure;

import java.util.ArrayList;

import library.decora.DBAdapter;
import library.decora.URLs;

/**
 * Lists the brochures; tapping one opens its file from the media server for viewing.
 */
public class BrochureFragment extends Fragment {
    private static final String TAG = "Brochure List";
    private Tracker mTracker;

    LinearLayout ScreemBackground;
    ListView listView;
    BrochureAdapter adapter;
    TextView tvTitle;

    /**
     * Colour channels read by init; they stay 0 (black) when no theme is stored or it fails to
     * parse.
     */
    int secondaryColorRed, secondaryColorGreen, secondaryColorBlue,
            secondaryTextRed, secondaryTextGreen, secondaryTextBlue,
            backgroundColorRed, backgroundColorGreen, backgroundColorBlue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Reuses the product list layout, which supplies the background, title and list views
        // found in init.
        View view = inflater.inflate(R.layout.fragment_product, container, false);
        MyApplication application = (MyApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName(TAG);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        setColorCode();
        init(view);
        return view;
    }

    private void init(View view) {
        ScreemBackground = (LinearLayout) view.findViewById(R.id.screenbackground);
        ScreemBackground.setBackgroundColor(Color.rgb(backgroundColorRed, backgroundColorGreen, backgroundColorBlue));

        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText(getArguments().getString("TITLE"));
        tvTitle.setBackgroundColor(Color.rgb(secondaryColorRed, secondaryColorGreen, secondaryColorBlue));
        tvTitle.setTextColor(Color.rgb(secondaryTextRed, secondaryTextGreen, secondaryTextBlue));

        listView = (ListView) view.findViewById(R.id.listView);
        adapter = new BrochureAdapter(getActivity());
        // The adapter is attached first and filled in one addAll after every row has been read.
        listView.setAdapter(adapter);

        DBAdapter dba = new DBAdapter(getActivity());
        dba.open();
        Cursor cur = dba.getBrochuresData();
        dba.close();

        ArrayList<ObjBrochure> listObj = new ArrayList<>();
        // Walks the cursor by count, advancing one row per pass; with no brochures the loop does
        // not run and the list stays empty.
        for (int i = 0; i < cur.getCount(); i++) {
            ObjBrochure objBrochure = new ObjBrochure();
            // Brochures columns come first (0 ID, 1 Name, 2 FilePath = the Media ID), then the
            // joined Media row, whose FileUrl is column 6.
            objBrochure.ID = cur.getString(0);
            objBrochure.NAME = cur.getString(1);
            // THUMBNAIL gets column 2, so it holds a Media ID rather than an image file name.
            objBrochure.THUMBNAIL = cur.getString(2);
            objBrochure.FILEURL = cur.getString(6);
            listObj.add(objBrochure);
            cur.moveToNext();
        }
        adapter.addAll(listObj);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The stored FileUrl is treated as a path below URLs.MEDIA_BASE; the system then
                // picks an app able to view that address, and startActivity throws if no app can.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URLs.MEDIA_BASE + adapter.getItem(position).FILEURL));
                startActivity(intent);
            }
        });
    }

    /**
     * Same theme loading as the other screens: config setting 5 is parsed as ColorInfo, and the
     * first three numbers of each list become red, green and blue. Any failure is printed and
     * leaves the defaults.
     */
    public void setColorCode() {
        try {
            DBAdapter dba = new DBAdapter(getActivity());
            dba.open();
            Cursor cur = dba.getConfigSetting(5);
            dba.close();
            if (cur.getCount() > 0) {
                String val = cur.getString(cur.getColumnIndex("Value"));
                ColorInfo colorInfo = new Gson().fromJson(val, ColorInfo.class);
                secondaryColorRed = colorInfo.secondaycolor.listColor.get(0);
                secondaryColorGreen = colorInfo.secondaycolor.listColor.get(1);
                secondaryColorBlue = colorInfo.secondaycolor.listColor.get(2);

                secondaryTextRed = colorInfo.secondaycolor.listfg.get(0);
                secondaryTextGreen = colorInfo.secondaycolor.listfg.get(1);
                secondaryTextBlue = colorInfo.secondaycolor.listfg.get(2);

                backgroundColorRed = colorInfo.bgcolor.listColor.get(0);
                backgroundColorGreen = colorInfo.bgcolor.listColor.get(1);
                backgroundColorBlue = colorInfo.bgcolor.listColor.get(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
