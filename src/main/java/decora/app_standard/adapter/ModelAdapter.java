/*
 * Feeds a list view with 3D model entries, showing each entry's name and a thumbnail. Callers fill
 * the list through addAll, which replaces its contents and asks the view to redraw. getView then
 * binds each row and tints the name with the background text colour that setColorCode reads from a
 * stored JSON colour setting. The thumbnail comes from a file in the app's folder on external
 * storage when one exists, otherwise from the media server while the device is online, and
 * otherwise from a placeholder image. When the stored app state contains "offline", a missing
 * thumbnail is also downloaded and copied into that folder through isInsideFolder and copyFile, so
 * later binds can read it locally.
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
import decora.app_standard.objects.Obj3DModel1;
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

public class ModelAdapter extends BaseAdapter {
    /**
     * Caches a row's child views in the row's tag, so a recycled row skips the findViewById
     * lookups and getView only rebinds content.
     */
    public class ViewHolder {
        ImageView img_category;
        TextView tv_category;
        ProgressWheel progress_wheel;
    }

    /**
     * Backing list for every position-based method; addAll is the only code here that changes it.
     */
    private ArrayList<Obj3DModel1> data = new ArrayList<Obj3DModel1>();

    private LayoutInflater infalter;

    Context mContext;

    /**
     * The context is kept for the database, resources, Picasso, the HTTP handler and the network
     * check; the inflater is fetched once so each new row reuses it.
     */
    public ModelAdapter(Context c) {
        infalter = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = c;
    }

    @Override
    public int getCount() {
        return this.data.size();
    }


    @Override
    public Obj3DModel1 getItem(int position) {
        // Positions outside 0..getCount()-1 throw IndexOutOfBoundsException from the list.
        return this.data.get(position);
    }


    @Override
    public long getItemId(int i) {
        // Ids are simply positions, so an id names a different model once addAll replaces the
        // list.
        return i;
    }


    /**
     * Replaces the whole list rather than appending.
     */
    public void addAll(ArrayList<Obj3DModel1> files) {
        try {
            // If files is null, clear has already run when addAll throws, so the adapter ends up
            // empty, the error is reported, and the view is still refreshed.
            this.data.clear();
            this.data.addAll(files);
        } catch (Exception ex) {
            Utils.sendExceptionReport(ex);
        }

        // Runs even after a failure, so the view always matches whatever the list holds.
        notifyDataSetChanged();
    }


    /**
     * Binds one row in this order: reuse or inflate the view, set the name and its colour, read
     * the app state, then choose where the thumbnail comes from. The image choice depends on two
     * tests: whether FILEURL already contains ".jpg", and whether the app state contains
     * "offline". Each of the four branches first tries the local file and then falls back to the
     * network or the placeholder.
     */
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            // Colors are reloaded only when a new row is inflated, not when a row is recycled. The
            // background text colours used below keep whatever the last load left.
            setColorCode();
            view = this.infalter.inflate(R.layout.row_product_categories, null);
            holder = new ViewHolder();
            holder.img_category = (ImageView) view.findViewById(R.id.img_category);
            holder.tv_category = (TextView) view.findViewById(R.id.tv_category);
            holder.progress_wheel = (ProgressWheel) view.findViewById(R.id.progress_wheel);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tv_category.setText(data.get(position).NAME);
        // With the colour fields still at their default of 0, this gives black text (Color.rgb(0,
        // 0, 0)).
        holder.tv_category.setTextColor(Color.rgb(backgroundTextRed, backgroundTextGreen, backgroundTextBlue));

        // The app state is read from the database on every bind, so a change takes effect on the
        // next row drawn without rebuilding the adapter.
        final DBAdapter dba = new DBAdapter(mContext);
        dba.open();
        final String appState = dba.appState();
        dba.close();
        // The callbacks below use the name taken here, at bind time: addAll may have replaced the
        // list by the time they run.
        final String fileUrl = data.get(position).FILEURL;
        // Thumbnails are stored locally as "M_THUMB_" + file url; ".jpg" is appended when missing
        if (data.get(position).FILEURL.contains(".jpg")) {
            // Offline mode: the thumbnail is also cached to disk when it is missing. The test
            // ignores case, so "Offline" or "OFFLINE_MODE" also match.
            if (appState.toLowerCase().contains("offline")) {
                File root = new File(Environment.getExternalStorageDirectory() + File.separator + mContext.getResources().getString(R.string.app_name));
                // Creates the app folder so that the later copy into it has a parent directory.
                if (!root.exists()) {
                    root.mkdirs();
                }
                // For example, a FILEURL of "chair.jpg" maps to <external storage>/<app
                // name>/M_THUMB_chair.jpg, and the same name is requested from the server under
                // URLs.MEDIA_BASE.
                final File file = new File(Environment.getExternalStorageDirectory(), "/" + mContext.getResources().getString(R.string.app_name) + "/M_THUMB_" + data.get(position).FILEURL);
                if (file.exists()) {
                    Log.e("path", file.getPath());
                    Log.e("file exist", "true");
                    // On success the spinner is hidden; on error only a log entry is written and
                    // the spinner stays as it is.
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
                } else {
                    Log.e("path", file.getPath());
                    Log.e("file exist", "false");
                    // The network is checked only when no local copy exists; without a connection
                    // the placeholder is shown straight away.
                    if (AppStatus.getInstance(mContext).isOnline()) {
                        AsyncHttpClient client = new AsyncHttpClient();
                        // Downloads the thumbnail into a file chosen by the HTTP library; the copy
                        // into the app folder happens in onSuccess, on the library's callback.
                        client.get(URLs.MEDIA_BASE + "M_THUMB_" + data.get(position).FILEURL, new FileAsyncHttpResponseHandler(mContext) {
                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                                Log.e("error", "" + throwable.getMessage());
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, File response) {
                                Log.e("file dowload", "" + response.getAbsolutePath());
                                File mypath = new File(response.getAbsolutePath());
                                try {
                                    File appDir = new File(Environment.getExternalStorageDirectory(), mContext.getResources().getString(R.string.app_name));
                                    // The target name is built from the fileUrl captured at bind
                                    // time rather than from data.get(position), which may point at
                                    // another model by the time the callback runs.
                                    File target = new File(appDir, "M_THUMB_" + fileUrl);
                                    // Copies only when the resolved target sits under the app
                                    // folder. A FILEURL containing "../" would resolve elsewhere
                                    // and is logged instead of written.
                                    if (isInsideFolder(appDir, target)) {
                                        copyFile(mypath, target);
                                    } else {
                                        Log.e("error", "invalid file name");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                        // Displays the image from the server in parallel with the download, so the
                        // row does not wait for the copy to finish; this is a separate request
                        // from the one above.
                        Picasso.with(mContext).load(URLs.MEDIA_BASE + "M_THUMB_" + data.get(position).FILEURL).into(holder.img_category, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                holder.progress_wheel.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                                holder.img_category.setImageResource(R.mipmap.no_internet_or_no_image);
                                holder.progress_wheel.setVisibility(View.GONE);
                                Log.e("e", URLs.MEDIA_BASE + "M_THUMB_" + fileUrl);
                            }
                        });
                    } else {
                        holder.img_category.setImageResource(R.mipmap.no_internet_or_no_image);
                        holder.progress_wheel.setVisibility(View.GONE);
                    }
                }
            } else {
                // Online mode reuses a thumbnail that is already on disk but never saves a new
                // one; the mkdirs call only makes sure the folder exists.
                File root = new File(Environment.getExternalStorageDirectory() + File.separator + mContext.getResources().getString(R.string.app_name));
                if (!root.exists()) {
                    root.mkdirs();
                }
                File file = new File(Environment.getExternalStorageDirectory(), "/" + mContext.getResources().getString(R.string.app_name) + "/M_THUMB_" + data.get(position).FILEURL);
                if (file.exists()) {
                    Log.e("path", file.getPath());
                    Log.e("file exist", "true");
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
                } else {
                    // In online mode a missing local file leads only to a network load, so the
                    // thumbnail is fetched again on every bind until some offline bind has cached
                    // it.
                    if (AppStatus.getInstance(mContext).isOnline()) {
                        Picasso.with(mContext).load(URLs.MEDIA_BASE + "M_THUMB_" + data.get(position).FILEURL).into(holder.img_category, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                holder.progress_wheel.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                                holder.img_category.setImageResource(R.mipmap.no_internet_or_no_image);
                                holder.progress_wheel.setVisibility(View.GONE);
                                Log.e("e", URLs.MEDIA_BASE + "M_THUMB_" + fileUrl);
                            }
                        });
                    } else {
                        holder.img_category.setImageResource(R.mipmap.no_internet_or_no_image);
                        holder.progress_wheel.setVisibility(View.GONE);
                    }
                }
            }
        }else {
            // The same four-way choice for names without ".jpg": the extension is appended to the
            // local file name, the download URL, the copy target and the logged URL alike, so all
            // four stay consistent.
            if (appState.toLowerCase().contains("offline")) {
                File root = new File(Environment.getExternalStorageDirectory() + File.separator + mContext.getResources().getString(R.string.app_name));
                if (!root.exists()) {
                    root.mkdirs();
                }
                // For example, a FILEURL of "sofa" maps to the local file M_THUMB_sofa.jpg and to
                // the URL MEDIA_BASE + "M_THUMB_sofa.jpg".
                final File file = new File(Environment.getExternalStorageDirectory(), "/" + mContext.getResources().getString(R.string.app_name) + "/M_THUMB_" + data.get(position).FILEURL + ".jpg");
                if (file.exists()) {
                    Log.e("path", file.getPath());
                    Log.e("file exist", "true");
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
                } else {
                    Log.e("path", file.getPath());
                    Log.e("file exist", "false");
                    if (AppStatus.getInstance(mContext).isOnline()) {
                        AsyncHttpClient client = new AsyncHttpClient();
                        client.get(URLs.MEDIA_BASE + "M_THUMB_" + data.get(position).FILEURL+".jpg", new FileAsyncHttpResponseHandler(mContext) {
                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                                Log.e("error", "" + throwable.getMessage());
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, File response) {
                                Log.e("file dowload", "" + response.getAbsolutePath());
                                File mypath = new File(response.getAbsolutePath());
                                try {
                                    File appDir = new File(Environment.getExternalStorageDirectory(), mContext.getResources().getString(R.string.app_name));
                                    // Must match the name checked on the first line of this
                                    // branch, or the cached copy would never be found on later
                                    // binds.
                                    File target = new File(appDir, "M_THUMB_" + fileUrl + ".jpg");
                                    if (isInsideFolder(appDir, target)) {
                                        copyFile(mypath, target);
                                    } else {
                                        Log.e("error", "invalid file name");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                        Picasso.with(mContext).load(URLs.MEDIA_BASE + "M_THUMB_" + data.get(position).FILEURL+".jpg").into(holder.img_category, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                holder.progress_wheel.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                                holder.img_category.setImageResource(R.mipmap.no_internet_or_no_image);
                                holder.progress_wheel.setVisibility(View.GONE);
                                Log.e("e", URLs.MEDIA_BASE + "M_THUMB_" + fileUrl+".jpg");
                            }
                        });
                    } else {
                        holder.img_category.setImageResource(R.mipmap.no_internet_or_no_image);
                        holder.progress_wheel.setVisibility(View.GONE);
                    }
                }
            } else {
                // Online mode for names without ".jpg": reads the local copy if present and
                // otherwise loads from the server, without writing anything to disk.
                File root = new File(Environment.getExternalStorageDirectory() + File.separator + mContext.getResources().getString(R.string.app_name));
                if (!root.exists()) {
                    root.mkdirs();
                }
                File file = new File(Environment.getExternalStorageDirectory(), "/" + mContext.getResources().getString(R.string.app_name) + "/M_THUMB_" + data.get(position).FILEURL + ".jpg");
                if (file.exists()) {
                    Log.e("path", file.getPath());
                    Log.e("file exist", "true");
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
                } else {
                    if (AppStatus.getInstance(mContext).isOnline()) {
                        Picasso.with(mContext).load(URLs.MEDIA_BASE + "M_THUMB_" + data.get(position).FILEURL + ".jpg").into(holder.img_category, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                holder.progress_wheel.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                                holder.img_category.setImageResource(R.mipmap.no_internet_or_no_image);
                                holder.progress_wheel.setVisibility(View.GONE);
                                Log.e("e", URLs.MEDIA_BASE + "M_THUMB_" + fileUrl + ".jpg");
                            }
                        });
                    } else {
                        holder.img_category.setImageResource(R.mipmap.no_internet_or_no_image);
                        holder.progress_wheel.setVisibility(View.GONE);
                    }
                }
            }
        }
        // The same view is returned whether it was reused or newly inflated; the image loads
        // complete later through their callbacks.
        return view;
    }

    /**
     * Both paths are made canonical, which resolves "..", "." and symbolic links, before the
     * prefix test. Canonicalising can throw IOException, and callers catch it.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        // The trailing separator stops a sibling folder from passing the test. With folder
        // /sdcard/App, the file /sdcard/AppX/f does not start with "/sdcard/App/" and is rejected,
        // and /sdcard/App/../f resolves to /sdcard/f and is rejected as well.
        String base = folder.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Copies src over dst, creating or truncating dst, with a single channel transfer of the whole
     * source size.
     */
    public static void copyFile(File src, File dst) throws IOException {
        System.out.println("copying files");
        // The input is opened outside the try, so if src cannot be opened the method throws before
        // any output file is created.
        FileChannel inChannel = new FileInputStream(src).getChannel();
        FileChannel outChannel = null;
        try {
            // If dst cannot be opened, outChannel stays null and the finally block closes only the
            // input.
            outChannel = new FileOutputStream(dst).getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } finally {

            // Both channels are closed in the finally block whether or not the transfer succeeds;
            // any exception then propagates to the caller.
            if (inChannel != null)
                inChannel.close();

            if (outChannel != null)
                outChannel.close();

        }
    }

    /**
     * Three RGB triples per color group (primary, secondary, bg), each with a color and a
     * foreground. Only the background text colour is used in this class. All stay 0 until
     * setColorCode succeeds.
     */
    int primaryColorRed, primaryColorGreen, primaryColorBlue,
            secondaryColorRed, secondaryColorGreen, secondaryColorBlue,
            primaryTextRed, primaryTextGreen, primaryTextBlue,
            secondaryTextRed, secondaryTextGreen, secondaryTextBlue,
            backgroundColorRed, backgroundColorGreen, backgroundColorBlue,
            backgroundTextRed, backgroundTextGreen, backgroundTextBlue;

    /**
     * Loads config setting 5, a JSON string in the "Value" column, into the colour fields. Each
     * group holds listColor and listfg lists read as [red, green, blue] at indices 0, 1 and 2.
     */
    public void setColorCode() {
        try {
            DBAdapter dba = new DBAdapter(mContext);
            dba.open();
            // The database is closed straight after the query, and the returned cursor is read
            // after that.
            Cursor cursor = dba.getConfigSetting(5);
            dba.close();
            // With no rows, the fields keep their current values, which are 0 on the first call.
            if (cursor.getCount() > 0) {
                String colorcode = cursor.getString(cursor.getColumnIndex("Value"));
                // Gson maps the JSON onto ColorInfo. A missing group or a list with fewer than
                // three entries throws inside the try, and that leaves the fields assigned so far
                // changed and the rest unchanged.
                ColorInfo colorInfo = new Gson().fromJson(colorcode, ColorInfo.class);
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
            // Skipped when an exception is thrown earlier in the block, since it is not in a
            // finally clause.
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
