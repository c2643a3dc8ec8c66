/*
 * Shows the category list from the local database, tinted with colours from stored config. A tap
 * opens the sub-category screen when the category has children and the detail screen when it has
 * none. onCreateView sends the analytics screen view, then calls setColorCode, then init; init
 * reads the colour fields, so that order must hold. The ID argument the fragment receives is
 * forwarded as TYPEID to whichever screen opens.
 */
package decora.app_standard;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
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

import decora.app_standard.adapter.CategoryAdapter;
import decora.app_standard.gson.ColorInfo;
import decora.app_standard.objects.ObjCategory;

import java.util.ArrayList;

import library.decora.DBAdapter;

public class ProductFragment extends Fragment {
    /**
     * Screen name sent to analytics by sendScreenImageName.
     */
    private static final String TAG = "Category List";
    /**
     * Read from the fragment's ID argument in init and passed unchanged to both destination
     * activities.
     */
    String TypeId;
    private Tracker mTracker;

    LinearLayout ScreemBackground;
    ListView listView;
    CategoryAdapter adapter;

    TextView tvTitle;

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


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        View view = inflater.inflate(R.layout.fragment_product, container, false);
        MyApplication application = (MyApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        sendScreenImageName();
        // Must come before init, which tints the background and title with the fields this fills.
        setColorCode();
        init(view);

        return view;
    }

    private void sendScreenImageName() {
        mTracker.setScreenName(TAG);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void init(final View view) {



        ScreemBackground = (LinearLayout)view.findViewById(R.id.screenbackground);
        ScreemBackground.setBackgroundColor(Color.rgb(backgroundColorRed, backgroundColorGreen, backgroundColorBlue));

        // The fragment must be created with an arguments Bundle; getArguments() returning null
        // would throw here.
        TypeId = this.getArguments().getString("ID");

        listView = (ListView) view.findViewById(R.id.listView);
        adapter = new CategoryAdapter(getActivity());
        listView.setAdapter(adapter);

        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText("Categories");
        tvTitle.setBackgroundColor(Color.rgb(secondaryColorRed, secondaryColorGreen, secondaryColorBlue));
        tvTitle.setTextColor(Color.rgb(secondaryTextRed, secondaryTextGreen, secondaryTextBlue));

        ArrayList<ObjCategory> listObj = new ArrayList<>();

        DBAdapter dba = new DBAdapter(getActivity());
        dba.open();
        Cursor cur = dba.getCategory();

        dba.close();

        // Columns are looked up by name, and the cursor advances with moveToNext once per counted
        // row.
        for (int j = 0; j < cur.getCount(); j++) {
            final ObjCategory objCat = new ObjCategory();
            objCat.ID = cur.getString(cur.getColumnIndex("ID"));
            objCat.NAME = cur.getString(cur.getColumnIndex("Name"));
            objCat.PARENTCATEGORYID = cur.getString(cur.getColumnIndex("ParentCategoryID"));
            objCat.BRANDID = cur.getString(cur.getColumnIndex("BrandID"));
            objCat.MEDIAID = cur.getString(cur.getColumnIndex("MediaID"));
            objCat.INSERTEDTIME = cur.getString(cur.getColumnIndex("InsertedTime"));
            objCat.MODIFIEDTIME = cur.getString(cur.getColumnIndex("ModifiedTime"));
            objCat.DELETEDTIME = cur.getString(cur.getColumnIndex("DeletedTime"));
            objCat.ISDELETED = cur.getString(cur.getColumnIndex("IsDeleted"));

            listObj.add(objCat);
            cur.moveToNext();
        }
        cur.close();

        adapter.addAll(listObj);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final ObjCategory objClicked = adapter.getItem(position);

                DBAdapter dba = new DBAdapter(getActivity());
                dba.open();
                // Looks up children of the clicked category; the row count alone decides which
                // screen opens.
                Cursor cur = dba.getSubCategoryData(objClicked.ID);
                dba.close();
                   // Categories with children open the sub-category list, others the detail screen
                   if(cur.getCount()>0) {
                       Intent intent = new Intent(getActivity(), SubCategoryActivity.class);
                       Bundle bndl = new Bundle();
                       // Concatenating with "" turns a null ID or NAME into the text "null"
                       // instead of passing null.
                       bndl.putString("ID", "" + objClicked.ID);
                       bndl.putString("TITLE", "" + objClicked.NAME);
                       bndl.putString("TYPEID", TypeId);
                       intent.putExtras(bndl);
                       // Started through the host activity, so the result with request code 1 goes
                       // to the activity, not to this fragment.
                       getActivity().startActivityForResult(intent, 1);
                   }    else{
                       Intent intent = new Intent(getActivity(), CategoryDetailActivity.class);
                       Bundle bndl = new Bundle();
                       bndl.putString("ID", "" + objClicked.ID);
                       bndl.putString("TITLE", "" + objClicked.NAME);
                       bndl.putString("TYPEID", TypeId);
                       intent.putExtras(bndl);
                       getActivity().startActivityForResult(intent, 1);

                   }
                   // Closed only after the count has been read, since the branch above depends on
                   // it.
                   cur.close();
            }
        });

    }


    /**
     * Only delegates to the base class; results of the starts above are delivered to the host
     * activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Loads the same colour groups from config setting 5 in the same red, green, blue order as in
     * the news screen. Any exception is printed and leaves the remaining fields at their previous
     * values.
     */
    public void setColorCode()
    {
        try {
            DBAdapter dba = new DBAdapter(getActivity());
            dba.open();
            Cursor cur = dba.getConfigSetting(5);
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
            cur.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
