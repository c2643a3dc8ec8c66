/*
 * Shows a list of images as full-screen, zoomable, swipeable pages. onCreate reads a serialized
 * ObjNewsImage list and a start index from the intent, and copies each THUMB path into imageurls,
 * which SamplePagerAdapter uses as both its page count and its image source. Each page first looks
 * for a copy under <external storage>/<app name>/. If there is none, it loads from URLs.MEDIA_BASE
 * when the device is online, and otherwise shows a placeholder. When the stored app state says
 * offline, a network load also downloads the file and copies it into that folder for later use.
 * The HackyViewPager lock flag survives recreation through the saved-instance Bundle.
 */
package decora.app_standard;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import decora.app_standard.objects.ObjNewsImage;
import decora.app_standard.utils.AppStatus;
import decora.app_standard.utils.HackyViewPager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import library.decora.DBAdapter;
import library.decora.OnCallBackListener;
import library.decora.URLs;

import uk.co.senab.photoview.PhotoView;

public class ViewPagerActivity extends Activity implements OnCallBackListener {

	/**
	 * Bundle key that onSaveInstanceState writes the pager's lock flag under and onCreate reads it
	 * back from.
	 */
	private static final String ISLOCKED_ARG = "isLocked";
	/**
	 * Also used as the analytics screen name.
	 */
	private static final String TAG = "Full Screen View";
	/**
	 * Index of the first page shown; it also serves as the fallback for the "Position" extra,
	 * which is 0 on a fresh instance.
	 */
	int position;
	/**
	 * Relative image paths in the same order as listImages; the array length is the adapter's page
	 * count.
	 */
	public String[] imageurls;
	/**
	 * One wheel shared by all pages, so whichever page finishes loading first hides it.
	 */
	ProgressWheel Progress_Wheel_1;
	ArrayList<ObjNewsImage> listImages;
	String id, brandid;
	private ViewPager mViewPager;
	private Tracker mTracker;
	private MenuItem menuLockItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_pager);

		MyApplication application 					= (MyApplication) getApplication();
		mTracker 									= application.getDefaultTracker();
		sendScreenImageName(); 

		Progress_Wheel_1							= (ProgressWheel) findViewById(R.id.progress_wheel_1);

		Bundle bundle 								= getIntent().getExtras();
		// Unchecked cast; the intent must carry "AllImage", because a missing extras Bundle or
		// list throws here.
		listImages 									= (ArrayList<ObjNewsImage>) bundle.getSerializable("AllImage");
		position 									= bundle.getInt("Position", position);
		imageurls 									= new String[listImages.size()];

		for (int i = 0; i < listImages.size(); i++) {
			Log.e("image url", URLs.MEDIA_BASE + listImages.get(i).THUMB);
			// Only the relative THUMB value is kept, so the same string works as a path after
			// URLs.MEDIA_BASE and as a local file name.
			imageurls[i] = listImages.get(i).THUMB;
		}

		// The cast requires view_pager in the layout to be a HackyViewPager; the field is typed
		// ViewPager, so the lock calls cast again.
		mViewPager									= (HackyViewPager) findViewById(R.id.view_pager);
		mViewPager.setAdapter(new SamplePagerAdapter());
		// Must follow setAdapter, since the pager has no pages before it.
		mViewPager.setCurrentItem(position);

		// The lock state is restored only on recreation; a fresh start keeps the pager's default.
		if (savedInstanceState != null) {
			boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG,
					false);
			((HackyViewPager) mViewPager).setLocked(isLocked);
		}

		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int i, float v, int i2) {

			}

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});

	}

	/**
	 * Needs mTracker, so onCreate calls it only after getDefaultTracker.
	 */
	private void sendScreenImageName() {
		mTracker.setScreenName(TAG);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());	
	}

	@Override
	public void callRegisterCallBack(String userid, boolean result) {

	}

	@Override
	public void callGetDataCallBack(String timestamp, Throwable error, boolean result) {

	}

	@Override
	public void callQueryFailedCallBack(boolean result) {
	    // Runs only when queries failed. Each stored failed-query string is sent as one non-fatal
	    // exception hit, with the string as its description. Then the stored set and
	    // URLs.FailedQueries are both cleared.
	    if(result)
        {
            // Same preferences file and key as VisaulizationActivity1, so queries stored by either
            // activity are reported here.
            SharedPreferences prefs = getSharedPreferences("yourPrefsKey", MODE_PRIVATE);

            SharedPreferences.Editor edit = prefs.edit();
            Set<String> set = prefs.getStringSet("yourKey", new HashSet<String>());

            // Copied into a list so the strings can be read by index.
            List<String> sample = new ArrayList<String>(set);

            for(int i=0;i < sample.size();i++)
            {
                try {
                    // The exception is caught at once; only its stack trace is printed, and each
                    // hit carries the stored string.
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
            // On Android, putting a null set removes the key, so later reads return the empty
            // default set.
            edit.putStringSet("yourKey", set1);
            edit.apply();


            URLs.FailedQueries.clear();
        }
	}

	@Override public void callGetConfigCallBack(boolean result) {
		
	}

	/**
	 * Builds a new PhotoView for each page that ViewPager asks for; views are not reused between
	 * positions.
	 */
	public class SamplePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageurls.length;
		}

		@Override
		public View instantiateItem(final ViewGroup container, final int position) {
			final PhotoView photoView = new PhotoView(container.getContext());
			// Clears the view so the page starts blank until a load succeeds.
			photoView.setImageResource(0);
			Log.e("load url", URLs.MEDIA_BASE + imageurls[position]);
			String appState;

			// The app state is read from the database each time a page is created, so a change
			// takes effect on the next page built.
			DBAdapter dba = new DBAdapter(ViewPagerActivity.this);
			dba.open();
			appState = dba.appState();
			dba.close();

			// Case-insensitive substring match, so "Offline" and "OFFLINE_MODE" both take this
			// branch.
			if (appState.toLowerCase().contains("offline"))
			{
				// Makes sure the folder exists so copies saved after a download have somewhere to
				// go; the mkdirs result is ignored.
				File dir = new File(Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name) );
				if (!dir.exists()) {
					dir.mkdirs();
				}

				// For app name "MyApp" and THUMB "tile1.jpg", this resolves to <external
				// storage>/MyApp/tile1.jpg.
				File file = new File(Environment.getExternalStorageDirectory(),File.separator + getResources().getString(R.string.app_name) + File.separator + imageurls[position]);

				if (file.exists())
				{
					Log.e("file exist", "true");
					// A local copy is used without touching the network.
					Picasso.with(ViewPagerActivity.this).load(Uri.fromFile(file)).into(photoView);
					Progress_Wheel_1.setVisibility(View.GONE);

				}else{
					Log.e("file exist", "false");
					if (AppStatus.getInstance(ViewPagerActivity.this).isOnline()) { //if there is internet connection
						AsyncHttpClient client 				= new AsyncHttpClient();

						// The download runs alongside the Picasso load below; the downloaded file
						// only fills the local copy, and Picasso's own request displays the page.
						client.get(URLs.MEDIA_BASE+imageurls[position], new FileAsyncHttpResponseHandler(ViewPagerActivity.this) {
							@Override
							public void onSuccess(int statusCode, Header[] headers, File response) {

								Log.e("file download", "" + response.getAbsolutePath());

								//External Storage
								File mypath=new File(response.getAbsolutePath());

								try{

									// Recomputes the same path as file above, inside the callback.
									File f=new File(Environment.getExternalStorageDirectory(),File.separator + getResources().getString(R.string.app_name) + File.separator + imageurls[position]);

									// A failed copy is only printed; the page still displays
									// through Picasso.
									copyFile(mypath, f);

								}catch (Exception e){
									e.printStackTrace();
								}



							}


							@Override
							public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {

							}
						});

						try {
							// Both callbacks hide the shared wheel; on error the placeholder
							// replaces the image.
							Picasso.with(ViewPagerActivity.this).load(URLs.MEDIA_BASE + imageurls[position]).into(photoView, new Callback() {
								@Override
								public void onSuccess() {
									Log.e("success", "true");
									Progress_Wheel_1.setVisibility(View.GONE);
								}

								@Override
								public void onError() {
									photoView.setImageResource(R.mipmap.no_internet_or_no_image);
									Progress_Wheel_1.setVisibility(View.GONE);
									Log.e("success", URLs.MEDIA_BASE + imageurls[position]);
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {

						// No local copy and no connection: the placeholder is shown.
						photoView.setImageResource(R.mipmap.no_internet_or_no_image);
						Progress_Wheel_1.setVisibility(View.GONE);
					}
				}
			}else{
				// Same lookup as the offline branch, but a network load here is never saved
				// locally.
				File dir = new File(Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name) );
				if (!dir.exists()) {
					dir.mkdirs();
				}

				File file = new File(Environment.getExternalStorageDirectory(),File.separator + getResources().getString(R.string.app_name) + File.separator + imageurls[position]);

				if (file.exists())
				{
					Log.e("file exist", "true");
					Picasso.with(ViewPagerActivity.this).load(Uri.fromFile(file)).into(photoView);
					Progress_Wheel_1.setVisibility(View.GONE);

				} else {
					if (AppStatus.getInstance(ViewPagerActivity.this).isOnline()) { //if there is internet connection

						Picasso.with(ViewPagerActivity.this).load(URLs.MEDIA_BASE + imageurls[position]).into(photoView, new Callback() {
							@Override
							public void onSuccess() {
								Log.e("success", "true");
								Progress_Wheel_1.setVisibility(View.GONE);
							}

							@Override
							public void onError() {
								photoView.setImageResource(R.mipmap.no_internet_or_no_image);
								Progress_Wheel_1.setVisibility(View.GONE);
								Log.e("error", URLs.MEDIA_BASE + imageurls[position]);
							}
						});
					} else {

						photoView.setImageResource(R.mipmap.no_internet_or_no_image);
						Progress_Wheel_1.setVisibility(View.GONE);
					}
				}
			}



			// PagerAdapter requires the page to be added to the container; the returned view is
			// the key object that isViewFromObject compares against.
			container.addView(photoView, ViewPager.LayoutParams.MATCH_PARENT,
					ViewPager.LayoutParams.MATCH_PARENT);

			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem returned for this position.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity match works because instantiateItem uses the view itself as the key.
			return view == object;
		}

	}

	private void toggleViewPagerScrolling() {
		// Flips the lock only when the pager exists and is a HackyViewPager.
		if (isViewPagerActive()) {
			((HackyViewPager) mViewPager).toggleLock();
		}
	}

	private boolean isViewPagerActive() {
		return (mViewPager != null && mViewPager instanceof HackyViewPager);
	}

	@Override
	protected void onSaveInstanceState(@NonNull Bundle outState) {
		if (isViewPagerActive()) {
			// Stored under ISLOCKED_ARG for onCreate to restore.
			outState.putBoolean(ISLOCKED_ARG,
					((HackyViewPager) mViewPager).isLocked());
		}
		super.onSaveInstanceState(outState);
	}
	/**
	 * Copies the whole of src into dst through a channel transfer starting at offset 0, creating
	 * or overwriting dst; the parent folder must already exist. src is opened before the try, so
	 * if opening dst fails, the finally block still closes src.
	 */
	public static void copyFile(File src, File dst) throws IOException {
		System.out.println("copying files");

		FileChannel inChannel = new FileInputStream(src).getChannel();
		FileChannel outChannel = null;
		try {
			outChannel = new FileOutputStream(dst).getChannel();
			inChannel.transferTo(0, inChannel.size(), outChannel);
		} finally {
			if (inChannel != null)
				inChannel.close();
			if (outChannel != null)
				outChannel.close();
		}
	}

}
