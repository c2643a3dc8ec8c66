/*
 * Builds the news detail screen from an ObjNews passed in the "Data" extra. After logging a screen
 * view, setColorCode loads the theme colours that the title, date, description and background then
 * use. The item's images are queried from the local database into listImages and shown in a list.
 * A tap passes the whole list and the tapped position to ViewPagerActivity.
 */
package decora.app_standard;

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

import decora.app_standard.adapter.ImageAdapter;
import decora.app_standard.gson.ColorInfo;
import decora.app_standard.objects.ObjNews;
import decora.app_standard.objects.ObjNewsImage;

import java.util.ArrayList;

import library.decora.DBAdapter;

/**
 * Shows one news item ("Data") with its images; a tapped image opens the full-screen pager.
 */
public class NewsDetailActivity extends AppCompatActivity {

    private static final String TAG = "News Detail";

    /**
     * Unlike the fragments, this screen also keeps the background text colour, used for the date
     * and description; all channels default to 0 (black).
     */
    int secondaryColorRed, secondaryColorGreen, secondaryColorBlue,
            secondaryTextRed, secondaryTextGreen, secondaryTextBlue,
            backgroundColorRed, backgroundColorGreen, backgroundColorBlue,
            backgroundTextRed, backgroundTextGreen, backgroundTextBlue;
    /**
     * Kept as a field because the click listener serializes it for the pager after onCreate has
     * returned.
     */
    ArrayList<ObjNewsImage> listImages = new ArrayList<>();
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);

        MyApplication application = (MyApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName(TAG);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Runs before any view is coloured, since the colour calls below read the fields it sets.
        setColorCode();
        // The extra must hold an ObjNews; its ID, TITLE, TIME and DESC drive the whole screen.
        ObjNews objNews = (ObjNews) getIntent().getSerializableExtra("Data");

        LinearLayout ScreemBackground = (LinearLayout) findViewById(R.id.screenbackground);
        ScreemBackground.setBackgroundColor(Color.rgb(backgroundColorRed, backgroundColorGreen, backgroundColorBlue));
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(objNews.TITLE);
        tvTitle.setBackgroundColor(Color.rgb(secondaryColorRed, secondaryColorGreen, secondaryColorBlue));
        tvTitle.setTextColor(Color.rgb(secondaryTextRed, secondaryTextGreen, secondaryTextBlue));
        TextView tvDate = (TextView) findViewById(R.id.tvDate);
        tvDate.setText(objNews.TIME);
        tvDate.setTextColor(Color.rgb(backgroundTextRed, backgroundTextGreen, backgroundTextBlue));
        TextView tvDesc = (TextView) findViewById(R.id.tvDesc);
        tvDesc.setText(objNews.DESC);
        tvDesc.setTextColor(Color.rgb(backgroundTextRed, backgroundTextGreen, backgroundTextBlue));

        DBAdapter dba = new DBAdapter(this);
        dba.open();
        // Images are fetched by the news item's ID; column 0 becomes the image ID and column 1 the
        // thumbnail name.
        Cursor cursor = dba.getNewsMedia(objNews.ID);
        dba.close();
        // One row per pass; with no images the list is empty and no tap can reach the pager.
        for (int i = 0; i < cursor.getCount(); i++) {
            ObjNewsImage objImage = new ObjNewsImage();
            objImage.ID = cursor.getString(0);
            objImage.THUMB = cursor.getString(1);
            listImages.add(objImage);
            cursor.moveToNext();
        }

        ListView lvImages = (ListView) findViewById(R.id.lvImages);
        ImageAdapter adapter = new ImageAdapter(this);
        adapter.addAll(listImages);
        lvImages.setAdapter(adapter);
        lvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NewsDetailActivity.this, ViewPagerActivity.class);
                Bundle bundle = new Bundle();
                // The pager receives every image plus the index of the one tapped; e.g. tapping
                // the third row sends Position 2.
                bundle.putSerializable("AllImage", listImages);
                bundle.putInt("Position", position);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Parses config setting 5 as ColorInfo and also reads bgcolor.listfg for body text. A theme
     * list with fewer than three values stops the copying at that list, leaving every later field
     * at 0.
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
                backgroundTextRed = colorInfo.bgcolor.listfg.get(0);
                backgroundTextGreen = colorInfo.bgcolor.listfg.get(1);
                backgroundTextBlue = colorInfo.bgcolor.listfg.get(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
