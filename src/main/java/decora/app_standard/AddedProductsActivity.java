/*
 * Shows the shopping cart held in the static AddToCart lists and submits it as an order, or shows
 * an empty-cart screen when no product IDs are stored. onCreate picks the layout by cart size,
 * colours views with values loaded by setColorCode, and loads the toolbar logo from local storage
 * or the media server. In both cases it then calls initDrawer and setMenu, which build the side
 * drawer from menu configuration read through DBAdapter. Placing an order copies each row's
 * quantity from the list adapter into AddToCart and posts a JSON order; GetResponseHandler empties
 * the cart once a non-empty reply arrives. Tapping the logo ends the screen with a "Position"
 * result of -1, and onActivityResult passes any OK result from a child screen up to this screen's
 * caller.
 */
package decora.app_standard;

import android.app.Activity;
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import decora.app_standard.adapter.MenuListAdapter;
import decora.app_standard.adapter.ProductDetailAdapter2;
import decora.app_standard.gson.ColorInfo;
import decora.app_standard.gson.MenuInfo;
import decora.app_standard.objects.ObjCartProducts;
import decora.app_standard.objects.ObjMenu;
import decora.app_standard.utils.AddToCart;
import decora.app_standard.utils.AppStatus;
import decora.app_standard.utils.Constant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import library.decora.AsyncHttpRequest;
import library.decora.AsyncResponseHandler;
import library.decora.DBAdapter;
import library.decora.OnCallBackListener;
import library.decora.URLs;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity for the cart screen. It also implements OnCallBackListener, but only
 * callQueryFailedCallBack does any work. The color fields must be filled by setColorCode before
 * any view is tinted, because Color.rgb is called on them directly.
 */
