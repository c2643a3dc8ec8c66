/*
 * Feeds a list or grid of category-detail rows, each with a name and a thumbnail. addAll swaps in
 * a new item list and refreshes the view. getView inflates or reuses a row, colours its text from
 * the colour config that setColorCode parses, and asks the local database for the item's media row
 * (by ID) and the app state. The thumbnail is loaded from the app's folder on external storage if
 * a file is there, otherwise from the media server through Picasso; in offline mode a missing file
 * is also downloaded and copied into that folder with copyFile.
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
import decora.app_standard.objects.ObjCategoryDetail;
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
 * Colour values are per-instance state shared by every row of this adapter; each new inflation
 * parses the config again and overwrites them.
 */
public class CategoryDetailAdapter extends BaseAdapter {

    /**
     * Replaced as a whole by addAll; getCount, getItem and getView read it by position.
     */
    private ArrayList<ObjCategoryDetail> data = new ArrayList<>();
    /**
     * Created once in the constructor and used for every new row.
     */
    private LayoutInflater infalter;
    /**
     * Used for database access, string resources, Picasso, the network status check and the
     * download handler.
     */
    Context mContext;

    /**
     * Set by setColorCode from the stored colour config, three list entries per group. Until then
     * they are 0, so the background text colour yields black text when no config row exists or
     * parsing fails first.
     */
    int primaryColorRed, primaryColorGreen, primaryColorBlue;

    int primaryTextRed, primaryTextGreen, primaryTextBlue;
    int secondaryColorRed, secondaryColorGreen, secondaryColorBlue;
    int secondaryTextRed, secondaryTextGreen, secondaryTextBlue;
    int backgroundColorRed, backgroundColorGreen, backgroundColorBlue;
    int backgroundTextRed, backgroundTextGreen, backgroundTextBlue;


    /**
     * Keeps only the inflater and context; the item list starts empty and the colour fields are 0
     * until a row is first inflated.
     */
    public CategoryDetailAdapter(Context c) {
        infalter = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = c;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ObjCategoryDetail getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so the same item can get a different id after addAll.
        return i;
    }

    /**
     * Clears the old items before adding the new ones. On failure, for example a null argument
     * that ArrayList.addAll rejects after the clear, the error goes to Utils.sendExceptionReport
     * and the list stays empty.
     */
    public void addAll(ArrayList<ObjCategoryDetail> files) {
        try {
            data.clear();
            data.addAll(files);
        } catch (Exception e) {
            Utils.sendExceptionReport(e);
        }
        // Outside the try so the view is refreshed even if the copy threw.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // Only a brand new row triggers setColorCode, so recycled rows use whatever colours the
        // last parse left.
        if (convertView == null) {
            setColorCode();
            convertView = infalter.inflate(R.layout.row_product_categories, null);
            holder = new ViewHolder();
            holder.img_category = (ImageView) convertView.findViewById(R.id.img_category);
            holder.tv_category = (TextView) convertView.findViewById(R.id.tv_category);
            holder.progress_wheel = (ProgressWheel) convertView.findViewById(R.id.progress_wheel);

            // The holder travels with the row as its tag, which is how the else branch gets the
            // child views back.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both name and text colour are set on every bind; otherwise a reused row would keep the
        // previous item's values.
        holder.tv_category.setText(data.get(position).NAME);
        // Uses the background foreground triple; for example, listfg [0, 0, 128] gives
        // Color.rgb(0, 0, 128), dark blue text.
        holder.tv_category.setTextColor(Color.rgb(backgroundTextRed, backgroundTextGreen, backgroundTextBlue));
        try {
            // One database session per bind: the media row for the item's ID and the app state are
            // read, then the session is closed before images load.
            DBAdapter dba = new DBAdapter(mContext);
            dba.open();
            final Cursor cur = dba.getMediaData1(data.get(position).ID);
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

                // Taken when the app state contains "offline" ignoring case, such as "OFFLINE".
                // The app folder is created so a later copy can be written into it.
                File dir = new File(Environment.getExternalStorageDirectory() + File.separator + mContext.getResources().getString(R.string.app_name));
                if (!dir.exists()) {
                    dir.mkdirs();


                }
                // Cached file path is external storage, then the app name, then M_THUMB_ plus
                // thumb; thumb "7.png" becomes M_THUMB_7.png, matching the name the download
                // writes.
                File file = new File(Environment.getExternalStorageDirectory(), "/" + mContext.getResources().getString(R.string.app_name) + "/M_THUMB_" + thumb);
                if (file.exists()) {
                    Log.e("path", file.getPath());
                    Log.e("file exist", "true");
                    // Loads the cached file from disk. onError only logs, so the wheel and any
                    // previous image are left in place.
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
                    // Without a cached file, a fetch is attempted only when the device reports a
                    // connection; otherwise the placeholder is shown.
                    if (AppStatus.getInstance(mContext).isOnline()) {
                        // Download the thumbnail so it is available offline next time
                        AsyncHttpClient client = new AsyncHttpClient();
                        // Downloads into the handler's own file, then copies it into the app
                        // folder so later views load it from disk.
                        client.get(URLs.MEDIA_BASE + "M_THUMB_" + thumb,
                                new FileAsyncHttpResponseHandler(mContext) {
                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                                        // A download failure is just logged; the Picasso load
                                        // below still shows the image if the server answers.
                                        Log.e("error", throwable.getMessage() + "");
                                    }

                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, File response) {
                                        Log.e("file dowload", response.getAbsolutePath() + "");
                                        File mypath = new File(response.getAbsolutePath());
                                        try {
                                            // Writes the handler's file into the app folder under
                                            // the M_THUMB_ name. A thrown copy error is printed,
                                            // and the item is downloaded again on its next bind.
                                            copyFile(mypath, new File(Environment.getExternalStorageDirectory(), mContext.getResources().getString(R.string.app_name) + File.separator + "M_THUMB_" + thumb));

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                    }
                                });

                        // Queued straight after the download starts, without waiting for it, so
                        // the row fills from the network while the disk copy runs on its own.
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
                                                    // On a network error the placeholder replaces the
                                                    // image and the wheel is hidden.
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

                // For any state without "offline", a cached file is still preferred, but this
                // branch never saves one.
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
                    // Online and uncached: the image is loaded straight from the media server,
                    // with no copy written to the app folder.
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
            // Exceptions in the image lookup are printed only; the row is returned with its name
            // and colour already applied.
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Holds the three child views of one inflated row and is stored as that row's tag.
     */
    public class ViewHolder {

        TextView tv_category;
        ImageView img_category;
        ProgressWheel progress_wheel;
    }

    /**
     * Transfers the whole of src into dst in one channel call starting at offset 0. dst is created
     * or truncated by FileOutputStream, and both channels are closed in finally even when the
     * transfer throws.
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
     * Reads config setting 5, parses its "Value" column with Gson into ColorInfo, and copies
     * indexes 0, 1 and 2 of each group's listColor and listfg into the red, green and blue fields.
     * For example, primaycolor.listColor [200, 30, 30] sets primaryColorRed 200, primaryColorGreen
     * 30 and primaryColorBlue 30. Assignments run in order, so an exception part-way, such as from
     * a list with fewer than three entries, leaves the later fields as they were.
     */
    public void setColorCode() {


        try {
            DBAdapter dba = new DBAdapter(mContext);
            dba.open();
            Cursor cursor = dba.getConfigSetting(5);

            dba.close();

            // No config row means no field is changed.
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
