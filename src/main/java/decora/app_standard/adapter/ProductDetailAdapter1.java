/*
 * Binds a grid of image items to cells that each hold one thumbnail and a progress wheel. addAll
 * replaces the list and refreshes; getView then resolves each cell's image from a local file named
 * "M_THUMB_" plus the item's THUMB in the app's folder on external storage, from URLs.MEDIA_BASE
 * under the same name when the device is online, or from a placeholder otherwise. In offline mode
 * a missing file is also downloaded and copied into that folder for later binds. The whole
 * per-cell lookup runs inside one try, so a failure there leaves the cell as it was and still
 * returns it.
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

public class ProductDetailAdapter1 extends BaseAdapter
{
    /**
     * Backing list for the grid; only addAll changes it.
     */
    private ArrayList<ObjNewsImage> data = new ArrayList<ObjNewsImage>();
    private LayoutInflater infalter;
    Context mContext;
    public ProductDetailAdapter1(Context c)
    {
        infalter = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext=c;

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
        return i;
    }

    /**
     * The list is cleared before copying. A null argument makes ArrayList.addAll throw, which is
     * reported and leaves the list empty; notifyDataSetChanged runs either way.
     */
    public void addAll(ArrayList<ObjNewsImage> files)
    {
        try {
            data.clear();
            data.addAll(files);
        }
        catch (Exception e){
            Utils.sendExceptionReport(e);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // A cell is inflated only when no recycled view is given; a recycled cell's holder comes
        // back from its tag.
        ViewHolder holder;
        if (convertView == null)
        {
            convertView =   infalter.inflate(R.layout.row_product_detail_gridview, null);
            holder      =   new ViewHolder();
            holder.ivThumb = (ImageView)convertView.findViewById(R.id.iv_gridview);
            holder.progress_wheel = (ProgressWheel) convertView.findViewById(R.id.progress_wheel);
            convertView.setTag(holder);
        }
        else
        {
            holder      =   (ViewHolder) convertView.getTag();
        }
        try {
            // The state is read from the database on every bind. Any exception from the database,
            // the file checks or the Picasso setup reaches the catch at the end.
            DBAdapter dba = new DBAdapter(mContext);
            dba.open();
            String State = dba.appState();
            dba.close();
            // In offline mode, missing thumbnails are also downloaded into the app's folder on external storage
            if (State.toLowerCase().contains("offline")) {
                File folder = new File(Environment.getExternalStorageDirectory() + File.separator + mContext.getResources().getString(R.string.app_name));
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                // Example: THUMB "x.png" gives <root>/<app_name>/M_THUMB_x.png, and the server URL
                // uses the same prefix, MEDIA_BASE + "M_THUMB_x.png".
                File file = new File(Environment.getExternalStorageDirectory(), "/" + mContext.getResources().getString(R.string.app_name) + "/" + "M_THUMB_" + data.get(position).THUMB);
                if (file.exists()) {
                    Log.e("path", file.getPath());
                    Log.e("file exist", "true");
                    final ViewHolder holder1 = holder;
                    Picasso.with(mContext)
                            .load(Uri.fromFile(file))
                            .into(holder.ivThumb, new com.squareup.picasso.Callback() {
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
                    Log.e("path", file.getPath());
                    Log.e("file exist", "false");
                    // When online, the download and the on-screen load run side by side; the
                    // download only stores the file for later binds.
                    if (AppStatus.getInstance(mContext).isOnline()) {
                        AsyncHttpClient client = new AsyncHttpClient();
                        // Captured here so both callbacks use the name of the item bound now, even
                        // if addAll replaces the list before they run.
                        final String thumb = data.get(position).THUMB;
                        client.get(URLs.MEDIA_BASE +"M_THUMB_" + thumb, new FileAsyncHttpResponseHandler(mContext) {
                            @Override
                            public void onFailure(int i, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, File file) {
                                Log.e("error", "" + throwable.getMessage());
                            }

                            @Override
                            public void onSuccess(int i, cz.msebera.android.httpclient.Header[] headers, File file) {
                                Log.e("file dowload", "" + file.getAbsolutePath());
                                File mypath = new File(file.getAbsolutePath());
                                try {
                                    File appFolder = new File(Environment.getExternalStorageDirectory(), mContext.getResources().getString(R.string.app_name));
                                    // THUMB is the one taken when the download started, so a
                                    // list replaced meanwhile does not rename the file.
                                    File target = new File(appFolder, "M_THUMB_" + thumb);
                                    // The file is copied only when the canonical target lies under
                                    // the app folder; otherwise nothing is copied.
                                    if (isInsideFolder(appFolder, target)) {
                                        copyFile(mypath, target);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // Only a non-null, non-empty THUMB is requested for display. Otherwise the
                        // cell keeps its current image and wheel.
                        if (data.get(position).THUMB != null && data.get(position).THUMB.length() > 0) {
                            final ViewHolder holder1 = holder;
                            Picasso.with(mContext)

                                    .load(URLs.MEDIA_BASE + "M_THUMB_" + data.get(position).THUMB)
                                    .into(holder.ivThumb, new com.squareup.picasso.Callback() {
                                        @Override
                                        public void onSuccess() {
                                            holder1.progress_wheel.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onError() {
                                            holder1.ivThumb.setImageResource(R.mipmap.no_internet_or_no_image);
                                            holder1.progress_wheel.setVisibility(View.GONE);
                                            Log.e("e", URLs.MEDIA_BASE + thumb);
                                        }
                                    });
                        }
                    } else {
                        // The device is offline and there is no local file, so the placeholder is
                        // set and the wheel hidden without any request.
                        holder.ivThumb.setImageResource(R.mipmap.no_internet_or_no_image);
                        holder.progress_wheel.setVisibility(View.GONE);
                    }
                }
            } else {
                // Outside offline mode nothing is downloaded into the folder. It is still created,
                // and a local file still takes precedence when present.
                File folder = new File(Environment.getExternalStorageDirectory() + File.separator + mContext.getResources().getString(R.string.app_name));
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                File file = new File(Environment.getExternalStorageDirectory(), "/" + mContext.getResources().getString(R.string.app_name) + "/" + "M_THUMB_" + data.get(position).THUMB);
                if (file.exists()) {
                    Log.e("path", file.getPath());
                    Log.e("file exist", "true");
                    final ViewHolder holder1 = holder;
                    Picasso.with(mContext)
                            .load(Uri.fromFile(file))
                            .into(holder.ivThumb, new com.squareup.picasso.Callback() {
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
                        final ViewHolder holder1 = holder;
                        Picasso.with(mContext)

                                .load(URLs.MEDIA_BASE +"M_THUMB_" + data.get(position).THUMB)
                                .into(holder.ivThumb, new com.squareup.picasso.Callback() {
                                    @Override
                                    public void onSuccess() {
                                        Log.e("success", "true");
                                        holder1.progress_wheel.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onError() {
                                        holder1.ivThumb.setImageResource(R.mipmap.no_internet_or_no_image);
                                        holder1.progress_wheel.setVisibility(View.GONE);
                                        Log.e("e", URLs.MEDIA_BASE + data.get(position).THUMB);
                                    }
                                });
                    } else {
                        holder.ivThumb.setImageResource(R.mipmap.no_internet_or_no_image);
                        holder.progress_wheel.setVisibility(View.GONE);
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Errors anywhere in the lookup are only printed; the cell view is still returned, so
            // the grid keeps drawing.
            e.printStackTrace();
        }
        return convertView;
    }
    /**
     * Canonical paths resolve ".." and links. The trailing separator stops a sibling such as
     * <root>/AppX from matching <root>/App, and it means the folder itself does not count as
     * inside.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }
    /**
     * One transferTo call from offset 0 copies every byte and replaces dst. The finally block
     * closes both channels, releasing the input even when the output cannot be opened.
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
     * Keeps a cell's views in its tag so recycled cells skip findViewById.
     */
    public class ViewHolder
    {
        ImageView ivThumb;
        ProgressWheel progress_wheel;
    }
}
