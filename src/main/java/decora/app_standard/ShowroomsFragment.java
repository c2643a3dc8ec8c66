/*
 * Builds the store list screen. After logging a screen view and loading theme colours, init
 * colours the shared list layout, copies every row from getAllStore1 into ObjShowRoom objects and
 * hands them to ShowroomListAdapter. No tap handler is set, so rows only display their details.
 * setColorCode must fill the colour fields before init runs, since init reads them.
 */
package decora.app_standard;

import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import decora.app_standard.adapter.ShowroomListAdapter;
import decora.app_standard.gson.ColorInfo;
import decora.app_standard.objects.ObjShowRoom;

import java.util.ArrayList;

import library.decora.DBAdapter;

/**
 * Lists the stores with their contact details and store types.
 */
public class ShowroomsFragment extends Fragment {
    private static final String TAG = "Showroom List";
    private Tracker mTracker;

    LinearLayout ScreemBackground;
    ListView listView;
    ShowroomListAdapter adapter;
    TextView tvTitle;

    /**
     * Colour channels read by init; each stays 0 (black) if no theme is stored or parsing fails.
     */
    int secondaryColorRed, secondaryColorGreen, secondaryColorBlue,
            secondaryTextRed, secondaryTextGreen, secondaryTextBlue,
            backgroundColorRed, backgroundColorGreen, backgroundColorBlue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Same layout as the product and brochure lists, giving the background, title and list
        // views used in init.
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
        // "TITLE" comes from the fragment arguments, so whoever creates this fragment must set
        // them.
        tvTitle.setText(getArguments().getString("TITLE"));
        tvTitle.setBackgroundColor(Color.rgb(secondaryColorRed, secondaryColorGreen, secondaryColorBlue));
        tvTitle.setTextColor(Color.rgb(secondaryTextRed, secondaryTextGreen, secondaryTextBlue));

        listView = (ListView) view.findViewById(R.id.listView);
        adapter = new ShowroomListAdapter(getActivity());
        // Attached empty and filled once by the addAll after the loop.
        listView.setAdapter(adapter);

        DBAdapter dba = new DBAdapter(getActivity());
        dba.open();
        Cursor cur = dba.getAllStore1();
        dba.close();

        ArrayList<ObjShowRoom> listObj = new ArrayList<>();
        // One row per pass; an empty store table leaves the list empty.
        for (int i = 0; i < cur.getCount(); i++) {
            ObjShowRoom objShowRoom = new ObjShowRoom();
            // The Stores columns come first; the store-type names the query concatenates are
            // its last column.
            objShowRoom.ID = cur.getString(0);
            objShowRoom.NAME = cur.getString(1);
            objShowRoom.ADDRESS = cur.getString(2);
            objShowRoom.EMAIL = cur.getString(3);
            objShowRoom.MOBILE = cur.getString(4);
            objShowRoom.WEBSITE = cur.getString(5);
            objShowRoom.PHONE = cur.getString(6);
            objShowRoom.CONTACT_PERSON = cur.getString(7);
            // Reading the last column by count finds TYPEID however many columns come before it;
            // with 9 columns it reads index 8.
            objShowRoom.TYPEID = cur.getString(cur.getColumnCount() - 1);
            listObj.add(objShowRoom);
            cur.moveToNext();
        }
        adapter.addAll(listObj);
    }

    /**
     * Loads config setting 5 as ColorInfo and copies the first three values of the secondary and
     * background lists as red, green and blue. An exception is printed, and any fields not yet set
     * stay 0.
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
