/*
 * Fills list rows with a brochure name and its thumbnail, keeping thumbnails on external storage.
 * For each row, getView looks up the thumbnail file name and the app state through DBAdapter, then
 * picks an image source: a local file in a folder named after the app, else the remote media URL
 * when the device is online, else a placeholder. In offline app state a missing thumbnail is also
 * downloaded and saved into that folder with copyFile, so later getView calls can load it from
 * disk. Text colour comes from the JSON theme that setColorCode parses when a row is first
 * inflated.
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
import decora.app_standard.objects.ObjBrochure;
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
 * Each row pairs a brochure name with a thumbnail whose file name is looked up from the brochure's
 * THUMBNAIL value through DBAdapter.getMediaData.
 */
public class BrochureAdapter extends BaseAdapter {
    private ArrayList<ObjBrochure> data = new ArrayList();
    private LayoutInflater infalter;
    Context mContext;

    /**
     * RGB triples filled by setColorCode and shared by all rows. They stay 0 (black) until a load
     * succeeds. Only the background text colour is used here.
     */
    int primaryColorRed, primaryColorGreen, primaryColorBlue,
            primaryTextRed, primaryTextGreen, primaryTextBlue,
            secondaryColorRed, secondaryColorGreen, secondaryColorBlue,
            secondaryTextRed, secondaryTextGreen, secondaryTextBlue,
            backgroundColorRed, backgroundColorGreen, backgroundColorBlue,
            backgroundTextRed, backgroundTextGreen, backgroundTextBlue;

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ObjBrochure getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, not brochure keys.
        return i;
    }

    public BrochureAdapter(Context c) {
        infalter = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = c;
    }

    public void addAll(ArrayList<ObjBrochure> files) {
        // Replaces rather than appends; a null list leaves data empty, is reported, and the view
        // is still refreshed.
        try {
            data.clear();
            data.addAll(files);
        } catch (Exception e) {
            Utils.sendExceptionReport(e);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Theme colours are read only for newly inflated rows; recycled rows reuse the values
            // already in the fields.
            setColorCode();
            convertView = infalter
                    .inflate(
                            R.layout.row_product_categories,
                            null);

            holder = new ViewHolder();
            holder.img_category = (ImageView) convertView.findViewById(R.id.img_category);
            holder.tv_category = (TextView) convertView.findViewById(R.id.tv_category);
            holder.progress_wheel = (ProgressWheel) convertView.findViewById(R.id.progress_wheel);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_category.setText(data.get(position).NAME);
        // Brochure names use the background text colour triple.
        holder.tv_category.setTextColor(Color.rgb(backgroundTextRed,backgroundTextGreen,backgroundTextBlue));

        // The DBAdapter is closed before the cursor is read. The thumbnail file name comes from
        // column 5 of the media row; with no media row it is null and the count checks below keep
        // the default image. The name is kept here because the callbacks run after the cursor is
        // closed.
        final DBAdapter dba = new DBAdapter(mContext);
        dba.open();
        Cursor cur = dba.getMediaData(data.get(position).THUMBNAIL);
        final String thumbName = cur.getCount() > 0 ? cur.getString(5) : null;
        String appState = dba.appState();
        dba.close();

        // The state text is lower-cased and searched for offline, so a state such as 'Offline'
        // takes this branch; only this branch downloads missing thumbnails to disk.
        if(appState.toLowerCase().contains("offline")) {
            File rootPath = new File(Environment.getExternalStorageDirectory() + File.separator
                    + mContext.getResources().getString(R.string.app_name));

            // The folder is created up front because copyFile writes into it and FileOutputStream
            // does not create missing parent directories.
            if (!rootPath.exists()) {
                rootPath.mkdirs();
            }

            // This is the same path the download callback below copies to, so a thumbnail saved
            // there is found by this check on a later getView.
            File thumbnailFile = new File(Environment.getExternalStorageDirectory(), "/"
                    + mContext.getResources().getString(R.string.app_name) + "/M_THUMB_" + thumbName);
            if (thumbnailFile.exists()) {
                Log.e("path", thumbnailFile.getPath());
                Log.e("file exist", "true");

                // holder is assigned in both arms of the if above, so it is not effectively final
                // and the callback needs this final copy.
                final ViewHolder holder1 = holder;
                // onError only logs: the progress wheel stays visible and no placeholder is set
                // when the local file cannot be loaded.
                Picasso.with(mContext).load(Uri.fromFile(thumbnailFile)).into(holder.img_category, new com.squareup.picasso.Callback() {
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
                Log.e("path", thumbnailFile.getPath());
                Log.e("file exist", "false");
                if (AppStatus.getInstance(mContext).isOnline()) {
                    AsyncHttpClient client = new AsyncHttpClient();
                    // The download and the Picasso load below run side by side; this row shows the
                    // remote image from Picasso, while the downloaded file is copied into the app
                    // folder for later calls. A failed download is only logged.
                    client.get(URLs.MEDIA_BASE + "M_THUMB_" + thumbName, new FileAsyncHttpResponseHandler(mContext) {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                            Log.e("error", "" + throwable.getMessage());
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, File response) {
                            Log.e("file dowload", "" + response.getAbsolutePath());
                            File mypath = new File(response.getAbsolutePath());
                            try {
                                // Copying places the handler's file at the M_THUMB_ path the
                                // existence check looks for; a copy failure is only printed.
                                copyFile(mypath, new File(Environment.getExternalStorageDirectory(), mContext.getResources().getString(R.string.app_name) + "" + File.separator + "M_THUMB_" + thumbName));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // Without a media row nothing is loaded, so the image view keeps whatever it
                    // showed and the progress wheel is left as it was.
                    if (cur.getCount() > 0) {
                        final ViewHolder holder1 = holder;
                        Picasso.with(mContext).load(URLs.MEDIA_BASE + "M_THUMB_" + thumbName).into(holder.img_category, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                holder1.progress_wheel.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                                // A failed remote load falls back to the placeholder and hides the
                                // wheel, so the row does not stay in a loading state after this
                                // error.
                                holder1.img_category.setImageResource(R.mipmap.no_internet_or_no_image);
                                holder1.progress_wheel.setVisibility(View.GONE);
                                Log.e("Error", URLs.MEDIA_BASE + "M_THUMB_" + thumbName);
                            }
                        });
                    }
                } else {
                    // No local copy and no network: the placeholder is shown at once.
                    holder.img_category.setImageResource(R.mipmap.no_internet_or_no_image);
                    holder.progress_wheel.setVisibility(View.GONE);
                }
            }

        }else{
            // Outside offline state the same local-first lookup runs, but a missing thumbnail is
            // only streamed from the server and not written to disk.
            File rootPath = new File(Environment.getExternalStorageDirectory() + File.separator
                    + mContext.getResources().getString(R.string.app_name));

            if (!rootPath.exists()) {
                rootPath.mkdirs();
            }

            File thumbnailFile = new File(Environment.getExternalStorageDirectory(), "/"
                    + mContext.getResources().getString(R.string.app_name) + "/M_THUMB_" + thumbName);
            if (thumbnailFile.exists()) {
                Log.e("path", thumbnailFile.getPath());
                Log.e("file exist", "true");

                final ViewHolder holder1 = holder;
                Picasso.with(mContext).load(Uri.fromFile(thumbnailFile)).into(holder.img_category, new com.squareup.picasso.Callback() {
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
                    // As above, a missing media row leaves the image and the wheel untouched.
                    if (cur.getCount() > 0) {
                        final ViewHolder holder1 = holder;
                        Picasso.with(mContext).load(URLs.MEDIA_BASE + "M_THUMB_" + thumbName).into(holder.img_category, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                holder1.progress_wheel.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                                holder1.img_category.setImageResource(R.mipmap.no_internet_or_no_image);
                                holder1.progress_wheel.setVisibility(View.GONE);
                                Log.e("Error", URLs.MEDIA_BASE + "M_THUMB_" + thumbName);
                            }
                        });
                    }

                } else {
                    holder.img_category.setImageResource(R.mipmap.no_internet_or_no_image);
                    holder.progress_wheel.setVisibility(View.GONE);
                }
            }
        }
        // The cursor is closed only after both branches have checked its count; the callbacks use
        // thumbName, not the cursor.
        cur.close();

        return convertView;
    }
    /**
     * Holds the row's views; progress_wheel is hidden once an image or the placeholder is set.
     */
    public class ViewHolder {
        TextView tv_category;
        ImageView img_category;
        ProgressWheel progress_wheel;
    }

    /**
     * Copies src to dst with one transferTo call from offset 0 for the source's size, replacing
     * any existing dst. The input channel is opened before the try, so a missing src throws with
     * nothing to close, while a failure to open dst still closes the input in finally.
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
     * Same theme parsing as in AttributesAdapter: config setting 5 holds JSON whose primary,
     * secondary and background sections each give three listColor and three listfg numbers, copied
     * into the fields in that order. Failures are only printed and leave any fields not yet
     * assigned unchanged.
     */
    public void setColorCode() {
        try {
            DBAdapter dba = new DBAdapter(mContext);
            dba.open();
            Cursor cur = dba.getConfigSetting(5);
            dba.close();
            if (cur.getCount() > 0) {
                String Value = cur.getString(cur
                        .getColumnIndex("Value"));

                Gson gson = new Gson();
                ColorInfo colorInfo = gson.fromJson(
                        Value, ColorInfo.class);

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
            cur.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
