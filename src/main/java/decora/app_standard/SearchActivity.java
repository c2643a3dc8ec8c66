/*
 * Builds the search results screen. It logs a screen view, loads theme colours and takes the query
 * from the SearchManager.QUERY extra, showing it as the title. It fills a CategoryDetailAdapter
 * with the products the database returns for that query. Tapping a result sends that
 * ObjCategoryDetail to ProductDetailActivity under "Data".
 */
package decora.app_standard;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import decora.app_standard.adapter.CategoryDetailAdapter;
import decora.app_standard.gson.ColorInfo;
import decora.app_standard.objects.ObjCategoryDetail;

import java.util.ArrayList;

import library.decora.DBAdapter;

/**
 * Receives the toolbar search (ACTION_SEARCH) and lists the products whose name matches the query;
 * a tap opens ProductDetailActivity.
 */
public class SearchActivity extends AppCompatActivity {

    private static final String TAG = "Search";

    /**
     * Colour channels filled by setColorCode; they stay 0 (black) when no theme is stored or
     * parsing fails.
     */
    int secondaryColorRed, secondaryColorGreen, secondaryColorBlue,
            secondaryTextRed, secondaryTextGreen, secondaryTextBlue,
            backgroundColorRed, backgroundColorGreen, backgroundColorBlue;
    CategoryDetailAdapter adapter;
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Borrows the fragment list layout, which already has the background, title and list views
        // used below.
        setContentView(R.layout.fragment_product);

        MyApplication application = (MyApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName(TAG);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Must precede the colour calls below, which read the fields it sets.
        setColorCode();
        String query = getIntent().getStringExtra(SearchManager.QUERY);

        LinearLayout ScreemBackground = (LinearLayout) findViewById(R.id.screenbackground);
        ScreemBackground.setBackgroundColor(Color.rgb(backgroundColorRed, backgroundColorGreen, backgroundColorBlue));
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        // The title is the raw query text as received in the intent.
        tvTitle.setText(query);
        tvTitle.setBackgroundColor(Color.rgb(secondaryColorRed, secondaryColorGreen, secondaryColorBlue));
        tvTitle.setTextColor(Color.rgb(secondaryTextRed, secondaryTextGreen, secondaryTextBlue));

        DBAdapter dba = new DBAdapter(this);
        dba.open();
        Cursor cur = dba.getSearchProduct(query);
        dba.close();
        ArrayList<ObjCategoryDetail> arrayList = new ArrayList<>();
        // Columns 2 and 3 are skipped; the rest fill the fields ProductDetailActivity reads,
        // including SIZEID for the 3D-room tag.
        for (int i = 0; i < cur.getCount(); i++) {
            ObjCategoryDetail product = new ObjCategoryDetail();
            product.ID = cur.getString(0);
            product.NAME = cur.getString(1);
            product.SIZEID = cur.getString(4);
            product.GROUPID = cur.getString(5);
            product.CODE = cur.getString(6);
            product.DESC = cur.getString(7);
            arrayList.add(product);
            cur.moveToNext();
        }

        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new CategoryDetailAdapter(this);
        adapter.addAll(arrayList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SearchActivity.this, ProductDetailActivity.class);
                Bundle bundle = new Bundle();
                // The whole product object is passed, so ProductDetailActivity gets ID, NAME,
                // SIZEID and DESC without reloading the product row.
                bundle.putSerializable("Data", adapter.getItem(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Same theme loading as the list screens: config setting 5 is parsed as ColorInfo, and the
     * first three values of each list become red, green and blue. Failures are printed and leave
     * the defaults.
     */
    public void setColorCode() {
        try {
            DBAdapter dba = new DBAdapter(this);
            dba.open();
            Cursor c = dba.getConfigSetting(5);
            dba.close();
            if (c.getCount() > 0) {
                ColorInfo colorInfo = new Gson().fromJson(c.getString(c.getColumnIndex("Value")), ColorInfo.class);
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
