/*
 * Binds cart rows and picks each row's thumbnail source: a cached M_THUMB_ file in the app folder
 * on external storage, the remote media URL loaded by Picasso, or a placeholder image. On every
 * bind it reads the product's media row and the app state from DBAdapter. When the state contains
 * "offline", a thumbnail missing from the cache is also downloaded with AsyncHttpClient and copied
 * into the folder, so later binds find it locally. Each inflated row gets one GenericTextWatcher
 * that writes into textValues under the tag set at bind time, and getValueFromEditText reads the
 * same key back. The remove button deletes the same index from data and from the AddToCart lists,
 * so those lists must stay in step with data.
 */
package decora.app_standard.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import decora.app_standard.R;
import decora.app_standard.gson.ColorInfo;
import decora.app_standard.objects.ObjCartProducts;
import decora.app_standard.utils.AddToCart;
import decora.app_standard.utils.AppStatus;
import decora.app_standard.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;

import library.decora.DBAdapter;
import library.decora.URLs;

/**
 * Row adapter for cart products. Each row shows a name, a thumbnail, a quantity field and a remove
 * button. Quantities typed by the user are kept in textValues, keyed by product ID.
 */
public class ProductDetailAdapter2  extends BaseAdapter {
    Context mContext;
    /**
     * Colour channels filled by setColorCode from the stored colour config. They stay 0 (black)
     * until a read succeeds.
     */
    int primaryColorRed,primaryTextRed,secondaryColorRed,secondaryTextRed,backgroundColorRed,backgroundTextRed;
    int primaryColorGreen, primaryTextGreen, secondaryColorGreen,
            secondaryTextGreen, backgroundColorGreen, backgroundTextGreen;
    int primaryColorBlue,primaryTextBlue,secondaryColorBlue,secondaryTextBlue,backgroundColorBlue,backgroundTextBlue;
    private LayoutInflater infalter;
    private ArrayList<ObjCartProducts> data = new ArrayList<ObjCartProducts>();
    /**
     * Quantity text per product, keyed by "EditTextOfProduct:" plus ID. addAll does not clear it,
     * so a typed quantity survives a reload for a product whose ID stays the same.
     */
    private HashMap<String,String> textValues = new HashMap<String,String>();

    /**
     * The context is kept for database access, resources, Picasso and the download client.
     */
    public ProductDetailAdapter2(Context c) {
        infalter = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext=c;
    }

    /**
     * Getters MODELS ITEM COUNT
     */
    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * Getter SINGLE ITEM BY POSITION
     */
    @Override
    public ObjCartProducts getItem(int position) {
        return data.get(position);
    }

