/*
 * Shows the contents of one category chosen by the caller, reading its rows from the local
 * DBAdapter database and building either an image gallery or a product list depending on the
 * TYPEID extra. onCreate first loads theme colours with setColorCode so that every later view can
 * be tinted, then loads the logo, fills the list and builds the drawer with initDrawer before its
 * entries with setMenu, because setMenu uses the adapter, list and drawer that initDrawer creates.
 * Child screens are opened with request code 1, and any RESULT_OK they return is passed straight
 * on to this activity's caller before it finishes, so a choice made deeper in the stack travels
 * back up. Drawer entries open fragments inside this screen, while the logo hands position -1 back
 * to the caller.
 */
package decora.app_standard;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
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

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import decora.app_standard.adapter.CategoryDetailAdapter;
import decora.app_standard.adapter.GalleryAdapter;
import decora.app_standard.adapter.MenuListAdapter;
import decora.app_standard.gson.ColorInfo;
import decora.app_standard.gson.MenuInfo;
import decora.app_standard.objects.ObjCategoryDetail;
import decora.app_standard.objects.ObjMenu;
import decora.app_standard.objects.ObjNewsImage;
import decora.app_standard.utils.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import library.decora.DBAdapter;
import library.decora.OnCallBackListener;
import library.decora.URLs;

import org.apache.commons.lang3.StringUtils;

public class CategoryDetailActivity extends AppCompatActivity implements OnCallBackListener {
    LinearLayout Menu, ScreemBackground;
    /**
     * Set true and false by the drawer toggle's open and close callbacks in initDrawer.
     */
    boolean drawerState = false;
    String id, typeid, title;
    TextView tvTitle, tvcart;
    /**
     * Channel values filled by setColorCode; they stay 0, which is black, when the colour setting
     * is missing or cannot be read.
     */
    int primaryColorRed, primaryColorGreen, primaryColorBlue,
            primaryTextRed, primaryTextGreen, primaryTextBlue,
            secondaryColorRed, secondaryColorGreen, secondaryColorBlue,
            secondaryTextRed, secondaryTextGreen, secondaryTextBlue,
            backgroundColorRed, backgroundColorGreen, backgroundColorBlue,
            backgroundTextRed, backgroundTextGreen, backgroundTextBlue;
    ListView lvImages, lvCategory, lvMenu;
    /**
     * Filled once in onCreate for gallery categories and passed whole, together with the tapped
     * position, to the pager screen.
     */
    ArrayList<ObjNewsImage> listImages = new ArrayList<>();
    /**
     * adapter1 backs the product list, adapter2 the gallery and adapter the drawer menu; TYPEID
     * decides which of the first two is created, and the other stays null.
     */
    CategoryDetailAdapter adapter1;
    GalleryAdapter adapter2;
    MenuListAdapter adapter;
    ImageView ivLogo;
    /**
     * Read from the database in initDrawer and passed to MenuListAdapter; 0 gives a menu panel 40%
     * of the display width, and any other value gives 60%.
     */
    int menuType = 0;

    private DrawerLayout drawerLayout;

    private ActionBarDrawerToggle drawerToggle;
    private Toolbar toolbar;

