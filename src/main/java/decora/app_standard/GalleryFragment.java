/*
 * Lists the images of one gallery, chosen by the "ID" argument, on a screen locked to portrait.
 * When the view is created, it logs an analytics screen view, loads theme colours from stored
 * configuration, and then reads that gallery's image rows from the local database into listImages.
 * The colours must be loaded before init, which applies them to the background and title bar.
 * Tapping an image opens a pager screen with the full list and the tapped position, so it can
 * start on that image.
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

import decora.app_standard.adapter.GalleryAdapter;
import decora.app_standard.gson.ColorInfo;
import decora.app_standard.objects.ObjNewsImage;

import java.util.ArrayList;

import library.decora.DBAdapter;
import library.decora.URLs;

public class GalleryFragment extends Fragment
{
	private static final String TAG = "Gallery List";
	/**
	 * Bound to lvImages in init; the click handler reads the tapped item's THUMB from it.
	 */
	GalleryAdapter adapter1;
	/**
	 * Emptied and filled again from the cursor rows by each call of init.
	 */
	ArrayList<ObjNewsImage> listImages = new ArrayList<>();
	ListView lvImages;
	TextView tvTitle;

	/**
	 * The gallery id from the fragment arguments, used as the only key for the image query.
	 */
	String gallley_ID;
	LinearLayout ScreemBackground;

	private Tracker mTracker;
	
	/**
	 * Red, green and blue theme parts, each from 0 to 255 when set; they stay 0 unless
	 * setColorCode finds and parses the setting row.
	 */
	int primaryBgRed,primaryFgRed,primaryBgGreen,primaryFgGreen,primaryBgBlue,primaryFgBlue,
			secondaryBgRed,secondaryFgRed,secondaryBgGreen,secondaryFgGreen,secondaryBgBlue,secondaryFgBlue,
			bgColorRed,bgFgRed,bgColorGreen,bgFgGreen,bgColorBlue,bgFgBlue;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		View view = inflater.inflate(R.layout.fragment_product, container, false);
		MyApplication application = (MyApplication) getActivity().getApplication();
		mTracker = application.getDefaultTracker();
		sendScreenImageName();
		setColorCode();
		init(view);

		return view;

	}
	
	private void sendScreenImageName() {
        mTracker.setScreenName(TAG);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

	private void init(View view)
	{
		// getArguments() must be non-null here, so the fragment has to be created with an "ID"
		// entry; a missing key yields null, which is passed on to the query.
		gallley_ID = getArguments().getString("ID");
		ScreemBackground = (LinearLayout) view.findViewById(R.id.screenbackground);
		ScreemBackground.setBackgroundColor(Color.rgb(bgColorRed, bgColorGreen, bgColorBlue));
		lvImages = (ListView) view.findViewById(R.id.listView);
		adapter1 = new GalleryAdapter(getActivity());
		lvImages.setAdapter(adapter1);
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        // The title is always the fixed text "Gallery"; no title argument is read.
        tvTitle.setText("Gallery");
        tvTitle.setBackgroundColor(Color.rgb(secondaryBgRed,secondaryBgGreen,secondaryBgBlue));
        tvTitle.setTextColor(Color.rgb(secondaryFgRed, secondaryFgGreen, secondaryFgBlue));
		DBAdapter dba = new DBAdapter(getActivity());
		dba.open();
		Cursor cursor = dba.getGalleryImages(gallley_ID);
		dba.close();
		// Clearing first means a repeated init does not duplicate earlier images in the list sent
		// to the pager.
		listImages.clear();
		// With zero rows the loop is skipped and the adapter receives an empty list. Otherwise
		// each row is read before advancing, so the cursor must start on its first row.
		if(cursor.getCount() > 0)
		{
			for (int i = 0; i<cursor.getCount(); i++)
			{
				ObjNewsImage objnews = new ObjNewsImage();
				objnews.ID = cursor.getString(0);
				objnews.NAME = cursor.getString(1);
				objnews.THUMB = cursor.getString(2);				
				listImages.add(objnews);
				cursor.moveToNext();
			}
		}
		cursor.close();

		adapter1.addAll(listImages);		

		lvImages.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent(getActivity(), ViewPagerActivity.class);
				Bundle bundle = new Bundle();
				// "Image" holds the tapped image's address built from URLs.MEDIA_BASE plus its
				// THUMB path. "AllImage" carries the whole list, and "Position" the index the
				// pager should open at; for example, tapping the third row sends 2.
				bundle.putString("Image", URLs.MEDIA_BASE+adapter1.getItem(position).THUMB);
				bundle.putSerializable("AllImage", listImages);
				bundle.putInt("Position", position);
				intent.putExtras(bundle);
				// A plain startActivity call, so no result comes back.
				getActivity().startActivity(intent);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only defers to the base class.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Parses configuration setting 5's "Value" JSON into ColorInfo and copies the first three
	 * entries of each colour list into the red, green and blue fields. For example, a
	 * secondaycolor listfg of [0, 0, 0] makes the title text black.
	 */
	public void setColorCode(){
		try {
			DBAdapter dba = new DBAdapter(getActivity());
			dba.open();
			Cursor cursor = dba.getConfigSetting(5);
			dba.close();

			// When the setting row is missing, every colour field keeps its current value.
			if (cursor.getCount() > 0) {


				String Value = cursor.getString(cursor.getColumnIndex("Value"));
				ColorInfo colorInfo = new Gson().fromJson(Value, ColorInfo.class);
				primaryBgRed=colorInfo.primaycolor.listColor.get(0);
				primaryBgGreen=colorInfo.primaycolor.listColor.get(1);
				primaryBgBlue=colorInfo.primaycolor.listColor.get(2);
		
				primaryFgRed=colorInfo.primaycolor.listfg.get(0);
				primaryFgGreen=colorInfo.primaycolor.listfg.get(1);
				primaryFgBlue=colorInfo.primaycolor.listfg.get(2);

				secondaryBgRed=colorInfo.secondaycolor.listColor.get(0);
				secondaryBgGreen=colorInfo.secondaycolor.listColor.get(1);
				secondaryBgBlue=colorInfo.secondaycolor.listColor.get(2);
				
				secondaryFgRed=colorInfo.secondaycolor.listfg.get(0);
				secondaryFgGreen=colorInfo.secondaycolor.listfg.get(1);
				secondaryFgBlue=colorInfo.secondaycolor.listfg.get(2);

				bgColorRed=colorInfo.bgcolor.listColor.get(0);
				bgColorGreen=colorInfo.bgcolor.listColor.get(1);
				bgColorBlue=colorInfo.bgcolor.listColor.get(2);
					
				bgFgRed=colorInfo.bgcolor.listfg.get(0);
				bgFgGreen=colorInfo.bgcolor.listfg.get(1);
				bgFgBlue=colorInfo.bgcolor.listfg.get(2);
			}
			cursor.close();
				} catch (Exception e)
				{
					// Parse errors, null groups or short lists are caught and printed. Any fields
					// assigned before the error keep their new values.
					e.printStackTrace();
				}
	}
}