    /**
     * The ID is just the position, so it changes for every row below a removed one.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * ADDING ALL ITEMS IN data LIST
     **/
    public void addAll(ArrayList<ObjCartProducts> files) {
        // If files is null, addAll throws after clear has already run, so the list ends up empty.
        // The error is reported and the list is still refreshed.
        try {
            data.clear();
            data.addAll(files);
        } catch (Exception e) {
            Utils.sendExceptionReport(e);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position,View convertView,ViewGroup parent) {
        ViewHolder holder;
        // Marks a freshly inflated row so its watcher is added exactly once. Adding one on every
        // bind would stack watchers on recycled rows.
        boolean convertViewWasNull = false;
        if (convertView == null)
        {
            convertViewWasNull = true;
            // Colours are reloaded only when a row is inflated, not when one is recycled.
            setColorCode();
            convertView = infalter.inflate(R.layout.row_added_products1, null);

            holder = new ViewHolder();
            holder.img_category = (ImageView) convertView.findViewById(R.id.img_category);
            holder.tv_category = (TextView) convertView.findViewById(R.id.tv_category);
            holder.progress_wheel = (ProgressWheel) convertView.findViewById(R.id.progress_wheel);
            holder.edt_quantity =(EditText)convertView.findViewById(R.id.edt_quantity);
            holder.btnRemoveProduct=(Button) convertView.findViewById(R.id.btn_remove);

            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder) convertView.getTag();

        if (convertViewWasNull) {
            // The watcher keeps this EditText and reads its tag when the text changes, not when
            // the watcher is created.
            holder.edt_quantity.addTextChangedListener(new GenericTextWatcher(holder.edt_quantity));
        }
        // The watcher reads this tag when the text changes, so re-tagging on every bind sends
        // edits to the product the row now shows, and the field then shows that product's quantity.
        // The key format must match getValueFromEditText.
        holder.edt_quantity.setTag("EditTextOfProduct:"+data.get(position).ID);
        // A never-edited product reads null here, which empties the field. The watcher then stores
        // "" for it, and getValueFromEditText still reports that as 1.
        holder.edt_quantity.setText(textValues.get("EditTextOfProduct:"+data.get(position).ID));
        holder.tv_category.setText(data.get(position).NAME);
        holder.tv_category.setTextColor(Color.rgb(backgroundTextRed, backgroundTextGreen, backgroundTextBlue));

        // The media cursor and the app state are both read before close. The cursor's row is read
        // after close.
        DBAdapter dba = new DBAdapter(mContext);
        dba.open();
        Cursor cur = dba.getMediaData1(data.get(position).ID);
        String appState = dba.appState();
        dba.close();
        // Column 1 of the media row names the thumbnail. It is read once, so the cursor is closed
        // before the download callbacks run; a product with no media row shows the placeholder.
        final String thumb = cur.getCount() > 0 ? cur.getString(1) : null;
        cur.close();
        // No media row for the product: show the placeholder and hide the spinner.
        if (thumb == null) {
            holder.img_category.setImageResource(R.mipmap.no_internet_or_no_image);
            holder.progress_wheel.setVisibility(View.GONE);
        } else if(appState.toLowerCase().contains("offline")){

            // Makes sure the app folder exists, so the copy made after a download has a directory
            // to write into.
            File dir = new File(Environment.getExternalStorageDirectory() + File.separator + mContext.getResources().getString(R.string.app_name));
            if (!dir.exists())
                dir.mkdirs();

            // The cache path is <external storage>/<app_name>/M_THUMB_<thumb>. The copy in
            // onSuccess below writes to this same path.
            File file = new File(Environment.getExternalStorageDirectory(), "/" + mContext.getResources().getString(R.string.app_name) + "/M_THUMB_" + thumb);

            // The spinner is hidden only when the load succeeds. If the load fails, it keeps
            // spinning over whatever image was there before.
            if (file.exists()) {
                Log.e("path",file.getPath());
                Log.e("file exist","true");
                Picasso.with(mContext).load(Uri.fromFile(file)).into(holder.img_category, new com.squareup.picasso.Callback() {

                    @Override
                    public void onSuccess() {
                        Log.e("success", "true");
                        holder.progress_wheel.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        Log.e("success", "false");
                    }
                });
            }
            else
            {
                Log.e("path",file.getPath());
                Log.e("file exist","false");
                // Only this branch writes the cache. The download fills it for later binds, while
                // Picasso shows the image now.
                if (AppStatus.getInstance(mContext).isOnline()) {
                    AsyncHttpClient client = new AsyncHttpClient();
                    // The handler saves the body to its own file first. onSuccess then copies that
                    // file into the cache path.
                    client.get(URLs.MEDIA_BASE + "M_THUMB_" + thumb, new FileAsyncHttpResponseHandler(mContext) {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                            Log.e("error", "" + throwable.getMessage());
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, File response) {
                            Log.e("file dowload", "" + response.getAbsolutePath());


                            File mypath = new File(response.getAbsolutePath());

                            try {

                                // A failed copy is only printed. The row still shows the image
                                // Picasso loads below.
                                copyFile(mypath, new File(Environment.getExternalStorageDirectory(), mContext.getResources().getString(R.string.app_name) + File.separator + "M_THUMB_" + thumb));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    if(thumb != null){
                        Picasso.with(mContext).load(URLs.MEDIA_BASE + "M_THUMB_" + thumb).into(holder.img_category, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                holder.progress_wheel.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                                // On a load error the placeholder replaces the image and the
                                // spinner is hidden.
                                holder.img_category.setImageResource(R.mipmap.no_internet_or_no_image);
                                holder.progress_wheel.setVisibility(View.GONE);
                                Log.e("Error", URLs.MEDIA_BASE + "M_THUMB_" + thumb);
                            }
                        });
                    }
                }else{
                    // Offline state with no network and no cached file: show the placeholder.
                    holder.img_category.setImageResource(R.mipmap.no_internet_or_no_image);
                    holder.progress_wheel.setVisibility(View.GONE);
                }
            }
        }else{
            // Any other app state reads an existing cached file but never downloads one. A cache
            // miss is loaded from the remote URL and not saved.
            File dir = new File(Environment.getExternalStorageDirectory() + File.separator + mContext.getResources().getString(R.string.app_name));
            if (!dir.exists())
                dir.mkdirs();

            File file = new File(Environment.getExternalStorageDirectory(), "/" + mContext.getResources().getString(R.string.app_name) + "/M_THUMB_" + thumb);

            if (file.exists()) {
                Log.e("path",file.getPath());
                Log.e("file exist","true");
                Picasso.with(mContext).load(Uri.fromFile(file)).into(holder.img_category, new com.squareup.picasso.Callback() {

                    @Override
                    public void onSuccess() {
                        Log.e("success", "true");
                        holder.progress_wheel.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        Log.e("success", "false");
                    }
                });
            }
            else
            {
                if (AppStatus.getInstance(mContext).isOnline()) {
                    if(thumb != null){
                        Picasso.with(mContext).load(URLs.MEDIA_BASE + "M_THUMB_" + thumb).into(holder.img_category, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                holder.progress_wheel.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                                holder.img_category.setImageResource(R.mipmap.no_internet_or_no_image);
                                holder.progress_wheel.setVisibility(View.GONE);
                                Log.e("Error", URLs.MEDIA_BASE + "M_THUMB_" + thumb);
                            }
                        });
                    }
                }
                else{
                    // No cached file and no network: show the placeholder.
                    holder.img_category.setImageResource(R.mipmap.no_internet_or_no_image);
                    holder.progress_wheel.setVisibility(View.GONE);
                }
            }
        }
        // The listener is replaced on each bind, so position is the row's latest bound index. It
        // removes that index from data and from the three AddToCart lists. The product's entry in
        // textValues is kept.
        holder.btnRemoveProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        data.remove(position);
                AddToCart.ProductId.remove(position);
                AddToCart.ProductName.remove(position);
                AddToCart.ProductFileUrl.remove(position);
        notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * INNER CLASS TO HOLD VIEW'S
     */
    public class ViewHolder {
        ImageView img_category;
        TextView tv_category;
        ProgressWheel progress_wheel;
        EditText edt_quantity;
        Button btnRemoveProduct;
    }
    /**
     * Returns "1" for the product at this position when its quantity field has not been edited or
     * is empty, as the field's hint shows.
     */
    public String getValueFromEditText(int position) {
        // The key must match the tag format set in getView.
        String text = textValues.get("EditTextOfProduct:" + data.get(position).ID);
        if (text == null || text.length() == 0) {
            text = "1";
        }
        return text;
    }
    /**
     * Sends the whole source, from byte 0 to its size, through one transferTo call.
     * FileOutputStream creates or truncates dst. Both channels are closed in finally, and a
     * failure to open dst still closes the input.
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

    /**
     * Holds the row's EditText and looks up its tag on every change. After a recycled row is
     * rebound, its edits go to the product it now shows.
     */
    private class GenericTextWatcher implements TextWatcher {

        private View view;
        private GenericTextWatcher(View view) {
            this.view = view;
        }

        /**
         * Also runs for the setText call in getView, so the map records whatever value was just
         * displayed.
         */
        public void afterTextChanged(Editable editable) {
            // Save the text in our "database" (the HashMap)
            textValues.put((String)view.getTag(), editable.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i,int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2,int i3) {

        }

    }

    /**
     * Reads the "Value" column of config setting 5 as JSON into ColorInfo. For each group,
     * listColor and listfg hold red, green and blue at indices 0, 1 and 2; e.g. listColor
     * [34,120,200] gives red 34, green 120, blue 200.
     */
    public void setColorCode()
    {
        // Bad JSON, a missing group or a list shorter than 3 is caught and printed. Fields
        // assigned before the failure keep their new values and the rest keep their old ones.
        try {

            DBAdapter dba=new DBAdapter(mContext);
            dba.open();
            Cursor cursor=dba.getConfigSetting(5);
            dba.close();

            // With no config row, every channel keeps its current value.
            if(cursor.getCount()>0)
            {
                String value=cursor.getString(cursor.getColumnIndex("Value"));

                Gson gson = new Gson();
                ColorInfo colorCode = gson.fromJson(value, ColorInfo.class);

                primaryColorRed=colorCode.primaycolor.listColor.get(0);
                primaryColorGreen=colorCode.primaycolor.listColor.get(1);
                primaryColorBlue=colorCode.primaycolor.listColor.get(2);

                primaryTextRed=colorCode.primaycolor.listfg.get(0);
                primaryTextGreen=colorCode.primaycolor.listfg.get(1);
                primaryTextBlue=colorCode.primaycolor.listfg.get(2);

                secondaryColorRed=colorCode.secondaycolor.listColor.get(0);
                secondaryColorGreen=colorCode.secondaycolor.listColor.get(1);
                secondaryColorBlue=colorCode.secondaycolor.listColor.get(2);

                secondaryTextRed=colorCode.secondaycolor.listfg.get(0);
                secondaryTextGreen=colorCode.secondaycolor.listfg.get(1);
                secondaryTextBlue=colorCode.secondaycolor.listfg.get(2);


                backgroundColorRed=colorCode.bgcolor.listColor.get(0);
                backgroundColorGreen=colorCode.bgcolor.listColor.get(1);
                backgroundColorBlue=colorCode.bgcolor.listColor.get(2);

                backgroundTextRed=colorCode.bgcolor.listfg.get(0);
                backgroundTextGreen=colorCode.bgcolor.listfg.get(1);
                backgroundTextBlue=colorCode.bgcolor.listfg.get(2);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
