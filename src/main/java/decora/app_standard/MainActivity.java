/*
 * Runs the app's main screen: a navigation drawer filled from a stored JSON menu, a toolbar tinted
 * with stored theme colours, a logo, and an auto-advancing pager of banner images, with the chosen
 * screen shown as a fragment in frame_container. onCreate calls setColorCode, then initDrawer,
 * which tints views and creates the menu adapter, then setMenu, which fills that adapter, so these
 * three must keep that order. Banner and logo file names come from DBAdapter. Images load with
 * Picasso from a folder named after the app on external storage when the file is there, otherwise
 * from URLs.MEDIA_BASE. AsyncHttpClient downloads are copied into that folder by copyFile. A
 * runnable posted to a Handler advances the pager every five seconds between onResume and onPause.
 */
package decora.app_standard;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import decora.app_standard.adapter.MenuListAdapter;
import decora.app_standard.gson.ColorInfo;
import decora.app_standard.gson.MenuInfo;
import decora.app_standard.objects.ObjMenu;
import decora.app_standard.utils.Constant;
import decora.app_standard.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import library.decora.DBAdapter;
import library.decora.OnCallBackListener;
import library.decora.URLs;

import org.apache.commons.lang3.StringUtils;

/**
 * Also receives OnCallBackListener events. Of these, only callQueryFailedCallBack does any work.
 */
public class MainActivity extends AppCompatActivity implements OnCallBackListener {

    private static final String TAG = "Home Screen";
    /**
     * Holds the comma-separated banner file names read in onCreate. Splitting it gives the list
     * that both the pager adapter and the banner runnable index into.
     */
    String csv;

    /**
     * Key under which onCreate looks for the pager's locked flag in the saved instance state.
     */
    private static final String ISLOCKED_ARG = "isLocked";

    ListView lvMenu;
    MenuListAdapter adapter;
    LinearLayout Menu;

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Set to true by the drawer toggle's onDrawerOpened and to false by onDrawerClosed, so it
     * follows the drawer's open state.
     */
    boolean drawerState = false;

    /**
     * These stay 0 until setColorCode parses the colour setting. initDrawer reads the primary
     * values, so with no setting the toolbar and menu are painted Color.rgb(0, 0, 0).
     */
    int primaryColorRed, primaryColorGreen, primaryColorBlue;
    int secondaryColorRed, secondaryColorGreen, secondaryColorBlue;

    TextView tvcart;

    ImageView ivLogo, ivBannerImage;

    /**
     * Menu type read from DBAdapter in initDrawer. Type 0 gives a drawer 40% of the screen width
     * and any other value gives 60%. It is also passed to MenuListAdapter.
     */
    int menuType = 0;
    private Tracker mTracker;

    private ViewPager mViewPager;

    /**
     * Banner file names split from csv, for example "a.jpg,b.jpg" gives two pages. getCount
     * returns its size, and the runnable wraps at that size.
     */
    ArrayList list;

    /**
     * Index of the page the runnable will show on its next run, not the page on screen now.
     */
    int currentBanner = 0;

    /**
     * Created while the activity is built on the main thread, so the runnables it posts run there
     * too and may touch the pager.
     */
    final Handler handler = new Handler();

    /**
     * Shows page currentBanner, then moves the index on and reposts itself after 5000 ms. With
     * three banners the index runs 0, 1, 2, 0. The first run only selects page 0, which is already
     * showing, so the first visible change comes about ten seconds after onResume.
     */
    final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mViewPager.setCurrentItem(currentBanner, true);
            currentBanner++;
            if (currentBanner == list.size())
                currentBanner = 0;