public class AddedProductsActivity extends AppCompatActivity implements OnCallBackListener {
    private Toolbar toolbar;
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    /**
     * Drawer container and outer screen background. They are tinted with the primary and
     * background colors.
     */
    LinearLayout ScreemBackground, Menu;
    TextView tvcart, tvTitle;
    EditText edtOrganization, edtContactPerson, edtContactPhone, edtComments;
    Button btnPlaceOrder;
    ListView lvMenu, lvCategory;
    MenuListAdapter adapter;
    ProductDetailAdapter2 adapter1;
    ImageView ivLogo;
    /**
     * Latest values read from the order form. They are overwritten on every Place Order tap,
     * before validation.
     */
    String Organization, ContactPerson, ContactPhone, Comments;
    /**
     * True while the drawer is open. It is kept in step by the drawer toggle callbacks in
     * initDrawer.
     */
    boolean drawerState = false;
    String id, title;
    /**
     * Menu style read from the database. A value of 0 makes the drawer 40% of the screen width,
     * and any other value makes it 60%.
     */
    int menuType = 0;
    /**
     * RGB components from 0 to 255 for the primary, secondary and background colors and their text
     * colors. They stay 0 (black) if setColorCode finds no row or fails before reaching them.
     */
    int primaryColorRed, primaryColorGreen, primaryColorBlue, primaryTextRed, primaryTextGreen, primaryTextBlue,
            secondaryColorRed, secondaryColorGreen, secondaryColorBlue, secondaryTextRed, secondaryTextGreen, secondaryTextBlue,
            backgroundColorRed, backgroundColorGreen, backgroundColorBlue, backgroundTextRed, backgroundTextGreen, backgroundTextBlue;
    /**
     * Screen name reported to analytics by sendScreenImageName.
     */
    private static final String TAG = "Cart View";
    /**
     * Analytics tracker shared from the application object. callQueryFailedCallBack also uses it
     * to report stored failures.
     */
    private Tracker mTracker;
    /**
     * Spinner shown while an order request runs. It exists only in the non-empty cart layout, so
     * it stays null on the empty-cart screen.
     */
    ProgressWheel Progress_Wheel_1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty ProductId list selects the empty-cart layout. That layout has no form, list or
        // spinner, so only the logo, toolbar and drawer are set up for it.
        if (AddToCart.ProductId.size() <= 0) {
            setContentView(R.layout.activity_no_product);
            MyApplication application = (MyApplication) getApplication();
            mTracker = application.getDefaultTracker();
            sendScreenImageName(); // for analytics
            // Runs before the toolbar is tinted, so the primary color fields already hold
            // configured values.
            setColorCode();
            ivLogo = (ImageView) findViewById(R.id.ivLogo);
            // The cursor is still read after the adapter is closed. Column 0 holds the logo file
            // name, which is used both as a local file name and as a path under URLs.MEDIA_BASE.
            DBAdapter dba = new DBAdapter(AddedProductsActivity.this);
            dba.open();
            Cursor cursor1 = dba.getLogoImage(2);
            dba.close();

            //set logo on toolbar
            try {
                // Creates the app-named folder on external storage if needed, so that the local
                // logo path below has a parent directory.
                File direct = new File(Environment.getExternalStorageDirectory()
                        + File.separator + getResources().getString(R.string.app_name));
                if (!direct.exists()) {
                    direct.mkdirs();
                }
                // A local copy is preferred. For example, the file name "logo.png" is looked for
                // at <external storage>/<app_name>/logo.png before the network is used.
                File mypath = new File(Environment.getExternalStorageDirectory(), "/" + getResources().getString(R.string.app_name) + "/" + cursor1.getString(0));
                if (mypath.exists()) {
                    try {
                        // The Picasso callbacks are empty, so a failed load leaves the ImageView
                        // as the layout defined it.
                        Picasso
                                .with(AddedProductsActivity.this)
                                .load(Uri.fromFile(mypath))
                                .into(ivLogo, new com.squareup.picasso.Callback() {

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
                        Picasso.with(AddedProductsActivity.this).load(URLs.MEDIA_BASE + cursor1.getString(0)).
                                into(ivLogo, new com.squareup.picasso.Callback() {
                                    @Override
                                    public void onSuccess() {
                                    }

                                    @Override
                                    public void onError() {

                                    }
                                });
                    } catch (Exception e1) {
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            cursor1.close();

            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setBackgroundColor(Color.rgb(primaryColorRed, primaryColorGreen, primaryColorBlue));
            if (toolbar != null) {
                // Makes the toolbar the action bar, so the up arrow reaches onOptionsItemSelected
                // as android.R.id.home. Hiding the title leaves the logo as the toolbar's main
                // content.
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
            // Returns Position -1 to the caller and closes the screen. initDrawer later replaces
            // this listener with one that does the same thing through selectDrawerItem.
            ivLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent data = new Intent();
                    data.putExtra("Position", -1);
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
            Toast.makeText(AddedProductsActivity.this, "You have no products added to the cart", Toast.LENGTH_LONG).show();
        } else {
            setContentView(R.layout.activity_added_products);
            mTracker = ((MyApplication) getApplication()).getDefaultTracker();
            sendScreenImageName(); // for analytics
            Progress_Wheel_1 = (ProgressWheel) findViewById(R.id.progress_wheel_1);
            setColorCode();
            Progress_Wheel_1.setVisibility(View.GONE);
            // The icon font draws the cart glyph in the toolbar. The glyph is hidden because this
            // screen is the cart itself.
            Typeface font = Typeface.createFromAsset(this.getAssets(), "IcoMoon-Free.ttf");
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setBackgroundColor(Color.rgb(primaryColorRed, primaryColorGreen, primaryColorBlue));
            tvcart = (TextView) toolbar.findViewById(R.id.tvCartIcon);
            tvcart.setTypeface(font);
            tvcart.setVisibility(View.GONE);

            final LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The footer is inflated with no parent and attached to the list before setAdapter is
            // called, because ListView on older Android versions rejects footers added after an
            // adapter is set.
            View footerView = layoutInflater.inflate(R.layout.footer_view1, null, false);
            ivLogo = (ImageView) findViewById(R.id.ivLogo);
            DBAdapter dba = new DBAdapter(AddedProductsActivity.this);
            dba.open();
            // Declared final because the download callback below reads the file name from it after
            // onCreate has returned.
            final Cursor cursor1 = dba.getLogoImage(2);
            dba.close();

            //set logo on toolbar
            try {
                File direct = new File(Environment.getExternalStorageDirectory()
                        + File.separator + getResources().getString(R.string.app_name));
                if (!direct.exists()) {
                    direct.mkdirs();
                }
                File mypath = new File(Environment.getExternalStorageDirectory(), "/" + getResources().getString(R.string.app_name) + "/" + cursor1.getString(0));
                if (mypath.exists()) {
                    try {
                        Picasso
                                .with(AddedProductsActivity.this)
                                .load(Uri.fromFile(mypath))
                                .into(ivLogo, new com.squareup.picasso.Callback() {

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
                } else {

                    try {
                        AsyncHttpClient client = new AsyncHttpClient();
                        // Downloads the "M_THUMB_" variant of the logo to a temporary file. On
                        // success it is copied into the app folder; on failure only the error
                        // message is logged.
                        client.get(URLs.MEDIA_BASE + "M_THUMB_" + cursor1.getString(0), new FileAsyncHttpResponseHandler(AddedProductsActivity.this) {
                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, Throwable e, File response) {
                                        Log.e("error", e.getMessage());

                                    }

                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, File response) {
                                        Log.e("file dowload", "" + response.getAbsolutePath());
                                        File mypath = new File(response.getAbsolutePath());
                                        try {

                                            copyFile(mypath, new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_name) + File.separator + "M_THUMB_" + cursor1.getString(0)));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                        );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // Runs at the same time as the thumbnail download and shows the full-size
                        // logo straight from the media server.
                        Picasso.with(AddedProductsActivity.this).load(URLs.MEDIA_BASE + cursor1.getString(0)).
                                into(ivLogo, new com.squareup.picasso.Callback() {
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
            } catch (Exception e) {
                e.printStackTrace();
            }

            ScreemBackground = (LinearLayout) findViewById(R.id.screenbackground);
            ScreemBackground.setBackgroundColor(Color.rgb(backgroundColorRed, backgroundColorGreen, backgroundColorBlue));
            tvTitle = (TextView) findViewById(R.id.tvTitle);
            tvTitle.setText("Cart");
            tvTitle.setBackgroundColor(Color.rgb(secondaryColorRed, secondaryColorGreen, secondaryColorBlue));
            tvTitle.setTextColor(Color.rgb(secondaryTextRed, secondaryTextGreen, secondaryTextBlue));
            lvCategory = (ListView) findViewById(R.id.lvdetailcategory);
            // The adapter keeps one quantity field per row. Its getValueFromEditText(i) is read
            // back by row index when the order is placed.
            adapter1 = new ProductDetailAdapter2(this);
            lvCategory.addFooterView(footerView);
            btnPlaceOrder = (Button) findViewById(R.id.btnPlaceOrder);
            btnPlaceOrder.setBackgroundColor(Color.rgb(secondaryColorRed, secondaryColorGreen, secondaryColorBlue));
            btnPlaceOrder.setTextColor(Color.rgb(secondaryTextRed, secondaryTextGreen, secondaryTextBlue));
            lvCategory.setAdapter(adapter1);
            // Builds one row per cart entry. ProductId, ProductName and ProductFileUrl are
            // parallel lists read with the same index, so all three must have at least as many
            // entries as ProductId.
            ArrayList<ObjCartProducts> arrayList = new ArrayList<ObjCartProducts>();
            for (int i = 0; i < AddToCart.ProductId.size(); i++) {
                ObjCartProducts cartProduct = new ObjCartProducts();
                cartProduct.ID = AddToCart.ProductId.get(i);
                cartProduct.NAME = AddToCart.ProductName.get(i);
                cartProduct.FILEURL = AddToCart.ProductFileUrl.get(i);
                arrayList.add(cartProduct);
            }
            adapter1.addAll(arrayList);

            if (toolbar != null) {
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }

            ivLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent data = new Intent();
                    data.putExtra("Position", -1);
                    setResult(RESULT_OK, data);
                    finish();

                }
            });

            edtOrganization = (EditText) findViewById(R.id.edtOrganization);
            edtContactPerson = (EditText) findViewById(R.id.edtContact_Person);
            edtContactPhone = (EditText) findViewById(R.id.edtContact_Phone);
            edtComments = (EditText) findViewById(R.id.edtComments);
            btnPlaceOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The spinner is shown before any check. Each branch that does not send a
                    // request hides it again.
                    Progress_Wheel_1.setVisibility(View.VISIBLE);
                    if (AppStatus.getInstance(AddedProductsActivity.this).isOnline()) {
                        // quantities of an earlier attempt must not be sent again
                        AddToCart.ProductQuantity.clear();
                        // Rebuilds the quantities so that ProductQuantity gets exactly one entry
                        // per product, in row order. The JSON loop below reads it with the same
                        // index j.
                        for (int i = 0; i < AddToCart.ProductId.size(); i++) {
                            AddToCart.ProductQuantity.add(adapter1.getValueFromEditText(i));
                        }
                        Organization = edtOrganization.getText().toString();
                        ContactPerson = edtContactPerson.getText().toString();
                        ContactPhone = edtContactPhone.getText().toString();
                        Comments = edtComments.getText().toString();
                        // Organization, contact person and phone are required, while comments may
                        // be empty. Only truly empty strings fail, so input made only of spaces
                        // passes.
                        if (!Organization.equalsIgnoreCase("") && !ContactPerson.equalsIgnoreCase("") && !ContactPhone.equalsIgnoreCase("")) {
                            try {
                                // Example of the body for one product:
                                // {"BrandID":"152","Order":[{"ProductID":id,"Name":name,"imageUrl":url,"Qty":qty}],"Organization":...,"ContactPerson":...,"ContactPhone":...,"Comments":...}.
                                JSONObject params = new JSONObject();
                                params.put("BrandID", "152");
                                JSONArray Order = new JSONArray();
                                for (int j = 0; j < AddToCart.ProductId.size(); j++) {
                                    JSONObject orderItem = new JSONObject();
                                    orderItem.put("ProductID", AddToCart.ProductId.get(j));
                                    orderItem.put("Name", AddToCart.ProductName.get(j));
                                    orderItem.put("imageUrl", AddToCart.ProductFileUrl.get(j));
                                    orderItem.put("Qty", AddToCart.ProductQuantity.get(j));
                                    // Each item is put at index j, so the array order matches the
                                    // cart row order.
                                    Order.put(j, orderItem);
                                }
                                params.put("Order", Order);
                                params.put("Organization", Organization);
                                params.put("ContactPerson", ContactPerson);
                                params.put("ContactPhone", ContactPhone);
                                params.put("Comments", Comments);

                                AsyncHttpClient client = AsyncHttpRequest.newRequest();
                                // The whole JSON object is sent as a string body with content type
                                // application/json. The reply is handled by GetResponseHandler.
                                StringEntity entity = new StringEntity(params.toString());
                                client.post(AddedProductsActivity.this, new URLs().SENDORDER, entity,
                                        "application/json",
                                        new GetResponseHandler(AddedProductsActivity.this));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Progress_Wheel_1.setVisibility(View.GONE);
                            Toast.makeText(AddedProductsActivity.this, "Please Fill All Details", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Progress_Wheel_1.setVisibility(View.GONE);
                        Toast.makeText(AddedProductsActivity.this, "No Internet Connection, Please Check Your Network Connection", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        initDrawer();
        setMenu();
    }

    @Override
    public void callRegisterCallBack(String registrationResult, boolean registerResult) {

    }

    @Override
    public void callGetDataCallBack(String result, Throwable error, boolean status) {

    }

    /**
     * Runs only when result is true. It reports each string stored under "yourKey" as a non-fatal
     * analytics exception, then drops the stored set and the in-memory list of failed queries.
     */
    @Override
    public void callQueryFailedCallBack(boolean result) {
        if (result) {
            SharedPreferences prefs = getSharedPreferences("yourPrefsKey", Context.MODE_PRIVATE);
            SharedPreferences.Editor edi = prefs.edit();
            Set<String> set = prefs.getStringSet("yourKey", new HashSet<String>());
            // Copies the set into a list so entries can be read by index. Their order follows the
            // set's iteration order.
            List<String> sample = new ArrayList<String>(set);
            for (int j = 0; j < sample.size(); j++) {
                try {
                    // Throwing null raises a NullPointerException. It is caught at once, so every
                    // stored entry is sent as its own exception hit, with that entry as the
                    // description.
                    throw null;
                } catch (final Exception ex) {
                    ex.printStackTrace();
                    mTracker.send(new HitBuilders.ExceptionBuilder()
                                    .setDescription(sample.get(j))
                                    .setFatal(false)
                                    .build()
                    );
                }
            }
            set = null;
            // Putting a null set removes the key, so the entries just reported are not sent again.
            // apply() saves the change in the background.
            edi.putStringSet("yourKey", set);
            edi.apply();
            URLs.FailedQueries.clear();
        }

    }

    @Override
    public void callGetConfigCallBack(boolean result) {

    }

    /**
     * Handles the reply to the order POST. It updates the spinner, shows a toast and, on success,
     * clears the cart and leaves the screen.
     */
    private class GetResponseHandler extends AsyncResponseHandler {
        public GetResponseHandler(Activity context) {
            super(context);
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(String response) {
            try {
                // Only a non-null, non-empty body counts as success. An empty reply changes
                // nothing: the cart is kept and no toast is shown.
                if (response != null && response.length() > 0) {
                    // Clears all four parallel cart lists together, so they stay the same length
                    // (zero) for the next cart.
                    AddToCart.ProductId.clear();
                    AddToCart.ProductName.clear();
                    AddToCart.ProductFileUrl.clear();
                    AddToCart.ProductQuantity.clear();
                    Progress_Wheel_1.setVisibility(View.GONE);
                    Toast.makeText(AddedProductsActivity.this, "Order Submitted Successfully.", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(AddedProductsActivity.this, MainActivity.class);
                    // Opens the main screen with request code 1 and then closes this one, so Back
                    // does not return to the submitted cart.
                    startActivityForResult(intent, 1);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Throwable e, String errorResponse) {
            e.printStackTrace();
            Progress_Wheel_1.setVisibility(View.GONE);
            Toast.makeText(AddedProductsActivity.this, "Sorry, Something Went Wrong Please Try Again.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends one screen-view hit under the TAG name. mTracker must be set before this is called, as
     * both onCreate branches do.
     */
    private void sendScreenImageName() {
        mTracker.setScreenName(TAG);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Sizes and tints the drawer, hooks the toggle to the toolbar and sets the logo's tap action.
     * It runs for both layouts, so each layout must provide the menu, lvMenu, toolbar and
     * my_drawer_layout views.
     */
    private void initDrawer() {
        final DBAdapter dba = new DBAdapter(this);
        Menu = (LinearLayout) findViewById(R.id.menu);
        Menu.setBackgroundColor(Color.rgb(primaryColorRed, primaryColorGreen, primaryColorBlue));
        lvMenu = (ListView) findViewById(R.id.lvMenu);
        dba.open();
        // The menu type is read before the adapter is built, because MenuListAdapter takes it as a
        // constructor argument.
        menuType = dba.getMenuType();
        adapter = new MenuListAdapter(this, menuType);
        dba.close();
        ViewGroup.LayoutParams params = Menu.getLayoutParams();

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        if (menuType == 0) {
            // Integer division happens first. A 1080 px wide screen gives 1080 / 100 = 10, then 10
            // * 40 = 400 px, or 600 px when menuType is not 0.
            params.width = (size.x / 100) * 40;
            Menu.setLayoutParams(params);
        } else {
            params.width = (size.x / 100) * 60;
            Menu.setLayoutParams(params);
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.rgb(primaryColorRed, primaryColorGreen, primaryColorBlue));
        drawerLayout = (DrawerLayout) findViewById(R.id.my_drawer_layout);
        // The toggle draws the drawer icon on the toolbar and opens or closes the drawer. Its open
        // and closed callbacks keep drawerState in step.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {


            @Override
            public void onDrawerClosed(View v) {
                super.onDrawerClosed(v);
                drawerState = false;
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                drawerState = true;

            }
        };
        drawerLayout.setDrawerListener(drawerToggle);
        // Replaces the logo listener set in onCreate. Both send Position -1 back and finish.
        ivLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDrawerItem(-1);
            }
        });
    }

    /**
     * Any touch outside the focused text field clears its focus and hides the keyboard. The event
     * is still passed to super, so the tapped view receives it as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                // Raw coordinates are compared with the field's global visible rectangle. A tap
                // inside the field keeps both the focus and the keyboard.
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the toggle icon with the drawer state after any restore. drawerToggle is already
        // set because initDrawer runs in onCreate.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the toggle adjust its icon after rotation or other configuration changes that this
        // activity handles itself.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Reports the chosen position to the activity that started this one and closes the screen. The
     * logo tap uses -1.
     */
    public void selectDrawerItem(int position) {
        Intent data = new Intent();
        data.putExtra("Position", position);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // Up closes the screen without setting a result. The caller therefore gets the default
            // result, not a Position.
            case android.R.id.home:
                finish();
                return true;
            case R.id.search_top:
                onSearchRequested();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        // Associate searchable configuration with the SearchView
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        final SearchView searchView =
                (SearchView) menu.findItem(R.id.search_top).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        SearchView.SearchAutoComplete theTextArea = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        theTextArea.setTextColor(Color.BLACK);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("code", "resultcode " + resultCode + " requestcode " + requestCode);
        // Only OK results are forwarded, with their data unchanged, and this screen closes as
        // well. This lets a choice made on a deeper screen reach this screen's caller. Other
        // result codes leave this screen open.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Reads menu configuration row 10, turns each row's JSON list into drawer entries, and sets
     * the click handling that maps an entry to a fragment.
     */
    public void setMenu() {
        DBAdapter dba = new DBAdapter(this);

        dba.open();
        Cursor c = dba.getConfigSetting(10);
        dba.close();
        ArrayList<ObjMenu> listMenu = new ArrayList<ObjMenu>();
        // Reads the current row's "Value" and then advances with moveToNext at the end of each
        // pass. The rows are read in cursor order.
        for (int j = 0; j < c.getCount(); j++) {
            String strMenuItems = c.getString(c.getColumnIndex("Value"));
            Log.e("menu items", "-" + strMenuItems);
            if (!StringUtils.isEmpty(strMenuItems)) {
                // The value is a JSON array of menu entries. Each entry gives LABEL, TYPEID,
                // TYPEPROPERTY, ICONPATH and FONTFAMILY, which are copied into ObjMenu below.
                List<MenuInfo> menuInfo = new Gson().fromJson(strMenuItems, new TypeToken<List<MenuInfo>>() {
                }.getType());
                for (int i = 0; i < menuInfo.size(); i++) {
                    dba.open();
                    // Items are left out when a feature flag is set. isNewsDisabled hides TYPEID
                    // 3 with property 7 (the NewsFragment entry), and isVirtualRoomDisabled hides
                    // TYPEID 5 (ThreeDRoomFragment1).
                    if ((dba.isNewsDisabled() && menuInfo.get(i).TYPEID.toString().equalsIgnoreCase("3") && menuInfo.get(i).TYPEPROPERTY.toString().equalsIgnoreCase("7")) ||
                            (dba.isVirtualRoomDisabled() && menuInfo.get(i).TYPEID.toString().equalsIgnoreCase("5"))) {

                    } else {
                        // A product entry (TYPEID 2) with a non-blank property also stores that
                        // property in Constant.ProductsID. If several entries qualify, the last
                        // one wins.
                        if (menuInfo.get(i).TYPEID.toString().equalsIgnoreCase("2") && !menuInfo.get(i).TYPEPROPERTY.toString().trim().equalsIgnoreCase("")) {

                            Constant.ProductsID = menuInfo.get(i).TYPEPROPERTY;

                        }
                        ObjMenu menuObject = new ObjMenu();
                        menuObject.TITLE = menuInfo.get(i).LABEL;
                        menuObject.TYPE_ID = menuInfo.get(i).TYPEID;
                        menuObject.TYPE_PROPERTY = menuInfo.get(i).TYPEPROPERTY;
                        menuObject.IMAGE = menuInfo.get(i).ICONPATH;
                        menuObject.FONT_FAMILY = menuInfo.get(i).FONTFAMILY;
                        listMenu.add(menuObject);
                    }
                }
                dba.close();
                // listMenu keeps entries from earlier rows, and the adapter gets the collected
                // list each time a non-empty row is read.
                adapter.addAll(listMenu);
                lvMenu.setAdapter(adapter);
            }

            lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Fragment fragment = null;
                    final ObjMenu objMenu = adapter.getItem(position);
                    Log.e("type", "" + objMenu.TYPE_ID);
                    Log.e("type property", "" + objMenu.TYPE_PROPERTY);
                    Log.e("Title", "" + objMenu.TITLE);
                    // TYPE_ID 3 picks a fixed screen by property: 1 opens Home, 4 Brochure, 5
                    // Favorites, 6 Showrooms and 7 News. Any other property leaves fragment null.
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
                        // A blank property opens the plain product list. Otherwise the property is
                        // passed as "Data" to the subcategory screen.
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
                        // The "OfflineData" key is chosen by title, checked in this order: "About
                        // Us" gives About.html, and "Contact" gives Contact.html. A title with
                        // neither word puts no key into the bundle.
                        fragment = new AboutFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("Data", "" + objMenu.TYPE_PROPERTY);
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
                    // Added to the back stack, so Back removes the fragment before leaving this
                    // screen. An entry of a kind not handled above makes no fragment and changes
                    // nothing.
                    if (fragment != null)
                        fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).addToBackStack("tag").commit();
                    // The drawer closes even when no fragment was made.
                    drawerLayout.closeDrawers();
                }
            });
            c.moveToNext();
        }
        c.close();
        dba.close();
    }

    /**
     * Copies the whole source file into dst by channel transfer from position 0, creating or
     * truncating dst. If opening dst throws, the finally block still closes the source channel. If
     * the source cannot be opened, the IOException is thrown before anything needs closing.
     */
    public static void copyFile(File src, File dst) throws IOException {
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        System.out.println("copying files");
        inChannel = new FileInputStream(src).getChannel();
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

    /**
     * Fills the color fields from configuration row 5. Any exception, such as bad JSON or a list
     * with fewer than three values, is only printed, and fields not yet reached keep their earlier
     * values.
     */
    public void setColorCode() {
        try {
            DBAdapter dba = new DBAdapter(this);
            dba.open();
            Cursor cursor = dba.getConfigSetting(5);
            dba.close();
            // With no row, nothing is assigned and every color stays 0, so Color.rgb gives black.
            if (cursor.getCount() > 0) {
                String Value = cursor.getString(cursor.getColumnIndex("Value"));
                cursor.close();
                ColorInfo info = new Gson().fromJson(Value, ColorInfo.class);
                // Each list holds red, green and blue at indices 0, 1 and 2. For example,
                // listColor [33,150,243] makes the toolbar Color.rgb(33,150,243).
                primaryColorRed = info.primaycolor.listColor.get(0);
                primaryColorGreen = info.primaycolor.listColor.get(1);
                primaryColorBlue = info.primaycolor.listColor.get(2);

                // listfg holds the matching text color, in the same index order.
                primaryTextRed = info.primaycolor.listfg.get(0);
                primaryTextGreen = info.primaycolor.listfg.get(1);
                primaryTextBlue = info.primaycolor.listfg.get(2);

                secondaryColorRed = info.secondaycolor.listColor.get(0);
                secondaryColorGreen = info.secondaycolor.listColor.get(1);
                secondaryColorBlue = info.secondaycolor.listColor.get(2);

                secondaryTextRed = info.secondaycolor.listfg.get(0);
                secondaryTextGreen = info.secondaycolor.listfg.get(1);
                secondaryTextBlue = info.secondaycolor.listfg.get(2);

                backgroundColorRed = info.bgcolor.listColor.get(0);
                backgroundColorGreen = info.bgcolor.listColor.get(1);
                backgroundColorBlue = info.bgcolor.listColor.get(2);

                backgroundTextRed = info.bgcolor.listfg.get(0);
                backgroundTextGreen = info.bgcolor.listfg.get(1);
                backgroundTextBlue = info.bgcolor.listfg.get(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
