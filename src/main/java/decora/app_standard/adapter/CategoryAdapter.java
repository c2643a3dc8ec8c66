/*
 * Feeds a list or grid of category rows, each showing a name and a thumbnail. addAll replaces the
 * backing list and refreshes the view. getView then inflates or reuses a row, colours its text
 * from a stored colour config that setColorCode parses, and reads the item's media row and the app
 * state from the local database. The thumbnail comes from a file in a folder named after the app
 * on external storage when one exists, otherwise from the media server through Picasso; in offline
 * mode a missing file is also downloaded and copied into that folder with copyFile.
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
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import decora.app_standard.R;
import decora.app_standard.gson.ColorInfo;
import decora.app_standard.objects.ObjCategory;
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

/**
 * The colour fields belong to one adapter instance and are shared by all its rows; each new
 * inflation re-parses the config and overwrites them.
 */
public class CategoryAdapter extends BaseAdapter {

    /**
     * Backing list that addAll replaces as a whole; getCount, getItem and getView all index into
     * it by position.
     */
    private ArrayList<ObjCategory> data = new ArrayList<>();
    /**
     * Obtained once in the constructor and reused for every new row.
     */
    private LayoutInflater infalter;
    /**
     * Used for database access, string resources, Picasso, the network status check and the
     * download handler.
     */
    Context mContext;

    /**
     * Filled by setColorCode from the stored colour config, three entries per list. They stay 0
     * until then, so the background text colour gives black text when no config row is found or
     * parsing stops early.
     */
    int primaryColorRed, primaryColorGreen, primaryColorBlue;

    int primaryTextRed, primaryTextGreen, primaryTextBlue;
    int secondaryColorRed, secondaryColorGreen, secondaryColorBlue;
    int secondaryTextRed, secondaryTextGreen, secondaryTextBlue;
    int backgroundColorRed, backgroundColorGreen, backgroundColorBlue;
    int backgroundTextRed, backgroundTextGreen, backgroundTextBlue;


    /**
     * Only stores the inflater and context; the list starts empty and the colour fields stay 0
     * until the first row is inflated.
     */
    public CategoryAdapter(Context c) {
        infalter = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = c;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ObjCategory getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever addAll replaces the list.
        return i;
    }