            handler.postDelayed(runnable, 5000);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_main);

        MyApplication application = (MyApplication) getApplication();
        mTracker = application.getDefaultTracker();

        // Reports a screen view for this activity to the analytics tracker taken from
        // MyApplication just above.
        sendScreenImageName();

        // setColorCode must run before initDrawer, because initDrawer paints the toolbar and the
        // menu panel in the primary colour. If the colour setting is missing or fails to parse,
        // those fields stay 0 and both are painted black.
        setColorCode();
        initDrawer();

        // A launching intent with a "data" extra opens position 1 at once. This must come after
        // initDrawer, because selectDrawerItem closes drawers through drawerLayout.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (b.getString("data") != null) {
                selectDrawerItem(1);
            }
            Log.i("Bundle", "not null");
        }

        // Fills the drawer list. It depends on lvMenu and adapter, which initDrawer assigned.
        setMenu();

        // The adapter is opened only for the query and closed again, then the first column of the
        // banner cursor is read as the csv string.
        DBAdapter dba = new DBAdapter(this);
        dba.open();
        Cursor cursor = dba.getBannerImages(8);
        dba.close();
        csv = cursor.getString(0);
        cursor.close();

        list = new ArrayList<>(Arrays.asList(csv.split(",")));

        // The pager is a BannerViewPagerAvtivity, so the cast is needed to reach setLocked below.
        mViewPager = (BannerViewPagerAvtivity) findViewById(R.id.viewpager);
        mViewPager.setAdapter(new SamplePagerAdapter());

        // Restores the pager's lock flag, defaulting to unlocked when the key is absent.
        if (savedInstanceState != null) {
            boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG, false);
            ((BannerViewPagerAvtivity) mViewPager).setLocked(isLocked);
        }

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
            }
        });

        dba.open();
        // The logo's file name is read from the first column of this cursor. The same name is used
        // both as the cache path and as the suffix of the media URL.
        Cursor cursor1 = dba.getLogoImage(2);
        dba.close();

        File file = null;

        try {
            // The app-named folder on external storage acts as the local image cache. It is
            // created here so the later copy into it has a directory to write to.
            File dir = new File(Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name));
            if (!dir.exists()) {
                dir.mkdirs();
            }

            file = new File(Environment.getExternalStorageDirectory(), "/" + getResources().getString(R.string.app_name)
                    + "/" + cursor1.getString(0));

            // With no cached logo, the file is downloaded in the background and copied into the
            // cache for later launches. Control then falls through to the Picasso load from the
            // network below, so the logo shows on this launch as well.
            if (!file.exists()) {
                AsyncHttpClient client = new AsyncHttpClient();

                client.get(URLs.MEDIA_BASE + cursor1.getString(0), new FileAsyncHttpResponseHandler(this) {
                    @Override
                    public void onFailure(int i, Header[] headers, Throwable throwable, File file) {

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, File response) {

                        // result is returned on the file parameter
                        File mypath = new File(response.getAbsolutePath());

                        try {
                            copyFile(mypath, new File(Environment.getExternalStorageDirectory(), "/" + getResources().getString(R.string.app_name) + "/" + cursor1.getString(0)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // With the logo already cached, it is loaded from the local file. The return skips
                // the network load below.
                try {
                    Picasso.with(MainActivity.this).load(Uri.fromFile(file)).into(ivLogo, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                        }
                    });
                } catch (Exception ignored) {

                }

                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            Picasso.with(MainActivity.this).load(URLs.MEDIA_BASE + cursor1.getString(0)).into(ivLogo, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {

                }
            });
        } catch (Exception ignored) {

        }
    }

    /**
     * The tracker keeps the screen name once set, so the analytics hits sent after this, such as
     * the exception hits in callQueryFailedCallBack, carry "Home Screen".
     */
    private void sendScreenImageName() {
        mTracker.setScreenName(TAG);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void onResume() {
        super.onResume();
        // Starts the banner rotation five seconds after the screen becomes visible. onPause
        // removes it again, so each resume keeps exactly one chain of self-reposting callbacks
        // instead of adding another.
        handler.postDelayed(runnable, 5000);
    }

    public void onPause() {
        super.onPause();
        // Stops the rotation while the activity is not in the foreground, so the runnable does not
        // page a hidden pager.
        if (handler != null)
            handler.removeCallbacks(runnable);
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Sets up the toolbar, cart icon, drawer panel, menu adapter, drawer toggle and logo view. It
     * relies on the primary colour fields already set by setColorCode, and it must run before
     * setMenu and before the logo is loaded into ivLogo.
     */
    private void initDrawer() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        assert toolbar != null;
        toolbar.setBackgroundColor(Color.rgb(primaryColorRed, primaryColorGreen, primaryColorBlue));

        // The cart TextView draws its icon as a glyph from this icon font in the app's assets.
        Typeface font = Typeface.createFromAsset(getAssets(), "IcoMoon-Free.ttf");

        tvcart = (TextView)toolbar.findViewById(R.id.tvCartIcon);
        tvcart.setTypeface(font);
        DBAdapter dba = new DBAdapter(this);
        dba.open();
        // When ordering is disabled the cart icon is removed from the layout with GONE rather than
        // hidden, so it also frees its space in the toolbar.
        if (dba.isOrderDisabled()){
            tvcart.setVisibility(View.GONE);
        }
        dba.close();
        tvcart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AddedProductsActivity.class);
                // Request code 1 is what onActivityResult checks before reading the "Position"
                // extra returned by the cart screen.
                startActivityForResult(intent, 1);
            }
        });

        Menu = (LinearLayout) findViewById(R.id.menu);
        Menu.setBackgroundColor(Color.rgb(primaryColorRed, primaryColorGreen, primaryColorBlue));

        lvMenu = (ListView) findViewById(R.id.lvMenu);

        dba.open();
        menuType = dba.getMenuType();
        dba.close();

        adapter = new MenuListAdapter(this, menuType);

        // The drawer width comes from the display width with integer arithmetic, dividing first. A
        // 1080 px wide screen gives 1080 / 100 = 10, then 10 * 40 = 400 px for type 0, or 600 px
        // for other types.
        ViewGroup.LayoutParams params1 = Menu.getLayoutParams();
        Display display = getWindowManager().getDefaultDisplay();
        Point size1 = new Point();
        display.getSize(size1);

        if (menuType == 0) {
            params1.width = ((size1.x / 100) * 40);
            Menu.setLayoutParams(params1);
        } else {
            params1.width = ((size1.x / 100) * 60);
            Menu.setLayoutParams(params1);
        }

        setSupportActionBar(toolbar);
        // The toolbar shows the logo instead of a title, so the default title is switched off.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        drawerLayout = (DrawerLayout) findViewById(R.id.my_drawer_layout);
        // The toggle links the toolbar's navigation icon to the drawer and records the open state
        // in drawerState through its open and close callbacks.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                drawerState = false;
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                drawerState = true;
            }
        };

        drawerLayout.setDrawerListener(drawerToggle);

        // This listener only fires while the drawer indicator is disabled. Clicking it unlocks the
        // drawer, hides the up arrow and brings back the drawer indicator.
        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                drawerToggle.setDrawerIndicatorEnabled(true);
            }
        });

        ivLogo = (ImageView) findViewById(R.id.ivLogo);
        ivLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the logo calls selectDrawerItem with -1, a position with no case of its
                // own in its switch.
                selectDrawerItem(-1);
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The toggle's icon is synced after the activity's state has been restored, so it matches
        // whether the drawer came back open or closed.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarding the configuration change lets the toggle reload its icon for the new
        // configuration.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Replaces the content of frame_container with a new fragment, adds that change to the back
     * stack under an unnamed entry, and closes the drawer.
     */
    public void selectDrawerItem(int position) {
        Fragment fragment = null;

        switch (position) {
            case 1:
                fragment = new NewsFragment();
                break;
            default:
                break;
        }

        fragment = new HomeFragment();

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Because the transaction goes on the back stack, pressing back returns to the screen that
        // was showing before.
        fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).addToBackStack(null).commit();

        drawerLayout.closeDrawers();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("code", "resultcode " + resultCode + " requestcode " + requestCode);
        // Only a successful result from the cart screen, started with request code 1, opens
        // another screen. The "Position" extra becomes the selectDrawerItem argument.
        if (resultCode == RESULT_OK && requestCode == 1) {
            int Position = data.getExtras().getInt("Position");
            selectDrawerItem(Position);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.search_top:
                Toast.makeText(this,"called",Toast.LENGTH_SHORT).show();
                onSearchRequested();
                finish();
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.search_top).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        SearchView.SearchAutoComplete autoCompleteTextView = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        autoCompleteTextView.setTextColor(Color.BLACK);
        return true;
    }

    /**
     * Builds the drawer menu from config setting 10. The Value column holds a JSON array of
     * MenuInfo objects. Entries for disabled features are filtered out, and the rest are turned
     * into ObjMenu rows in the adapter. It also installs the click listener that maps each row's
     * TYPE_ID and TYPE_PROPERTY to a fragment.
     */
    public void setMenu() {
        DBAdapter dba = new DBAdapter(this);
        dba.open();
        Cursor c = dba.getConfigSetting(10);
        dba.close();

        ArrayList<ObjMenu> listMenu = new ArrayList<>();

        for (int i = 0; i < c.getCount(); i++) {

            String Value = c.getString(c.getColumnIndex("Value"));

            Log.e("menu items", "-" + Value);

            // An empty Value adds nothing to the adapter, but the click listener below is still
            // installed.
            if (!StringUtils.isEmpty(Value)) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<MenuInfo>>() {
                }.getType();
                List<MenuInfo> menuInfo = gson.fromJson(Value, type);

                for (int j = 0; j < menuInfo.size(); j++) {

                    dba.open();
                    // An entry is skipped when it is the news item (type 3, property 7) and news
                    // is disabled, or any type 5 entry while the virtual room is disabled.
                    if ((dba.isNewsDisabled() && menuInfo.get(j).TYPEID.toString().equalsIgnoreCase("3") && menuInfo.get(j).TYPEPROPERTY.toString().equalsIgnoreCase("7"))||
                            (dba.isVirtualRoomDisabled() && menuInfo.get(j).TYPEID.toString().equalsIgnoreCase("5")))
                        continue;


                    // Each type 2 entry with a non-blank property stores that property in
                    // Constant.ProductsID. When there are several, the last one read wins.
                    if (menuInfo.get(j).TYPEID.toString().equalsIgnoreCase("2") && !menuInfo.get(j).TYPEPROPERTY.toString().trim().equalsIgnoreCase("")) {
                        Constant.ProductsID = menuInfo.get(j).TYPEPROPERTY;
                    }

                    ObjMenu menuObject = new ObjMenu();
                    menuObject.TITLE = menuInfo.get(j).LABEL;
                    menuObject.TYPE_ID = menuInfo.get(j).TYPEID;
                    menuObject.TYPE_PROPERTY = menuInfo.get(j).TYPEPROPERTY;
                    menuObject.IMAGE = menuInfo.get(j).ICONPATH;
                    menuObject.FONT_FAMILY = menuInfo.get(j).FONTFAMILY;

                    listMenu.add(menuObject);
                }

                dba.close();

                // The adapter is attached only after it has been filled, so the list first appears
                // with the entries already in place.
                adapter.addAll(listMenu);
                lvMenu.setAdapter(adapter);
            }

            lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {

                    Fragment fragment = null;

                    // The row is looked up in the adapter by its position, so the adapter's order
                    // must match the order in which the entries were added.
                    ObjMenu objMenu = adapter.getItem(position);

                    Log.e("type", "" + objMenu.TYPE_ID);
                    Log.e("type property", "" + objMenu.TYPE_PROPERTY);
                    Log.e("Title", "" + objMenu.TITLE);

                    // Type 3 picks a screen by property. For example, property "4" gives a
                    // BrochureFragment whose TITLE is the label. Properties 1, 5, 6 and 7 give the
                    // home, favourites, showrooms and news screens. Any other property leaves
                    // fragment null.
                    if (objMenu.TYPE_ID.equalsIgnoreCase("3")) {
                        if (objMenu.TYPE_PROPERTY.equalsIgnoreCase("1")) {
                            fragment = new HomeFragment();
                        } else if (objMenu.TYPE_PROPERTY.equalsIgnoreCase("4")) {
                            fragment = new BrochureFragment();
                            Bundle bundle = new Bundle();
                            // Prefixing with "" means a null label reaches the fragment as the
                            // text "null" rather than as null.
                            bundle.putString("TITLE", "" + objMenu.TITLE);
                            fragment.setArguments(bundle);
                        } else if (objMenu.TYPE_PROPERTY.equalsIgnoreCase("5")) {
                            fragment = new FavoritesFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("TITLE", "" + objMenu.TITLE);
                            fragment.setArguments(bundle);
                        } else if (objMenu.TYPE_PROPERTY.equalsIgnoreCase("6")) {
                            fragment = new ShowroomsFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("TITLE", "" + objMenu.TITLE);
                            fragment.setArguments(bundle);
                        } else if (objMenu.TYPE_PROPERTY.equalsIgnoreCase("7")) {
                            fragment = new NewsFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("TITLE", "" + objMenu.TITLE);
                            fragment.setArguments(bundle);
                        }
                    } else if (objMenu.TYPE_ID.equalsIgnoreCase("2")) {
                        if (objMenu.TYPE_PROPERTY.trim().equalsIgnoreCase("")) {
                            fragment = new ProductFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("ID", "" + objMenu.TYPE_ID);
                            bundle.putString("TITLE", "" + objMenu.TITLE);
                            fragment.setArguments(bundle);
                        } else {
                            fragment = new SubcategoryFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("Data", "" + objMenu.TYPE_PROPERTY);
                            bundle.putString("ID", "" + objMenu.TYPE_ID);
                            bundle.putString("TITLE", "" + objMenu.TITLE);
                            fragment.setArguments(bundle);
                        }
                    } else if (objMenu.TYPE_ID.equalsIgnoreCase("1")) {
                        fragment = new SubcategoryFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("Data", "" + objMenu.TYPE_PROPERTY);
                        bundle.putString("ID", "" + objMenu.TYPE_ID);
                        bundle.putString("TITLE", "" + objMenu.TITLE);
                        fragment.setArguments(bundle);

                    } else if (objMenu.TYPE_ID.equalsIgnoreCase("0")) {
                        fragment = new AboutFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("Data", "" + objMenu.TYPE_PROPERTY);

                        // The offline page is chosen from the label. "Contact Us" gives
                        // Contact.html, a label with both words gives About.html because "about"
                        // is checked first, and a label with neither puts no OfflineData key in
                        // the bundle.
                        if (objMenu.TITLE.toLowerCase().contains("about")) {
                            bundle.putString("OfflineData", "About.html");
                        } else if (objMenu.TITLE.toLowerCase().contains("contact")) {
                            bundle.putString("OfflineData", "Contact.html");
                        }
                        bundle.putString("TITLE", "" + objMenu.TITLE);
                        fragment.setArguments(bundle);

                    } else if (objMenu.TYPE_ID.equalsIgnoreCase("4")) {
                        fragment = new SubcategoryFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("Data", "" + objMenu.TYPE_PROPERTY);
                        bundle.putString("ID", "" + objMenu.TYPE_ID);
                        bundle.putString("TITLE", "" + objMenu.TITLE);
                        fragment.setArguments(bundle);

                    } else if (objMenu.TYPE_ID.equalsIgnoreCase("5")) {
                        fragment = new ThreeDRoomFragment1();
                        Bundle bundle = new Bundle();
                        bundle.putString("TITLE", "" + objMenu.TITLE);
                        fragment.setArguments(bundle);
                    } else if (objMenu.TYPE_ID.equalsIgnoreCase("6")) {
                        fragment = new InquiryFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("TITLE", "" + objMenu.TITLE);
                        fragment.setArguments(bundle);
                    }

                    FragmentManager fragmentManager = getSupportFragmentManager();
                    // Menu screens go on the back stack under the name "tag". Screens opened
                    // through selectDrawerItem use an unnamed entry. An entry of a kind not
                    // handled above makes no fragment and changes nothing.
                    if (fragment != null)
                        fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).addToBackStack("tag").commit();

                    drawerLayout.closeDrawers();
                }
            });
            // Moves to the next settings row. The loop runs getCount times, so each row's JSON is
            // parsed and the click listener is set again for each row.
            c.moveToNext();
        }
        c.close();
        dba.close();
    }

    /**
     * Parses config setting 5 as a ColorInfo JSON object and stores its primary, secondary and
     * background colours, each as foreground and main RGB triples, in preferences under COLOR1 to
     * COLOR6. The primary and secondary main colours are also kept in fields for initDrawer.
     */
    public void setColorCode() {

        try {
            DBAdapter dba = new DBAdapter(this);
            dba.open();
            Cursor cursor = dba.getConfigSetting(5);
            dba.close();

            // With no row nothing is written, and the colour fields keep their 0 defaults.
            if (cursor.getCount() > 0) {

                String Value = cursor.getString(cursor.getColumnIndex("Value"));
                cursor.close();

                Gson gson = new Gson();
                ColorInfo info = gson.fromJson(Value, ColorInfo.class);

                // Each list is read by index 0, 1 and 2 as red, green and blue. A shorter list
                // throws, and the catch below swallows it. Preferences written before the failing
                // read stay saved. For example, a secondary colour list with two entries leaves
                // COLOR1 and COLOR2 and the primary fields set, but the secondary fields stay 0.
                Utils.setPref(this, Constant.COLOR1_R, info.primaycolor.listColor.get(0));
                Utils.setPref(this, Constant.COLOR1_G, info.primaycolor.listColor.get(1));
                Utils.setPref(this, Constant.COLOR1_B, info.primaycolor.listColor.get(2));

                primaryColorRed = info.primaycolor.listColor.get(0);
                primaryColorGreen = info.primaycolor.listColor.get(1);
                primaryColorBlue = info.primaycolor.listColor.get(2);

                Utils.setPref(this, Constant.COLOR2_R, info.primaycolor.listfg.get(0));
                Utils.setPref(this, Constant.COLOR2_G, info.primaycolor.listfg.get(1));
                Utils.setPref(this, Constant.COLOR2_B, info.primaycolor.listfg.get(2));

                Utils.setPref(this, Constant.COLOR3_R, info.secondaycolor.listColor.get(0));
                Utils.setPref(this, Constant.COLOR3_G, info.secondaycolor.listColor.get(1));
                Utils.setPref(this, Constant.COLOR3_B, info.secondaycolor.listColor.get(2));

                secondaryColorRed = info.secondaycolor.listColor.get(0);
                secondaryColorGreen = info.secondaycolor.listColor.get(1);
                secondaryColorBlue = info.secondaycolor.listColor.get(2);

                Utils.setPref(this, Constant.COLOR4_R, info.secondaycolor.listfg.get(0));
                Utils.setPref(this, Constant.COLOR4_G, info.secondaycolor.listfg.get(1));
                Utils.setPref(this, Constant.COLOR4_B, info.secondaycolor.listfg.get(2));

                Utils.setPref(this, Constant.COLOR5_R, info.bgcolor.listColor.get(0));
                Utils.setPref(this, Constant.COLOR5_G, info.bgcolor.listColor.get(1));
                Utils.setPref(this, Constant.COLOR5_B, info.bgcolor.listColor.get(2));

                Utils.setPref(this, Constant.COLOR6_R, info.bgcolor.listfg.get(0));
                Utils.setPref(this, Constant.COLOR6_G, info.bgcolor.listfg.get(1));
                Utils.setPref(this, Constant.COLOR6_B, info.bgcolor.listfg.get(2));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void callRegisterCallBack(String userid, boolean result) {

    }

    @Override
    public void callGetDataCallBack(String timestamp, Throwable e, boolean result) {

    }

    /**
     * When result is true, each string saved under "yourKey" in the "yourPrefsKey" preferences is
     * sent to analytics as a non-fatal exception hit, with that string as its description. The
     * stored set is then removed and URLs.FailedQueries is emptied.
     */
    @Override
    public void callQueryFailedCallBack(boolean result) {
        if (result) {
            SharedPreferences preferences = getSharedPreferences("yourPrefsKey", Context.MODE_PRIVATE);
            SharedPreferences.Editor mEdit1 = preferences.edit();
            Set<String> set = preferences.getStringSet("yourKey", new HashSet<String>());
            ArrayList<String> sample = new ArrayList<>(set);
            for (int i = 0; i < sample.size(); i++) {
                try {
                    throw null;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Construct an exception tracking event
                    mTracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(sample.get(i))
                            .setFatal(false)
                            .build());
                }
            }

            // Passing null to putStringSet removes the key, so the next read gets the empty
            // default set. apply writes this to disk in the background.
            set = null;
            mEdit1.putStringSet("yourKey", set);
            mEdit1.apply();

            URLs.FailedQueries.clear();
        }
    }

    @Override
    public void callGetConfigCallBack(boolean result) {

    }

    /**
     * Copies the contents of one file into another.
     *
     * @param src source file
     * @param dst destination file
     * @throws IOException if reading or writing fails
     */
    public static void copyFile(File src, File dst) throws IOException {
        System.out.println("copying files");
        // The source is opened before the try block and the destination inside it, so the
        // finally block also closes the source when the destination cannot be opened. The whole
        // source is transferred starting from offset 0 in a single transferTo call.
        FileChannel inChannel = new FileInputStream(src).getChannel();
        FileChannel outChannel = null;
        try {
            // FileOutputStream opens the destination without append, so an existing file at dst is
            // truncated and fully replaced.
            outChannel = new FileOutputStream(dst).getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } finally {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
    }

    /**
     * A press that lands outside the focused EditText clears its focus and hides the soft
     * keyboard. The raw screen coordinates are compared with the field's global visible rectangle,
     * so both are in screen space. The event is always passed on to super, so the touched view
     * still receives it.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent( event );
    }

    /**
     * Supplies one image page per banner name in list. Each page's view also serves as its key
     * object, which is why isViewFromObject compares by identity.
     */
    public class SamplePagerAdapter extends PagerAdapter {

        /**
         * Return the number of views available.
         */
        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * Create the page for the given position and add it to the container.
         *
         * @param container The containing View in which the page will be shown.
         * @param position  The page position to be instantiated.
         * @return The view of the new page.
         */
        @Override
        public View instantiateItem(ViewGroup container, final int position) {

            Log.e("load url", URLs.MEDIA_BASE + list.get(position));

            // The page layout is inflated without a parent and then added to the container by hand
            // below, as PagerAdapter requires.
            final View imageLayout = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.viewpager_image, null);

            final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image_view);
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The image is given a fixed 1080 by 1920 px size and stretched to fill it with
            // FIT_XY, whatever the device's screen size.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(1080, 1920));

            DBAdapter dba = new DBAdapter(MainActivity.this);
            dba.open();
            String state = dba.appState();
            dba.close();

            // In an app state that contains "offline", a missing banner is both downloaded into
            // the cache folder and loaded from the network for display now. In other states a
            // missing banner is only loaded from the network and is never cached.
            if (state.toLowerCase().contains("offline")) {
                File dir = new File(Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name));

                if (!dir.exists()) {
                    dir.mkdirs();
                }

                File file = new File(Environment.getExternalStorageDirectory(), File.separator
                        + getResources().getString(R.string.app_name) + File.separator + list.get(position));

                if (file.exists()) {
                    Log.e("file exist", "true");

                    Picasso.with(MainActivity.this).load(Uri.fromFile(file)).into(imageView);
                } else {
                    Log.e("file exist", "false");

                    AsyncHttpClient client = new AsyncHttpClient();
                    // The download runs in the background at the same time as the Picasso network
                    // load below. The copy into the cache only helps pages created later.
                    client.get(URLs.MEDIA_BASE + list.get(position), new FileAsyncHttpResponseHandler(MainActivity.this) {
                        @Override
                        public void onFailure(int i, Header[] headers, Throwable throwable, File file) {

                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, File response) {

                            Log.e("file download", "" + response.getAbsolutePath());
                            // result is returned on the file parameter
                            File mypath = new File(response.getAbsolutePath());

                            try {
                                copyFile(mypath, new File(Environment.getExternalStorageDirectory(), File.separator
                                        + getResources().getString(R.string.app_name) + File.separator + list.get(position)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    try {
                        Picasso.with(MainActivity.this).load(URLs.MEDIA_BASE + list.get(position)).into(imageView, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                File dir = new File(Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name));

                if (!dir.exists()) {
                    dir.mkdirs();
                }

                File file = new File(Environment.getExternalStorageDirectory(), File.separator
                        + getResources().getString(R.string.app_name) + File.separator + list.get(position));

                if (file.exists()) {
                    Log.e("file exist", "true");

                    // A cached file is loaded locally and no network request is made for this
                    // page.
                    Picasso.with(MainActivity.this).load(Uri.fromFile(file)).into(imageView);
                } else {
                    try {
                        Picasso.with(MainActivity.this).load(URLs.MEDIA_BASE + list.get(position)).into(imageView, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Adding the page to the container here, and removing it in destroyItem, keeps the
            // pager's children limited to the pages it currently holds.
            container.addView(imageLayout, 0);

            return imageLayout;
        }

        /**
         * Remove a page for the given position from its container.
         *
         * @param container The containing View from which the page will be removed.
         * @param position  The page position to be removed.
         * @param object    The same object that was returned by
         *                  {@link #instantiateItem(ViewGroup, int)}.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the page view that instantiateItem returned, so it is removed from the
            // container directly.
            container.removeView((View) object);
        }

        /**
         * Determines whether a page View is associated with a specific key object
         * as returned by {@link #instantiateItem(ViewGroup, int)}.
         *
         * @param view   Page View to check for association with <code>object</code>
         * @param object Object to check for association with <code>view</code>
         * @return true if <code>view</code> is associated with the key object <code>object</code>
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }
}
