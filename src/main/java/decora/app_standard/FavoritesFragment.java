/*
 * Shows the user's saved favourite products as a list on a screen locked to portrait. When the
 * view is created, it logs a screen view to the analytics tracker, loads a colour theme from
 * stored configuration, and then fills the list from the local database. setColorCode has to run
 * before init, because init paints the background and title bar from the colour fields that
 * setColorCode fills in. Tapping a row opens the product detail screen with that row's object.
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

import decora.app_standard.adapter.CategoryDetailAdapter;
import decora.app_standard.gson.ColorInfo;
import decora.app_standard.objects.ObjCategoryDetail;

import java.util.ArrayList;

import library.decora.DBAdapter;

public class FavoritesFragment extends Fragment
{
	private static final String TAG = "Favourite List";
	/**
	 * Created in init and bound to lvCategory; the click listener reads items back from it by
	 * position.
	 */
	CategoryDetailAdapter adapter;
	ListView lvCategory;

	TextView tvTitle;
	LinearLayout ScreemBackground;

	String title;
	private Tracker mTracker;
	
	/**
	 * Red, green and blue parts of each theme colour, copied from stored JSON. They keep their
	 * default 0 when no setting row exists, so Color.rgb(0, 0, 0) paints black.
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
		// The colours are loaded before init runs, so every view init creates is painted with the
		// loaded theme rather than zeros.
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
		ScreemBackground = (LinearLayout) view.findViewById(R.id.screenbackground);
		ScreemBackground.setBackgroundColor(Color.rgb(bgColorRed, bgColorGreen, bgColorBlue));
		// The title comes from the "TITLE" argument, so this fragment must be created with an
		// arguments bundle; a null bundle throws here.
		title = getArguments().getString("TITLE");
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        tvTitle.setBackgroundColor(Color.rgb(secondaryBgRed,secondaryBgGreen,secondaryBgBlue));
        tvTitle.setTextColor(Color.rgb(secondaryFgRed, secondaryFgGreen, secondaryFgBlue));
		lvCategory = (ListView) view.findViewById(R.id.listView);
		adapter = new CategoryDetailAdapter(getActivity());
		lvCategory.setAdapter(adapter);
		DBAdapter dba = new DBAdapter(getActivity());
		dba.open();
		Cursor cur = dba.getFavourites();
		dba.close();

		ArrayList<ObjCategoryDetail> arrayList = new ArrayList<>();

		// Builds one object per row by reading the current row and then advancing, so the cursor
		// has to sit on its first row when getFavourites returns it. Columns 0, 2, 3, 4, 5 and 12
		// are fixed positions in that query's result.
		for(int i = 0; i < cur.getCount(); i++)
		{

			final ObjCategoryDetail product = new ObjCategoryDetail();

			product.ID = cur.getString(0);
			product.CODE = cur.getString(2);
			product.NAME = cur.getString(3);
			product.DESC = cur.getString(4);
			product.SIZEID = cur.getString(5);
			product.GROUPID = cur.getString(12);
			arrayList.add(product);

			cur.moveToNext();
		}
		cur.close();


		// The adapter gets the whole copied list in one call, after the cursor has already been
		// closed.
		adapter.addAll(arrayList);

		lvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
				Bundle bundle = new Bundle();

				// The position indexes the adapter, whose items follow the cursor's row order. The
				// chosen object travels as a Serializable under "Data".
				ObjCategoryDetail objCategoryDetail = adapter.getItem(position);
				bundle.putSerializable("Data", objCategoryDetail);

				intent.putExtras(bundle);
				// Started from the host activity with request code 1, so the result goes to the
				// activity rather than straight to this fragment.
				getActivity().startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Reads configuration setting 5, whose "Value" column holds JSON parsed into ColorInfo. For
	 * each of the three colour groups, the first three list entries become red, green and blue.
	 * For example, a listColor of [240, 240, 240] under bgcolor gives bgColorRed, bgColorGreen and
	 * bgColorBlue each 240.
	 */
	public void setColorCode(){
		try {
			DBAdapter dba = new DBAdapter(getActivity());
			dba.open();
			Cursor cursor = dba.getConfigSetting(5);
			dba.close();

			// With no rows, every colour field keeps its previous value.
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
					// Any failure, such as a list with fewer than three entries or a missing
					// group, is only printed. Fields set before the failure keep their new values,
					// and later fields stay unchanged.
					e.printStackTrace();
				}
	}
	}