    private Tracker mTracker;
    /**
     * Also used as the screen name sent to Analytics.
     */
    private static final String TAG = "Product List";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_detail);

        /**Getting Google Analytics tracking code*/
        MyApplication application = (MyApplication) getApplication();
        // The tracker must be set before sendScreenImageName and callQueryFailedCallBack, which
        // both send hits through it.
        mTracker = application.getDefaultTracker();
        /**Sending screen name function*/
        sendScreenImageName();

        // Must run before any view is tinted below, because every Color.rgb call here reads the
        // fields it fills.
        setColorCode();

        ivLogo = (ImageView) findViewById(R.id.ivLogo);
        DBAdapter dba = new DBAdapter(this);
        dba.open();
        // Column 0 of this cursor is the logo file name, used both as a path under the app folder
        // on external storage and as a suffix to URLs.MEDIA_BASE.
        Cursor cursor1 = dba.getLogoImage(2);
        dba.close();
        try {

            // Creates the app-named folder on external storage if it is absent; any failure in
            // this block is only printed, and the logo view keeps its layout image.
            File sd = new File(Environment.getExternalStorageDirectory()
                    + File.separator + getResources().getString(R.string.app_name));
            if (!sd.exists()) {
                sd.mkdirs();
            }
            String appName = getResources().getString(R.string.app_name);
            File imgFile = new File(Environment.getExternalStorageDirectory(), "/" + appName + "/" + cursor1.getString(0));

            // A copy already on the device is preferred, and otherwise the same file name is
            // fetched from the media server; the empty Picasso callbacks ignore load errors.
            if (imgFile.exists()) {

                try {
                    Picasso.with(CategoryDetailActivity.this)
                            .load(Uri.fromFile(imgFile)).into(ivLogo
                            , new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {
                                }

                                @Override
                                public void onError() {

                                }
                            });
                } catch (Exception e) {
                }

            } else {
                try {
                    Picasso.with(CategoryDetailActivity.this)
                            .load(URLs.MEDIA_BASE + cursor1.getString(0)).into(ivLogo
                            , new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onError() {

                                }
                            });
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor1.close();

        // The caller must supply ID, TITLE and TYPEID; TYPEID decides which list is built and
        // which click action its rows get.
        Bundle bundle = getIntent().getExtras();
        id = bundle.getString("ID");
        title = bundle.getString("TITLE");
        typeid = bundle.getString("TYPEID");

        ScreemBackground = (LinearLayout) findViewById(R.id.screenbackground);
        // The background, title and toolbar use the background, secondary and primary colour
        // groups respectively.
        ScreemBackground.setBackgroundColor(Color.rgb(backgroundColorRed, backgroundColorGreen, backgroundColorBlue));

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        tvTitle.setBackgroundColor(Color.rgb(secondaryColorRed, secondaryColorGreen, secondaryColorBlue));
        tvTitle.setTextColor(Color.rgb(secondaryTextRed, secondaryTextGreen, secondaryTextBlue));

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.rgb(primaryColorRed, primaryColorGreen, primaryColorBlue));

        // Type 1 shows gallery images for this id; any other type shows the products stored under
        // it.
        if (typeid.equalsIgnoreCase("1")) {

            lvImages = (ListView) findViewById(R.id.lvdetailcategory);
            adapter2 = new GalleryAdapter(this);
            lvImages.setAdapter(adapter2);
            dba.open();
            Cursor cursor = dba.getGalleryImages(id);
            dba.close();
            // Each row is read before moveToNext, so the loop expects the cursor to be on its
            // first row when it is returned; columns 0 to 2 give id, name and thumbnail.
            if (cursor.getCount() > 0) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    ObjNewsImage objnews = new ObjNewsImage();
                    objnews.ID = cursor.getString(0);
                    objnews.NAME = cursor.getString(1);
                    objnews.THUMB = cursor.getString(2);
                    listImages.add(objnews);
                    cursor.moveToNext();
                }
            }
            cursor.close();

            adapter2.addAll(listImages);
            // Tapping an image opens the pager with the full list, so the pager can swipe from the
            // tapped position to the images around it.
            lvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(CategoryDetailActivity.this, ViewPagerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("AllImage", listImages);
                    bundle.putInt("Position", position);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

        } else {
            lvCategory = (ListView) findViewById(R.id.lvdetailcategory);
            adapter1 = new CategoryDetailAdapter(this);
            lvCategory.setAdapter(adapter1);

            // The database stays open while the product rows are read and is closed after the
            // cursor.
            dba.open();
            Cursor cur = dba.getProduct(id);
            Log.e("cursor count", "" + cur.getCount());
            ArrayList<ObjCategoryDetail> arrayList = new ArrayList<>();
            for (int i = 0; i < cur.getCount(); i++) {

                ObjCategoryDetail product = new ObjCategoryDetail();

                // Only columns 0 to 4 and column 11 of each product row are copied; the columns in
                // between are not used here.
                product.ID = cur.getString(0);
                product.CODE = cur.getString(1);
                product.NAME = cur.getString(2);
                product.DESC = cur.getString(3);
                product.SIZEID = cur.getString(4);
                product.GROUPID = cur.getString(11);
                arrayList.add(product);
                cur.moveToNext();
                Log.e("cursor position", "" + cur.getPosition());
            }
            cur.close();
            dba.close();

            adapter1.addAll(arrayList);

            // Only types 2 and 4 get a click action; for any other type the rows are shown, but
            // tapping one does nothing.
            if (typeid.equalsIgnoreCase("2")) {
                lvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(CategoryDetailActivity.this, ProductDetailActivity.class);
                        Bundle bundle = new Bundle();
                        // Taken from the adapter, so it is the row shown at the tapped position.
                        ObjCategoryDetail objCategoryDetail = adapter1.getItem(position);
                        bundle.putSerializable("Data", objCategoryDetail);
                        intent.putExtras(bundle);
                        // Request code 1 brings the result back to onActivityResult, which
                        // forwards a RESULT_OK to this screen's caller.
                        startActivityForResult(intent, 1);

                    }

                });
            } else if (typeid.equalsIgnoreCase("4")) {
                lvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ObjCategoryDetail objCategoryDetail = adapter1.getItem(position);
                        Intent intent = new Intent(CategoryDetailActivity.this, VideoViewActivity.class);
                        Bundle bundle = new Bundle();
                        // Concatenating with an empty string turns a null id or name into the text
                        // "null" instead of a null extra.
                        bundle.putString("ID", "" + objCategoryDetail.ID);
                        bundle.putString("TITLE", "" + objCategoryDetail.NAME);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1);

                    }

                });
            }
        }

        // Makes the tinted toolbar the action bar; the up arrow then reaches onOptionsItemSelected
        // as android.R.id.home.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // Position -1 tells the caller that no drawer entry was chosen; initDrawer later replaces
        // this listener with one that does the same through selectDrawerItem.
        ivLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("Position", -1);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // initDrawer must come before setMenu, which fills the adapter and list and closes the
        // drawer that initDrawer creates.
        initDrawer();
        setMenu();

    }
    /**Sending Screen name to google analytics*/
    private void sendScreenImageName() {

        // Sends one screen-view hit for each onCreate, so each new instance of this screen is
        // counted.
        mTracker.setScreenName(TAG);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }
    /**methods to hide keyboard when click outside*/
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Only the first touch of a gesture is checked, and the event is always passed on
        // afterwards, so views still receive it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            View v = getCurrentFocus();

            if ( v instanceof EditText) {

                Rect outRect = new Rect();
                // Compares raw screen coordinates with the field's on-screen rectangle: a touch
                // outside drops focus and hides the soft keyboard, and a touch inside leaves both
                // alone.
                v.getGlobalVisibleRect(outRect);

                if (!outRect.contains((int)event.getRawX(), (int)event.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }

            }

        }

        return super.dispatchTouchEvent(event);

    }

    /**
     * Sets up the toolbar, the cart icon and the side drawer, and creates the menu adapter that
     * setMenu fills; onPostCreate and onConfigurationChanged rely on the drawerToggle made here.
     */
    private void initDrawer() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.rgb(primaryColorRed, primaryColorGreen, primaryColorBlue));

        // The cart icon is a glyph from the bundled icon font, so its text shows as an icon only
        // with this typeface.
        Typeface font = Typeface.createFromAsset(getAssets(), "IcoMoon-Free.ttf");

        tvcart = (TextView) toolbar.findViewById(R.id.tvCartIcon);
        tvcart.setTypeface(font);
        DBAdapter dba=new DBAdapter(this);
        dba.open();

        // The cart icon is hidden when isOrderDisabled() is true.
        if (dba.isOrderDisabled()){
            tvcart.setVisibility(View.GONE);
        }
        dba.close();
        // The cart screen also uses request code 1, so a RESULT_OK from it closes this screen as
        // well.
        tvcart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AddedProductsActivity.class);
                startActivityForResult(intent,1);
            }});

        Menu = (LinearLayout) findViewById(R.id.menu);
        Menu.setBackgroundColor(Color.rgb(primaryColorRed, primaryColorGreen, primaryColorBlue));

        lvMenu = (ListView) findViewById(R.id.lvMenu);
        dba.open();
        // menuType is read before the adapter is built because the adapter receives it.
        menuType =dba.getMenuType();
        adapter = new MenuListAdapter(this,menuType);
        dba.close();
        ViewGroup.LayoutParams params = Menu.getLayoutParams();
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        if(menuType==0){
            // Integer division truncates before scaling: a display 1080 pixels wide gives 1080/100
            // = 10, and 10 * 40 = 400 pixels, not 432.
            params.width =size.x/100*40;
        }
        else{
            params.width =size.x/100*60;
        }
        Menu.setLayoutParams(params);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        drawerLayout =(DrawerLayout)findViewById(R.id.my_drawer_layout);
        // The toggle ties the toolbar's navigation button to the drawer and keeps drawerState in
        // step with its open and closed callbacks.
        drawerToggle = new ActionBarDrawerToggle(this,
                drawerLayout,
                toolbar,
                R.string.drawer_open,
                R.string.drawer_close){
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                drawerState = false;
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                drawerState = true;
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);

        ivLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDrawerItem(-1);
            }
        });

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after any restored state makes the toolbar indicator match whether the drawer
        // came back open or closed.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Hands the chosen position back to the caller as RESULT_OK and closes this screen; the logo
     * passes -1.
     */
    public void selectDrawerItem(int position) {
        Intent intent = new Intent();
        intent.putExtra("Position", position);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean select=true;
        switch (item.getItemId()) {
            //action bar HOME
            case android.R.id.home:
                // Closes without setting a result, so the caller gets RESULT_CANCELED, unlike the
                // logo, which returns RESULT_OK with -1.
                finish();
                break;
            case R.id.search_top:
                // Starts the system search for this activity, using the same searchable
                // configuration that is given to the toolbar SearchView.
                onSearchRequested();
                break;
            default:
                select=super.onOptionsItemSelected(item);
                break;
        }

        return select;

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_search, menu);

        SearchManager searchManager =(SearchManager) getSystemService(
                Context.SEARCH_SERVICE);
        // The search view comes from the inflated menu item and is linked to this component's
        // searchable info; its text field is then set to black.
        SearchView searchView = (SearchView) menu.findItem(R.id.search_top).
                getActionView();
        searchView.setSearchableInfo(searchManager.
                getSearchableInfo(getComponentName()));

        SearchView.SearchAutoComplete theTextArea = (SearchView.SearchAutoComplete)searchView.findViewById(R.id.search_src_text);
        theTextArea.setTextColor(Color.BLACK);


        return true;
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("code","resultcode "+resultCode+" requestcode "+requestCode);
        // Any child returning RESULT_OK, under either request, has its data passed unchanged to
        // this screen's caller, and this screen closes; other results leave it open.
        if(resultCode==RESULT_OK)
        {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Builds drawer entries from config setting 10, whose Value column holds a JSON array of menu
     * items, and links each entry to a fragment shown inside this screen.
     */
    public void setMenu() {

        DBAdapter dba=new DBAdapter(CategoryDetailActivity.this);
        dba.open();
        Cursor c=dba.getConfigSetting(10);
        dba.close();
        ArrayList<ObjMenu> listMenu = new ArrayList<>();
        // Each cursor row is parsed in turn and read before moveToNext; a row with an empty value
        // adds no items and sets no adapter.
        for (int i = 0; i < c.getCount(); i++) {
            String menu = c.getString(c.getColumnIndex("Value"));
            Log.e("menu items", "-" + menu);

            if (!StringUtils.isEmpty(menu))
            {
                Gson gson=new Gson();

                // Gson maps the array onto MenuInfo objects, whose LABEL, TYPEID, TYPEPROPERTY,
                // ICONPATH and FONTFAMILY are copied into each ObjMenu below.
                List<MenuInfo> menuInfo = gson.fromJson(menu, new TypeToken<List<MenuInfo>>(){}.getType());
                for (int j = 0; j < menuInfo.size(); j++)
                {
                    dba.open();
                    // Items of type 3 with property 7 are dropped when isNewsDisabled() is true,
                    // and all type 5 items when isVirtualRoomDisabled() is true.
                    if(dba.isNewsDisabled()&&menuInfo.get(j).TYPEID.toString().equalsIgnoreCase("3")&&menuInfo.get(j).TYPEPROPERTY.toString().equalsIgnoreCase("7")){
                        //do nothing
                    }
                    else if(dba.isVirtualRoomDisabled()&&menuInfo.get(j).TYPEID.toString().equalsIgnoreCase("5")){
                        //do nothing
                    }
                    else {
                        // Stores the property of a type 2 entry that has one in
                        // Constant.ProductsID; when there are several such entries, the last one
                        // wins.
                        if(menuInfo.get(j).TYPEID.toString().equalsIgnoreCase("2")&&!menuInfo.get(j).TYPEPROPERTY.toString().trim().equalsIgnoreCase(""))
                        {
                            Constant.ProductsID=menuInfo.get(j).TYPEPROPERTY;
                        }
                        ObjMenu menuObject = new ObjMenu();
                        menuObject.TITLE = menuInfo.get(j).LABEL;
                        menuObject.TYPE_ID = menuInfo.get(j).TYPEID;
                        menuObject.TYPE_PROPERTY = menuInfo.get(j).TYPEPROPERTY;
                        menuObject.IMAGE = menuInfo.get(j).ICONPATH;
                        menuObject.FONT_FAMILY = menuInfo.get(j).FONTFAMILY;
                        listMenu.add(menuObject);
                    }

                }
                dba.close();
                this.adapter.addAll(listMenu);
                lvMenu.setAdapter(this.adapter);
            }

            // The listener is set again for each row, and only the last one is kept; it looks up
            // the tapped entry by its adapter position.
            lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    ObjMenu objMenu = adapter.getItem(position);
                    Log.e("type", "" + objMenu.TYPE_ID);
                    Log.e("type property", "" + objMenu.TYPE_PROPERTY);
                    Log.e("Title", "" + objMenu.TITLE);
                    Fragment fragment = null;

                    // The type id picks the kind of fragment, and for type 3 the property picks
                    // the screen; a type 3 entry with any other property produces no fragment.
                    if (objMenu.TYPE_ID.equalsIgnoreCase("3")) {
                        if (objMenu.TYPE_PROPERTY.equalsIgnoreCase("1")) {

                            fragment = new HomeFragment();

                        } else if (objMenu.TYPE_PROPERTY.equalsIgnoreCase("4")) {
                            fragment = new BrochureFragment();
                            Bundle bundle = new Bundle();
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
                        // A type 2 entry with a blank property opens the product list, and one
                        // with a property opens subcategories with that property passed as Data.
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

                    }else if (objMenu.TYPE_ID.equalsIgnoreCase("0")) {
                        fragment = new AboutFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("Data", "" + objMenu.TYPE_PROPERTY);

                        // The offline page is chosen from the title in this order: "About Us"
                        // gives About.html, "Contact Us" gives Contact.html, a title containing
                        // both words gets About.html, and a title with neither gets no
                        // OfflineData.
                        if(objMenu.TITLE.toLowerCase().contains("about")){
                            bundle.putString("OfflineData", "About.html");
                        }else if(objMenu.TITLE.toLowerCase().contains("contact")){
                            bundle.putString("OfflineData", "Contact.html");
                        }

                        bundle.putString("TITLE", "" + objMenu.TITLE);
                        fragment.setArguments(bundle);
                    }else if(objMenu.TYPE_ID.equalsIgnoreCase("4")){
                        fragment = new SubcategoryFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("Data", "" + objMenu.TYPE_PROPERTY);
                        bundle.putString("ID", "" + objMenu.TYPE_ID);
                        bundle.putString("TITLE", "" + objMenu.TITLE);
                        fragment.setArguments(bundle);
                    }else if(objMenu.TYPE_ID.equalsIgnoreCase("5")){
                        // Type 5 entries reach here only when isVirtualRoomDisabled() was false
                        // while the list was built.
                        fragment = new ThreeDRoomFragment1();
                        Bundle bundle = new Bundle();
                        bundle.putString("TITLE", "" + objMenu.TITLE);
                        fragment.setArguments(bundle);

                    }else if(objMenu.TYPE_ID.equalsIgnoreCase("6")){
                        fragment = new InquiryFragment();

                        Bundle bundle = new Bundle();
                        bundle.putString("TITLE", "" + objMenu.TITLE);
                        fragment.setArguments(bundle);

                    }

                    // The transaction is added to the back stack so Back returns to this list; the
                    // drawer is closed only after the commit is queued. An entry of a kind not
                    // handled above makes no fragment and changes nothing.
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    if (fragment != null)
                        fragmentManager.beginTransaction()
                                .replace(R.id.frame_container, fragment).addToBackStack("tag").commit();
                    drawerLayout.closeDrawers();
                }
            });

            c.moveToNext();
        }
        c.close();
        dba.close();
    }

    /**
     * Fills the colour fields from config setting 5, a JSON object with primary, secondary and
     * background groups, each holding a background list and a foreground list of three channels in
     * red, green, blue order.
     */
    public void setColorCode() {
        try {
            DBAdapter dba=new DBAdapter(CategoryDetailActivity.this);
            dba.open();
            Cursor c=dba.getConfigSetting(5);
            dba.close();
            // With no row, the fields keep their current values, which are all 0 in a fresh
            // activity; a parse or index failure is caught after any fields before it were set, so
            // the colours can be partly filled.
            if(c.getCount()>0){
                String jsonStr = c.getString(c.getColumnIndex("Value"));
                c.close();

                Gson gson = new Gson();
                ColorInfo colorInfo =gson.fromJson(jsonStr,ColorInfo.class);

                primaryColorRed=colorInfo.primaycolor.listColor.get(0);
                primaryColorGreen=colorInfo.primaycolor.listColor.get(1);
                primaryColorBlue=colorInfo.primaycolor.listColor.get(2);

                primaryTextRed=colorInfo.primaycolor.listfg.get(0);
                primaryTextGreen=colorInfo.primaycolor.listfg.get(1);
                primaryTextBlue=colorInfo.primaycolor.listfg.get(2);

                secondaryColorRed=colorInfo.secondaycolor.listColor.get(0);
                secondaryColorGreen=colorInfo.secondaycolor.listColor.get(1);
                secondaryColorBlue=colorInfo.secondaycolor.listColor.get(2);

                secondaryTextRed=colorInfo.secondaycolor.listfg.get(0);
                secondaryTextGreen=colorInfo.secondaycolor.listfg.get(1);
                secondaryTextBlue=colorInfo.secondaycolor.listfg.get(2);

                backgroundColorRed=colorInfo.bgcolor.listColor.get(0);
                backgroundColorGreen=colorInfo.bgcolor.listColor.get(1);
                backgroundColorBlue=colorInfo.bgcolor.listColor.get(2);

                backgroundTextRed=colorInfo.bgcolor.listfg.get(0);
                backgroundTextGreen=colorInfo.bgcolor.listfg.get(1);
                backgroundTextBlue=colorInfo.bgcolor.listfg.get(2);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void callRegisterCallBack(String userid, boolean result) {

    }

    @Override
    public void callGetConfigCallBack(boolean result) {

    }

    @Override
    public void callGetDataCallBack(String timestamp, Throwable e, boolean result) {

    }

    @Override
    public void callQueryFailedCallBack(boolean result) {

        // Runs only when result is true: each stored failed-query string is reported to Analytics
        // as a non-fatal exception, then the stored set and URLs.FailedQueries are emptied.
        if (result) {
            ///// get the failed queries from shared preferences
            SharedPreferences prefs = this.getSharedPreferences("yourPrefsKey", Context.MODE_PRIVATE);

            SharedPreferences.Editor edit = prefs.edit();
            // The empty default set means that an absent key reports nothing.
            Set<String> set = prefs.getStringSet("yourKey", new HashSet<String>());

            List<String> sample = new ArrayList<String>(set);
            for(int i=0;i<sample.size();i++){
                // the queries are not executed here; each one is reported as a failure
                try {
                    // The thrown exception only prints a stack trace; the query text itself goes
                    // into the hit description.
                    throw new NullPointerException();
                } catch (Exception e) {
                    e.printStackTrace();

                    mTracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(sample.get(i))
                            .setFatal(false)
                            .build());
                }
            }


            ///// clear the sharedpreferences to be used later
            set = null;
            // Putting null removes the key, so the next call starts again from the empty default.
            edit.putStringSet("yourKey", set);
            edit.apply();


            URLs.FailedQueries.clear();
        }

    }
}
