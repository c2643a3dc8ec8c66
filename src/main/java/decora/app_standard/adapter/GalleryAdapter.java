/*
 * Feeds rows that each show an item's NAME and a thumbnail image, with a progress wheel that is
 * hidden once the image resolves. The text colour comes from a JSON theme that setColorCode reads
 * from config setting 5 whenever a new row view is inflated. On every bind, getView reads the app
 * state from DBAdapter and first looks for <external storage>/<app_name>/M_THUMB_<THUMB> on disk.
 * On a miss with a connection, it loads the same name from URLs.MEDIA_BASE with Picasso. Only when
 * the state contains "offline" does a miss also download the file with AsyncHttpClient and copy it
 * into that folder, so later binds find it locally.
 */
package decora.app_standard.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import decora.app_standard.objects.ObjNewsImage;
import decora.app_standard.utils.AppStatus;
import decora.app_standard.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import library.decora.DBAdapter;
import library.decora.URLs;

public class GalleryAdapter extends BaseAdapter {
    /**
     * Backing list, replaced as a whole by addAll. getView indexes into it by position, so
     * position must be below getCount().
     */
    private ArrayList<ObjNewsImage> data = new ArrayList<ObjNewsImage>();
    private LayoutInflater infalter;
    Context mContext;
    /**
     * RGB channels copied from the theme JSON by setColorCode. They stay 0 until a successful
     * read, so text drawn before then is black. getView in this class reads only the background
     * text triple.
     */
    int primaryColorRed;
    int primaryTextRed;
    int secondaryColorRed;
    int secondaryTextRed;
    int backgroundColorRed;
    int backgroundTextRed;
    int primaryColorGreen;
    int primaryTextGreen;
    int secondaryColorGreen;
    int secondaryTextGreen;
    int backgroundColorGreen;
    int backgroundTextGreen;
    int primaryColorBlue;
    int primaryTextBlue;
    int secondaryColorBlue;
    int secondaryTextBlue;
    int backgroundColorBlue;
    int backgroundTextBlue;
    /**
     * Keeps the context for database, resource and Picasso calls, and fetches the inflater once
     * for every later inflate.
     */
    public GalleryAdapter(Context c) {
        infalter = (LayoutInflater) c
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = c;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ObjNewsImage getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids are not stable across calls to addAll.
        return i;
    }
    /**
     * add all items in arraylist and notifying UI about changes
     *
     * @param files is used to store images
     */
    public void addAll(ArrayList<ObjNewsImage> files) {
        // Clear and add share one try. If files is null, addAll throws after the clear, leaving
        // the list empty; the report is sent and notifyDataSetChanged still runs.
        try {
            data.clear();
            data.addAll(files);
        } catch (Exception e) {
            Utils.sendExceptionReport(e);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Colours are reloaded only when a fresh row is inflated, so recycled rows keep the values
        // read at the last inflate.
        if (convertView == null) {
            setColorCode();
            // Inflated without a parent, so layout params declared on the row's root in XML are
            // not applied.
            convertView = infalter.inflate(R.layout.row_product_categories, null);
            holder = new ViewHolder();
            holder.img_category = (ImageView) convertView.findViewById(R.id.img_category);
            holder.tv_category = (TextView) convertView.findViewById(R.id.tv_category);
            holder.progress_wheel = (ProgressWheel) convertView.findViewById(R.id.progress_wheel);
            // The holder rides on the view's tag, so recycled views skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_category.setText(data.get(position).NAME);
        holder.tv_category.setTextColor(Color.rgb(backgroundTextRed,backgroundTextGreen,backgroundTextBlue));
        // The callbacks below use the name taken here, at bind time: addAll may have replaced the
        // list by the time they run.
        final String thumb = data.get(position).THUMB;
        // The app state is read from the database on every bind. Lowercasing before contains()
        // means a state such as "OFFLINE" also takes the first branch.
        DBAdapter dba = new DBAdapter(mContext);
        dba.open();
        String appState = dba.appState();
        dba.close();

        if (appState.toLowerCase().contains("offline")) {
            // Makes sure <external storage>/<app_name> exists before any copy writes into it. The
            // result of mkdirs is not checked.
            File dir = new File(Environment.getExternalStorageDirectory() + File.separator + mContext.getResources().getString(R.string.app_name));
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // Local thumbnail path. String concatenation turns a null THUMB into the name
            // "M_THUMB_null".
            File file = new File(Environment.getExternalStorageDirectory(), "/" + mContext.getResources().getString(R.string.app_name) + "/M_THUMB_" + data.get(position).THUMB);
            if (file.exists()) {
                Log.e("path", file.getPath());
                Log.e("file exist", "true");

                final ViewHolder holder1 = holder;
                Picasso.with(mContext).load(Uri.fromFile(file)).into(holder.img_category, new com.squareup.picasso.Callback() {

                    @Override
                    public void onSuccess() {
                        Log.e("success", "true");
                        // The wheel is hidden only on success; onError below leaves it spinning
                        // and the image unchanged.
                        holder1.progress_wheel.setVisibility(View.GONE);

                    }

                    @Override
                    public void onError() {
                        Log.e("success", "false");
                    }
                });


            } else {
                Log.e("path", file.getPath());
                Log.e("file exist", "false");

                // With the file missing and no connection, the outer else shows the placeholder
                // image and hides the wheel.
                if (AppStatus.getInstance(mContext).isOnline()) {
                    /***
                     * Save Image Starts
                     ***/

                    AsyncHttpClient client = new AsyncHttpClient();
                    // The download runs asynchronously alongside the Picasso load further down.
                    // The handler passes onSuccess the temporary file it wrote the response into.
                    client.get(URLs.MEDIA_BASE + "M_THUMB_" + data.get(position).THUMB, new FileAsyncHttpResponseHandler(mContext) {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                            Log.e("error", "" + throwable.getMessage());
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, File response) {
                            Log.e("file dowload", "" + response.getAbsolutePath());
                            // Copy the downloaded file into the app's folder on external storage

                            File mypath = new File(response.getAbsolutePath());
                            try {
                                File folder = new File(Environment.getExternalStorageDirectory(), mContext.getResources().getString(R.string.app_name));
                                File target = new File(folder, "M_THUMB_" + thumb);
                                // The canonical target must sit inside the folder. For example,
                                // THUMB "/../../x" gives <folder>/M_THUMB_/../../x, which
                                // canonicalises to <external storage>/x and is refused.
                                if (isInsideFolder(folder, target)) {
                                    copyFile(mypath, target);
                                } else {
                                    Log.e("error", "invalid file name");
                                }

                            } catch (Exception e) {
                                // A failed copy or canonicalisation is only printed; what the row
                                // displays does not depend on it.
                                e.printStackTrace();
                            }
                        }
                    });

                    /***
                     * Save Image Ends
                     ***/

                    if (data.get(position).THUMB != null && data.get(position).THUMB.length() > 0) {
                        // Reached only for a non-empty THUMB; otherwise the row shows the
                        // placeholder below.
                        final ViewHolder holder1 = holder;
                        Picasso.with(mContext).load(URLs.MEDIA_BASE + "M_THUMB_" + data.get(position).THUMB).into(holder.img_category, new com.squareup.picasso.Callback() {

                            @Override
                            public void onSuccess() {
                                holder1.progress_wheel.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                                // On a network error, the placeholder replaces whatever a recycled
                                // row was showing.
                                holder1.img_category.setImageResource(R.mipmap.no_internet_or_no_image);
                                holder1.progress_wheel.setVisibility(View.GONE);
                                Log.e("Error", URLs.MEDIA_BASE + "M_THUMB_" + thumb);
                            }
                        });
                    } else {
                        holder.img_category.setImageResource(R.mipmap.no_internet_or_no_image);
                        holder.progress_wheel.setVisibility(View.GONE);
                    }

                } else {
                    holder.img_category.setImageResource(R.mipmap.no_internet_or_no_image);
                    holder.progress_wheel.setVisibility(View.GONE);
                }
            }
        } else {
            // Same local-first lookup as the offline branch, but a miss never writes the file to
            // disk; the image comes straight from URLs.MEDIA_BASE.
            File dir = new File(Environment.getExternalStorageDirectory() + File.separator + mContext.getResources().getString(R.string.app_name));
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File file = new File(Environment.getExternalStorageDirectory(), "/" + mContext.getResources().getString(R.string.app_name) + "/M_THUMB_" + data.get(position).THUMB);
            if (file.exists()) {
                Log.e("path", file.getPath());
                Log.e("file exist", "true");

                final ViewHolder holder1 = holder;
                Picasso.with(mContext).load(Uri.fromFile(file)).into(holder.img_category, new com.squareup.picasso.Callback() {

                    @Override
                    public void onSuccess() {
                        Log.e("success", "true");
                        holder1.progress_wheel.setVisibility(View.GONE);

                    }

                    @Override
                    public void onError() {
                        Log.e("success", "false");
                    }
                });
            } else {
                if (AppStatus.getInstance(mContext).isOnline()) {
                    // Loads from the network only for a non-empty THUMB; null or empty gets the
                    // placeholder at once.
                    if (data.get(position).THUMB != null && data.get(position).THUMB.length() > 0) {
                        final ViewHolder holder1 = holder;
                        Picasso.with(mContext).load(URLs.MEDIA_BASE + "M_THUMB_" + data.get(position).THUMB).into(holder.img_category, new com.squareup.picasso.Callback() {

                            @Override
                            public void onSuccess() {
                                holder1.progress_wheel.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                                holder1.img_category.setImageResource(R.mipmap.no_internet_or_no_image);
                                holder1.progress_wheel.setVisibility(View.GONE);
                                Log.e("Error", URLs.MEDIA_BASE + "M_THUMB_" + thumb);
                            }
                        });
                    } else {
                        holder.img_category.setImageResource(R.mipmap.no_internet_or_no_image);
                        holder.progress_wheel.setVisibility(View.GONE);
                    }

                } else {
                    holder.img_category.setImageResource(R.mipmap.no_internet_or_no_image);
                    holder.progress_wheel.setVisibility(View.GONE);
                }
            }
        }
        dba.close();
        return convertView;
    }

    /**
     * Copies src to dst with a single transferTo from position 0 for src's full size, replacing
     * any existing dst. The parent folder must already exist; getView creates it before starting
     * the download. If opening dst throws, the finally block still closes the input channel.
     */
    public static void copyFile(File src, File dst) throws IOException {

        System.out.println("copying files");
        FileChannel inChannel = new FileInputStream(src).getChannel();
        FileChannel outChannel = null;

        try {
            outChannel = new FileOutputStream(dst).getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } finally {
            if (inChannel != null) {
                inChannel.close();
            }
            if (outChannel != null) {
                outChannel.close();
            }
        }
    }

    /**
     * Appending the separator keeps a sibling folder such as <app_name>2 from passing the prefix
     * test against <app_name>.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Row views looked up once at inflate time and reused for every later bind of that view.
     */
    public class ViewHolder {
        ImageView img_category;
        TextView tv_category;
        ProgressWheel progress_wheel;
    }
    /**
     * Opens the database, takes config setting 5, parses its Value column as JSON into ColorInfo,
     * and copies listColor (fill) and listfg (text) for the primary, secondary and background
     * entries. Any exception, such as a list with fewer than three entries, is printed; fields
     * assigned before it keep their new values and the rest keep their old ones.
     */
    public void setColorCode(){
        try {
            DBAdapter dba = new DBAdapter(mContext);
            dba.open();
            Cursor cr = dba.getConfigSetting(5);
            dba.close();

            // With no rows, every colour keeps its previous value, which is 0 on first use.
            if (cr.getCount() > 0) {
                String Value = (cr.getString(cr.getColumnIndex("Value")));

                Gson gson = new Gson();
                ColorInfo colorInfo;
                colorInfo = gson.fromJson(Value, ColorInfo.class);

                // Indices 0, 1 and 2 of each list are red, green and blue, the argument order
                // Color.rgb takes in getView.
                primaryColorRed = colorInfo.primaycolor.listColor.get(0);
                primaryColorGreen = colorInfo.primaycolor.listColor.get(1);
                primaryColorBlue = colorInfo.primaycolor.listColor.get(2);
                primaryTextRed = colorInfo.primaycolor.listfg.get(0);
                primaryTextGreen = colorInfo.primaycolor.listfg.get(1);
                primaryTextBlue = colorInfo.primaycolor.listfg.get(2);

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
            cr.close();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
