/*
 * Builds the product detail screen from an ObjCategoryDetail in the "Data" extra. onCreate opens
 * one DBAdapter and uses it, in order, for theme colours, the logo, the product's images, its
 * attributes, favourite state, and the order and 3D-room switches. It closes the adapter before
 * wiring the views. The buttons write to the favourites table or to the static lists in AddToCart
 * and SelectForVisualization, which outlive this screen. Choosing the logo, or passing on a cart
 * result, ends this activity with RESULT_OK.
 */
package decora.app_standard;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import decora.app_standard.adapter.AttributesAdapter;
import decora.app_standard.adapter.ProductDetailAdapter1;
import decora.app_standard.gson.ColorInfo;
import decora.app_standard.objects.ObjAttribute;
import decora.app_standard.objects.ObjCategoryDetail;
import decora.app_standard.objects.ObjNewsImage;
import decora.app_standard.utils.AddToCart;
import decora.app_standard.utils.SelectForVisualization;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import library.decora.DBAdapter;
import library.decora.URLs;

/**
 * Shows the product passed as "Data": its images, attributes, and buttons for favourites, the cart
 * and the 3D room.
 */
public class ProductDetailActivity extends AppCompatActivity {
    private static final String TAG = "Product Detail";
    ObjCategoryDetail product;
    /**
     * Images of this product, shared by the grid, the pager launch, the cart entry and the 3D-room
     * tag.
     */
    ArrayList<ObjNewsImage> listImages = new ArrayList<>();
    Button btnFavourite;
    /**
     * Stays null unless the 3D-room button is shown, so only a visible button can add it.
     */
    String divTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);

        Tracker tracker = ((MyApplication) getApplication()).getDefaultTracker();
        tracker.setScreenName(TAG);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Only the product's ID, NAME, DESC and SIZEID are read on this screen.
        product = (ObjCategoryDetail) getIntent().getExtras().getSerializable("Data");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView tvName = (TextView) findViewById(R.id.tvName);
        TextView tvDescription = (TextView) findViewById(R.id.tvDescription);
        tvName.setText(product.NAME);
        tvDescription.setText(product.DESC);
        btnFavourite = (Button) findViewById(R.id.btnFavourite);
        Button btnAddToCart = (Button) findViewById(R.id.btnAddToCart);
        Button btn3DRoom = (Button) findViewById(R.id.btn3DRoom);
        TextView tvCart = (TextView) findViewById(R.id.tvCartIcon);
        ImageView ivLogo = (ImageView) findViewById(R.id.ivLogo);

        // The adapter stays open across all the queries below and is closed only after the size
        // lookup, so every cursor is read while the database is open.
        DBAdapter dba = new DBAdapter(this);
        dba.open();
        // A missing theme row or bad JSON throws inside this block; the error is printed and the
        // views keep the colours from the layout.
        try {
            Cursor c = dba.getConfigSetting(5);
            ColorInfo colorInfo = new Gson().fromJson(c.getString(c.getColumnIndex("Value")), ColorInfo.class);
            toolbar.setBackgroundColor(rgb(colorInfo.primaycolor.listColor));
            findViewById(R.id.screenbackground).setBackgroundColor(rgb(colorInfo.bgcolor.listColor));
            tvName.setTextColor(rgb(colorInfo.bgcolor.listfg));
            tvDescription.setTextColor(rgb(colorInfo.bgcolor.listfg));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The logo file name from getLogoImage(2) is first looked for on external storage in a
        // folder named after app_name, e.g. "logo.png" becomes <storage>/<app_name>/logo.png. If
        // that file is absent, Picasso loads the same name from URLs.MEDIA_BASE.
        Cursor logo = dba.getLogoImage(2);
        if (logo.getCount() > 0) {
            File file = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_name) + "/" + logo.getString(0));
            Picasso.with(this).load(file.exists() ? Uri.fromFile(file) : Uri.parse(URLs.MEDIA_BASE + logo.getString(0))).into(ivLogo);
        }

        Cursor cur = dba.getMediaData1(product.ID);
        for (int i = 0; i < cur.getCount(); i++) {
            ObjNewsImage image = new ObjNewsImage();
            image.ID = cur.getString(0);
            image.NAME = product.NAME;
            image.THUMB = cur.getString(1);
            listImages.add(image);
            cur.moveToNext();
        }

        cur = dba.getAttributes(product.ID);
        ArrayList<ObjAttribute> listAttributes = new ArrayList<>();
        for (int i = 0; i < cur.getCount(); i++) {
            ObjAttribute attribute = new ObjAttribute();
            // Attribute columns are read by name, so the pairs hold PropertyName and Value
            // whatever the column order.
            attribute.ATTRIBUTENAME = cur.getString(cur.getColumnIndex("PropertyName"));
            attribute.VALUE = cur.getString(cur.getColumnIndex("Value"));
            listAttributes.add(attribute);
            cur.moveToNext();
        }

        setFavouriteText(dba.checkFavourites(product.ID).getCount() > 0);

        // When ordering is switched off, both the add button and the cart icon are hidden, so
        // neither of their listeners can run.
        if (dba.isOrderDisabled()) {
            btnAddToCart.setVisibility(View.GONE);
            tvCart.setVisibility(View.GONE);
        }

        // A tile needs the first image's name and the size, e.g. "floor.jpg" and "30 x 60 cm"
        // give "floor-30X60_", the form VisaulizationActivity1 joins.
        Cursor size = dba.getSize(product.SIZEID);
        // The tag needs an image and a size row, so the button is hidden if either is missing or
        // the room feature is off.
        if (dba.isVirtualRoomDisabled() || listImages.isEmpty() || size.getCount() == 0) {
            btn3DRoom.setVisibility(View.GONE);
        } else {
            // Tracing "30 x 60 cm": removing whitespace gives "30x60cm", upper case gives
            // "30X60CM", and splitting on X gives "30" and "60CM".
            String[] dimension = size.getString(size.getColumnIndex("Dimension")).replaceAll("\\s+", "").toUpperCase().split("X");
            // Everything but digits and dots is dropped, turning "60CM" into "60"; the image name
            // is cut at its first dot, so "floor.jpg" gives "floor".
            divTag = listImages.get(0).THUMB.split("\\.")[0] + "-" + dimension[0].replaceAll("[^\\d.]", "")
                    + "X" + dimension[1].replaceAll("[^\\d.]", "") + "_";
        }
        dba.close();

        ProductDetailAdapter1 adapter1 = new ProductDetailAdapter1(this);
        GridView gvImages = (GridView) findViewById(R.id.gvImages);
        gvImages.setAdapter(adapter1);
        adapter1.addAll(listImages);
        gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ProductDetailActivity.this, ViewPagerActivity.class);
                Bundle bundle = new Bundle();
                // The pager receives all images and the tapped index, the same extras
                // NewsDetailActivity sends.
                bundle.putSerializable("AllImage", listImages);
                bundle.putInt("Position", position);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        AttributesAdapter adapter2 = new AttributesAdapter(this);
        ((ListView) findViewById(R.id.lvAttributes)).setAdapter(adapter2);
        adapter2.addAll(listAttributes);

        btnFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DBAdapter dba = new DBAdapter(ProductDetailActivity.this);
                dba.open();
                // State is read again from the database at click time rather than from the label,
                // then the label is set to the opposite of what was found.
                boolean favourite = dba.checkFavourites(product.ID).getCount() > 0;
                if (favourite) {
                    dba.removeFavourites(product.ID);
                } else {
                    dba.addFavourites(product.ID);
                }
                dba.close();
                setFavouriteText(!favourite);
            }
        });

        btnAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AddToCart holds three static lists kept in step by index. A product already
                // present is not added again, but the toast shows either way.
                if (!AddToCart.ProductId.contains(product.ID)) {
                    AddToCart.ProductId.add(product.ID);
                    AddToCart.ProductName.add(product.NAME);
                    // An empty string is stored for a product without images, keeping the three
                    // lists the same length.
                    AddToCart.ProductFileUrl.add(listImages.isEmpty() ? "" : listImages.get(0).THUMB);
                }
                Toast.makeText(ProductDetailActivity.this, "Product Added To Cart", Toast.LENGTH_SHORT).show();
            }
        });

        btn3DRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SelectForVisualization.ID.contains(product.ID)) {
                    // DivTag and ID grow together, so index i of one matches index i of the other;
                    // divTag is set here because this button is shown only after it was computed.
                    SelectForVisualization.DivTag.add(divTag);
                    SelectForVisualization.ID.add(product.ID);
                }
                Toast.makeText(ProductDetailActivity.this, "Product Selected For 3D Room", Toast.LENGTH_SHORT).show();
            }
        });

        tvCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(ProductDetailActivity.this, AddedProductsActivity.class), 1);
            }
        });

        ivLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Returns RESULT_OK with Position -1 to the caller and closes this screen.
                intent.putExtra("Position", -1);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void setFavouriteText(boolean favourite) {
        btnFavourite.setText(favourite ? "Remove from favourites" : "Add to favourites");
    }

    /**
     * Builds a colour from the first three list values as red, green and blue; a shorter list
     * throws, which the theme block above catches.
     */
    private static int rgb(List<Integer> c) {
        return Color.rgb(c.get(0), c.get(1), c.get(2));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Passes a RESULT_OK from the cart (logo or drawer choice) on to the caller, as
     * CategoryDetailActivity does.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other results, such as backing out of the cart with RESULT_CANCELED, leave this screen
        // open.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