    /**
     * Replaces rather than appends: the old items are cleared first. A failure, such as a null
     * argument that ArrayList.addAll rejects after the clear, is reported through
     * Utils.sendExceptionReport and leaves the list empty.
     */
    public void addAll(ArrayList<ObjCategory> files) {
        try {
            data.clear();
            data.addAll(files);
        } catch (Exception e) {
            Utils.sendExceptionReport(e);
        }
        // Kept outside the try so the attached view redraws even when the copy failed.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;


        // A null convertView means there is no row to recycle, and only then is the colour config
        // re-read, so recycled rows show the colours from the latest parse.
        if (convertView == null) {
            setColorCode();
            convertView = infalter.inflate(R.layout.row_product_categories, null);
            holder = new ViewHolder();
            holder.img_category = (ImageView) convertView.findViewById(R.id.img_category);
            holder.tv_category = (TextView) convertView.findViewById(R.id.tv_category);
            holder.progress_wheel = (ProgressWheel) convertView.findViewById(R.id.progress_wheel);

            // Storing the holder in the tag lets the else branch recover a recycled row's child
            // views without calling findViewById.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The name and text colour are set on every call because a recycled row still shows the
        // previous item's values.
        holder.tv_category.setText(data.get(position).NAME);
        // Uses the background foreground triple; for example, listfg [255, 255, 255] gives
        // Color.rgb(255, 255, 255), which is white text.
        holder.tv_category.setTextColor(Color.rgb(backgroundTextRed, backgroundTextGreen, backgroundTextBlue));

        try {
            // The database is opened for each row, queried for the item's media row (by MEDIAID)
            // and the app state, and closed before any image work starts.
            DBAdapter dba = new DBAdapter(mContext);
            dba.open();
            final Cursor cur = dba.getMediaData(data.get(position).MEDIAID);
            String appState = dba.appState();
            dba.close();

            // Column 1 is read once, so the cursor is closed before the download callbacks run;
            // an item with no media row shows the placeholder.
            final String thumb = cur.getCount() > 0 ? cur.getString(1) : null;
            cur.close();
            if (thumb == null) {
                holder.img_category.setImageResource(R.mipmap.no_internet_or_no_image);
                holder.progress_wheel.setVisibility(View.GONE);
            } else if (appState.toLowerCase().contains("offline")) {

                // Reached when the stored state contains "offline" in any letter case, for example
                // "Offline". The app folder is created first so the downloaded copy has a place to
                // land.
                File dir = new File(Environment.getExternalStorageDirectory() + File.separator + mContext.getResources().getString(R.string.app_name));
                if (!dir.exists()) {
                    dir.mkdirs();


                }
                // Cached thumbnail path is external storage, then the app name, then M_THUMB_ plus
                // thumb; for thumb "12.jpg" that is M_THUMB_12.jpg, the same name the download
                // copies to.
                File file = new File(Environment.getExternalStorageDirectory(), "/" + mContext.getResources().getString(R.string.app_name) + "/M_THUMB_" + thumb);
                if (file.exists()) {
                    Log.e("path", file.getPath());
                    Log.e("file exist", "true");
                    // A cached file is shown from disk. onError only logs, so the progress wheel
                    // and the previous image stay as they were.
                    Picasso.with(mContext)
                            .load(Uri.fromFile(file))
                            .into(holder.img_category,
                                    new Callback() {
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


                } else {
                    Log.e("path", file.getPath());
                    Log.e("file exist", "false");
                    // With no cached file, a fetch happens only when the device reports it is
                    // online; otherwise the placeholder is shown.
                    if (AppStatus.getInstance(mContext).isOnline()) {
                        // Download the thumbnail so it is available offline next time
                        AsyncHttpClient client = new AsyncHttpClient();
                        // The file is fetched into the handler's own file and copied into the app
                        // folder on success, so the local-file check above finds it next time.
                        client.get(URLs.MEDIA_BASE + "M_THUMB_" + thumb,
                                new FileAsyncHttpResponseHandler(mContext) {
                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                                        // A failed download only logs here; the Picasso request
                                        // below still tries to show the image from the network.
                                        Log.e("error", throwable.getMessage() + "");
                                    }

                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, File response) {
                                        Log.e("file dowload", response.getAbsolutePath() + "");
                                        File mypath = new File(response.getAbsolutePath());
                                        try {
                                            // Copies the handler's file into the app folder under
                                            // the M_THUMB_ name. If the copy throws, it is
                                            // printed, and the next bind of this item finds no
                                            // file and downloads again.
                                            copyFile(mypath, new File(Environment.getExternalStorageDirectory(), mContext.getResources().getString(R.string.app_name) + File.separator + "M_THUMB_" + thumb));

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                    }
                                });

                        // Starts right after the download is queued, without waiting for it, so
                        // the row shows the network image while the copy to disk proceeds
                        // separately.
                        if (thumb != null) {

                            Picasso.with(mContext)
                                    .load(URLs.MEDIA_BASE + "M_THUMB_" + thumb)
                                    .into(holder.img_category,
                                            new Callback() {
                                                @Override
                                                public void onSuccess() {
                                                    holder.progress_wheel.setVisibility(View.GONE);
                                                }

                                                @Override
                                                public void onError() {
                                                    // A network failure swaps in the placeholder and
                                                    // hides the wheel, so the row does not stay in a
                                                    // loading state.
                                                    holder.img_category.setImageResource(R.mipmap.no_internet_or_no_image);
                                                    holder.progress_wheel.setVisibility(View.GONE);
                                                    Log.e("Error", URLs.MEDIA_BASE + "M_THUMB_" + thumb);
                                                }
                                            });
                        }
                    } else {
                        holder.img_category.setImageResource(R.mipmap.no_internet_or_no_image);
                        holder.progress_wheel.setVisibility(View.GONE);
                    }

                }


            } else {

                // Any state without "offline" still prefers a cached file, but unlike the offline
                // branch it never writes one.
                File dir = new File(Environment.getExternalStorageDirectory() + File.separator + mContext.getResources().getString(R.string.app_name));
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(Environment.getExternalStorageDirectory(), "/" + mContext.getResources().getString(R.string.app_name) + "/M_THUMB_" + thumb);
                if (file.exists()) {
                    Log.e("path", file.getPath());
                    Log.e("file exist", "true");
                    Picasso.with(mContext)
                            .load(Uri.fromFile(file))
                            .into(holder.img_category,
                                    new Callback() {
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


                } else if (AppStatus.getInstance(mContext).isOnline()) {
                    // Online with no cached file: the image comes straight from the media server,
                    // and nothing is saved to the app folder.
                    if (thumb != null) {

                        Picasso.with(mContext)
                                .load(URLs.MEDIA_BASE + "M_THUMB_" + thumb)
                                .into(holder.img_category,
                                        new Callback() {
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

                } else {
                    holder.img_category.setImageResource(R.mipmap.no_internet_or_no_image);
                    holder.progress_wheel.setVisibility(View.GONE);
                }
            }


        } catch (Exception e) {
            // Any exception in the image lookup is printed; the row is still returned with its
            // name and text colour already set.
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Caches the three child views of one inflated row and is attached to that row as its tag.
     */
    public class ViewHolder {

        TextView tv_category;
        ImageView img_category;
        ProgressWheel progress_wheel;
    }

    /**
     * Copies all of src into dst with one channel transfer from offset 0. FileOutputStream creates
     * dst or truncates an existing file, and the finally block closes both channels whether or not
     * the transfer throws.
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
     * Reads config setting 5, parses its "Value" column as JSON into ColorInfo with Gson, and
     * copies entries 0, 1 and 2 of each listColor and listfg list into the red, green and blue
     * fields. For example, bgcolor.listfg [20, 20, 20] sets all three background text fields to
     * 20. Fields are written in order, so a short list or a missing group throws part-way, and the
     * fields after that point keep their earlier values.
     */
    public void setColorCode() {


        try {
            DBAdapter dba = new DBAdapter(mContext);
            dba.open();
            Cursor cursor = dba.getConfigSetting(5);

            dba.close();

            // With no config row, nothing is overwritten and every colour field keeps its current
            // value.
            if (cursor.getCount() > 0) {

                String ColorCode = cursor.getString(cursor.getColumnIndex("Value"));


                Gson gson = new Gson();

                ColorInfo colorInfo = gson.fromJson(ColorCode,
                        ColorInfo.class);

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

            cursor.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


}
