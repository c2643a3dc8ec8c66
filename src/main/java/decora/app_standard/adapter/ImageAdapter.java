/*
 * Binds ObjNewsImage entries to image-only rows, each showing a progress wheel until the picture
 * arrives or a placeholder replaces it. For every bind, getView reads the app state from DBAdapter
 * and first looks for <external storage>/<app_name>/M_THUMB_<THUMB> on disk, loading it with
 * Picasso. On a miss with a connection, it loads the same name from URLs.MEDIA_BASE. When the
 * state contains "offline", it also downloads that file and copies it into the folder, checked by
 * isInsideFolder, so the next bind finds it locally. addAll replaces the list and refreshes the
 * view.
 */
package decora.app_standard.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import decora.app_standard.R;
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

public class ImageAdapter extends BaseAdapter
{
    /**
     * Backing list, replaced as a whole by addAll. getView reads it by position, so positions must
     * be below getCount().
     */
    private ArrayList<ObjNewsImage> data = new ArrayList<ObjNewsImage>();
    private LayoutInflater infalter;
    Context mContext;

    public ImageAdapter(Context c)
    {
        // The context serves database, resource and Picasso calls; the inflater is fetched once
        // here.
        infalter     = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = c;
    }

    @Override
    public int getCount()
    {
        return data.size();
    }

    @Override
    public ObjNewsImage getItem(int position)
    {
        return data.get(position);
    }

