/*
 * Shows a 3D viewer web page in a full-screen Crosswalk XWalkView and fills it with a tile list.
 * onCreate builds DIVS either from product-image rows in the database (menu type 1) or from
 * SelectForVisualization.DivTag. It loads a bundled offline page when a folder named by the model
 * id exists under external storage, and otherwise loads a remote page. When loading finishes,
 * ResourceClient injects a script that passes the unit and DIVS to the page. Pause, resume and
 * destroy are forwarded to the web view, and Back returns to MainActivity.
 */
package decora.app_standard;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import decora.app_standard.utils.Constant;
import decora.app_standard.utils.SelectForVisualization;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import library.decora.DBAdapter;
import library.decora.OnCallBackListener;
import library.decora.URLs;

import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

public class VisaulizationActivity1 extends AppCompatActivity implements OnCallBackListener {

	/**
	 * DIVS is the tile descriptor string handed to the page script; it stays empty when building
	 * fails.
	 */
	String DIVS, id, trimmedTiles, width, height, imageName, filename, dimension, unit, title;
	ArrayList list, list1;
	private XWalkView xWalkWebView;
	String url;
	private static final String TAG = "3D View";
	private Tracker mTracker;
	String tileString;

	@Override
	protected void onCreate(Bundle savedInstanceState) { 

		// Window features must be requested before the content view is set, so this runs ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visualisation);

		MyApplication application 						= (MyApplication) getApplication();
		mTracker 										= application.getDefaultTracker();
		sendScreenImageName();


		Bundle bundle 									= getIntent().getExtras();
		// The model id names the local folder checked by fileExists and fills the page's model or
		// id parameter.
		id 												= bundle.getString("ID");
		xWalkWebView 									= (XWalkView) findViewById(R.id.webView);


		DBAdapter dba 									= new DBAdapter(this);
		dba.open();
		// Set before load so that onLoadFinished fires for the first page load.
		xWalkWebView.setResourceClient(new ResourceClient(xWalkWebView));

		int menuType 									= dba.getMenuType2();
		unit 											= dba.getUnit();

		DIVS 											= "";
		tileString 										= "";

		if(menuType==1)
		{
			try {
				

				// Prefers product images that carry dimensions; when there are none, it falls back
				// to file names alone from getAllProductImages2.
				Cursor c3 = dba.getAllProductImages3(Constant.ProductsID);

				if (c3.getCount() > 0) {

					for (int i = 0; i < c3.getCount(); i++) {

						filename 				= c3.getString(0);
						// Keeps the text before the first dot: "oak.jpg" gives "oak".
						list 					= new ArrayList<String>(Arrays.asList(filename.split("\\.")));
						imageName 				= list.get(0).toString();

						// For "60 x 120 cm", the whitespace is removed and the text upper-cased to
						// "60X120CM", which splits into "60" and "120CM". Stripping non-digits
						// gives width 60 and height 120, and the entry "oak-60X120_". A value with
						// no X throws at get(1), and the outer catch leaves DIVS empty.
						dimension 				= c3.getString(1).replaceAll("\\s+", "");

						list1 					= new ArrayList<String>(Arrays.asList(dimension.toUpperCase().split("X")));

						width 					= list1.get(0).toString();
						width 					= width.replaceAll("[^\\d.]", "");
						height 					= list1.get(1).toString();
						height 					= height.replaceAll("[^\\d.]", "");


						tileString += imageName+ "-" +width+ "X" +height+ "_";

						c3.moveToNext();
					}

				} else {
					Cursor c2 = dba.getAllProductImages2(Constant.ProductsID);

					Log.e("image_count", "" + c2.getCount());

					for (int i = 0; i < c2.getCount(); i++) {

						filename 				= c2.getString(0);

						list 					= new ArrayList<String>(Arrays.asList(filename.split("\\.")));
						imageName 				= list.get(0).toString();

						// Without dimensions an entry is just the name, for example "oak_".
						tileString += imageName+ "_";

						c2.moveToNext();
					}
					c2.close();
				}
				c3.close();

				// Drops the trailing underscore: "oak-60X120_tile-30X30_" becomes
				// "oak-60X120_tile-30X30". An empty string throws here and is caught, so DIVS
				// stays "".
				trimmedTiles 					= tileString.substring(0,tileString.length()-1);
				DIVS 							= trimmedTiles;

			} catch (Exception e) {
				e.printStackTrace();
			}


		}
		else
		{
			try{
				for (int i = 0; i < SelectForVisualization.DivTag.size(); i++) {

					// The DivTag entries are joined as they are; the last character of the result
					// is then dropped, like the trailing underscore above.
					tileString += (SelectForVisualization.DivTag.get(i)); 
				}


				trimmedTiles 				= tileString.substring(0,tileString.length()-1);
				DIVS 						= trimmedTiles;

			}catch (Exception e)
			{
				e.printStackTrace();
			}

		}

		// The bundled page receives the model id, an offline flag and the app name as brand.
		if (fileExists()) {
			url = "file:///android_asset/offline/DSLite/src/index.html?model=" + id + "&offline&brand=" + getResources().getString(R.string.app_name);
		} else {
			url = "http://lite.viewer.example/DSLite/src/?id=" + id;
		}

		// Closed only after every cursor read and the menu-type and unit lookups are done.
		dba.close();

		try {
			xWalkWebView.load(url, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sendScreenImageName() {
		mTracker.setScreenName(TAG);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());	
	}

	public boolean fileExists() {
		// True for a file or a directory at <external storage>/<app name>/<id>.
		File dir = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" +  id );

		return dir.exists();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (xWalkWebView != null) {
            // Stops page timers and hides the view while the activity is not in front; onResume
            // reverses both.
            xWalkWebView.pauseTimers();
            xWalkWebView.onHide();
        }
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (xWalkWebView != null) {
			xWalkWebView.resumeTimers();
			xWalkWebView.onShow();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (xWalkWebView != null) {
			xWalkWebView.onDestroy();
		}
	}

	@Override
	public void callRegisterCallBack(String userid, boolean result) {

	}

	@Override
	public void callGetDataCallBack(String timestamp, Throwable error, boolean result) {

	}

	@Override
	public void callQueryFailedCallBack(boolean result) {
		if(result)
        {
            // Same failed-query reporting as ViewPagerActivity: each stored string goes out as a
            // non-fatal exception hit, then the stored key and URLs.FailedQueries are cleared.
            SharedPreferences prefs = getSharedPreferences("yourPrefsKey", MODE_PRIVATE);

            SharedPreferences.Editor edit = prefs.edit();
            Set<String> set = prefs.getStringSet("yourKey", new HashSet<String>());

            List<String> sample = new ArrayList<String>(set);

            for(int i=0;i < sample.size();i++)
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

            Set<String> set1 = null;
            edit.putStringSet("yourKey", set1);
            edit.apply();


            URLs.FailedQueries.clear();
        }

	}

	@Override public void callGetConfigCallBack(boolean result) {
		
	}

	@Override
	public void onBackPressed() {

		// Back always opens MainActivity and finishes this activity, instead of returning to
		// whatever screen came before.
		Intent intent 									= new Intent(VisaulizationActivity1.this, MainActivity.class);
		startActivity(intent);
		finish();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// The Up button only finishes, without starting MainActivity.
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	class ResourceClient extends XWalkResourceClient {

		public ResourceClient(XWalkView view) {
			super(view);
		}

		@Override public void onLoadStarted(XWalkView view, String url) {
			super.onLoadStarted(view, url);
			Log.d("tag", "Load Started:" + url);
		}

		@Override
		public void onLoadFinished(XWalkView view, String url) {
			super.onLoadFinished(view, url);

			/*** This script is for populate tiles on 3D model page ***/
			String script = "javascript:App.tiles = [];App.assignUnitMultiplier(\'" + unit + "\')," +
					"App.populateTiles(App.parseTilesData('" + DIVS + "'), $(\'#tiles\')[0], true);";

			// Runs after every finished load, including reloads. It resets App.tiles, sets the
			// unit multiplier, parses DIVS and fills the #tiles element.
			xWalkWebView.evaluateJavascript(script, null);
			Log.d("tag", script);

		}

		@Override public void onProgressChanged(XWalkView view, int progressInPercent) {
			super.onProgressChanged(view, progressInPercent);
			Log.d("tag", "Loading Progress:" + progressInPercent);
		}

		@Override public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
			// Logged before the default error handling runs.
			Log.d("tag", "Load Failed:" + description);
			super.onReceivedLoadError(view, errorCode, description, failingUrl);
		}

	}
}