    @Override
    public long getItemId(int i)
    {
        // The id equals the position, so it does not follow an item when addAll reorders the list.
        return i;
    }
    /**
     * add all items in arraylist and notifying UI about changes
     * @param files is used to store images
     */
    public void addAll(ArrayList<ObjNewsImage> files)
    {
        // If files is null, the clear has already run, so the list ends up empty, the error is
        // reported and the view is still told to refresh.
        try
        {
            data.clear();
            data.addAll(files);
        }
        catch (Exception e)
        {
            Utils.sendExceptionReport(e);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so layout params set on the row root in XML are ignored.
            convertView = infalter.inflate(R.layout.row_individual_news_content, null);
            holder = new ViewHolder();
            holder.ivNewsThumb = (ImageView) convertView.findViewById(R.id.ivNewsImg);
            holder.progress_wheel = (ProgressWheel) convertView.findViewById(R.id.progress_wheel);
            // The tag carries the holder, so recycled rows reuse their looked-up views.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The callbacks below use the name taken here, at bind time: addAll may have replaced the
        // list by the time they run.
        final String thumb = data.get(position).THUMB;
        // The state is re-read from the database on each bind. Lowercasing lets "OFFLINE" or
        // "Offline" match the contains check as well.
        DBAdapter dba = new DBAdapter(mContext);
        dba.open();
        String appState = dba.appState();
        dba.close();

        if (appState.toLowerCase().contains("offline")) {
            // Ensures the app folder exists before the download copy writes into it. The mkdirs
            // result is not checked.
            File dir = new File(Environment.getExternalStorageDirectory() + File.separator + mContext.getResources().getString(R.string.app_name));
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // Local path of the thumbnail. A null THUMB is concatenated as "null", giving
            // M_THUMB_null.
            File file = new File(Environment.getExternalStorageDirectory(), "/" + mContext.getResources().getString(R.string.app_name) + "/M_THUMB_" + data.get(position).THUMB);
            if (file.exists()) {
                Log.e("path", file.getPath());
                Log.e("file exist", "true");

                final ViewHolder holder1 = holder;
                Picasso.with(mContext).load(Uri.fromFile(file)).into(holder.ivNewsThumb, new com.squareup.picasso.Callback() {

                    @Override
                    public void onSuccess() {
                        Log.e("success", "true");
                        // Only success hides the wheel; onError below only logs, so the wheel
                        // keeps spinning.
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

                // A miss with no connection goes to the else, which shows the placeholder and
                // hides the wheel.
                if (AppStatus.getInstance(mContext).isOnline()) {

                    /***
                     * Save Image Starts
                     ***/

                    AsyncHttpClient client = new AsyncHttpClient();
                    // The asynchronous download runs in parallel with the direct Picasso load
                    // below; neither waits for the other.
                    client.get(URLs.MEDIA_BASE+"M_THUMB_"+data.get(position).THUMB, new FileAsyncHttpResponseHandler(mContext) {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                            Log.e("error",""+throwable.getMessage());
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, File response) {
                            // Copy the downloaded file into the app's folder on external storage
                            Log.e("file dowload",""+response.getAbsolutePath());
                            File mypath = new File(response.getAbsolutePath());
                            try {
                                File folder = new File(Environment.getExternalStorageDirectory(), mContext.getResources().getString(R.string.app_name));
                                File target = new File(folder, "M_THUMB_" + thumb);
                                // The canonical target must lie inside the app folder. For
                                // example, THUMB "/../../x" canonicalises to <external storage>/x
                                // and is only logged, not copied.
                                if (isInsideFolder(folder, target)) {
                                    copyFile(mypath, target);
                                } else {
                                    Log.e("error", "invalid file name");
                                }

                            }catch (Exception e){
                                // Copy failures are printed only; the row is already being filled
                                // by the Picasso request.
                                e.printStackTrace();
                            }
                        }
                    });

                    /***
                     * Save Image Ends
                     ***/

                    final ViewHolder holder1 = holder;
                    Picasso.with(mContext).load(URLs.MEDIA_BASE + "M_THUMB_" + data.get(position).THUMB).into(holder.ivNewsThumb, new com.squareup.picasso.Callback() {

                        @Override
                        public void onSuccess() {
                            holder1.progress_wheel.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            // On error, the placeholder also overwrites any image left on a
                            // recycled row.
                            holder1.ivNewsThumb.setImageResource(R.mipmap.no_internet_or_no_image);
                            holder1.progress_wheel.setVisibility(View.GONE);
                            Log.e("Error", URLs.MEDIA_BASE + "M_THUMB_" + thumb);
                        }
                    });

                } else {
                    holder.ivNewsThumb.setImageResource(R.mipmap.no_internet_or_no_image);
                    holder.progress_wheel.setVisibility(View.GONE);
                }
            }
        } else {
            // Online state: the same disk-first lookup, but a miss never writes the file to disk.
            File dir = new File(Environment.getExternalStorageDirectory() + File.separator + mContext.getResources().getString(R.string.app_name));
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File file = new File(Environment.getExternalStorageDirectory(), "/" + mContext.getResources().getString(R.string.app_name) + "/M_THUMB_" + data.get(position).THUMB);
            if (file.exists()) {
                Log.e("path", file.getPath());
                Log.e("file exist", "true");

                final ViewHolder holder1 = holder;
                Picasso.with(mContext).load(Uri.fromFile(file)).into(holder.ivNewsThumb, new com.squareup.picasso.Callback() {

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
                // Loads from URLs.MEDIA_BASE whenever a connection exists; the else shows the
                // placeholder instead.
                if (AppStatus.getInstance(mContext).isOnline()) {

                    final ViewHolder holder1 = holder;
                    Picasso.with(mContext).load(URLs.MEDIA_BASE + "M_THUMB_" + data.get(position).THUMB).into(holder.ivNewsThumb, new com.squareup.picasso.Callback() {

                        @Override
                        public void onSuccess() {
                            holder1.progress_wheel.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            holder1.ivNewsThumb.setImageResource(R.mipmap.no_internet_or_no_image);
                            holder1.progress_wheel.setVisibility(View.GONE);
                            Log.e("Error", URLs.MEDIA_BASE + "M_THUMB_" + thumb);
                        }
                    });

                } else {
                    holder.ivNewsThumb.setImageResource(R.mipmap.no_internet_or_no_image);
                    holder.progress_wheel.setVisibility(View.GONE);
                }
            }
        }

        return convertView;
    }

    /**
     * Copies src to dst with a single transferTo over src's full size, replacing any existing dst.
     * The parent folder must already exist; getView creates it before downloading. If opening dst
     * throws, the finally block still closes the input channel.
     */
    public static void copyFile(File src, File dst) throws IOException {

        System.out.println("copying files");
        FileChannel inChannel = new FileInputStream(src).getChannel();
        FileChannel outChannel = null;

        try{
            outChannel = new FileOutputStream(dst).getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
        }
        finally{
            if (inChannel != null)
            {
                inChannel.close();
            }
            if (outChannel != null)
            {
                outChannel.close();
            }
        }
    }

    /**
     * The trailing separator stops a sibling such as <app_name>2 from passing as inside
     * <app_name>.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException
    {
        String base = folder.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * The two row views, found once at inflate time.
     */
    public class ViewHolder
    {
        ImageView ivNewsThumb;
        ProgressWheel progress_wheel;
    }
}
