/*
 * Binds a list of news items to rows that show a title, a date and a thumbnail, with the text
 * colored from a theme stored as JSON in the app database. The caller passes items to addAll,
 * which replaces the whole list and refreshes the view; getView then reads the item at each
 * position. A row's thumbnail comes from the app's folder on external storage when a file is
 * there, from URLs.MEDIA_BASE through Picasso when the device is online, and from a placeholder
 * image otherwise. When the stored state contains "offline", a missing thumbnail is also
 * downloaded and copied into that folder, so later binds find it locally.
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

import decora.app_standard.R;
import decora.app_standard.gson.ColorInfo;
import decora.app_standard.objects.ObjNews;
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

public class NewsAdapter extends BaseAdapter
{

    /**
     * Backing list for getCount, getItem and getView; only addAll changes it.
     */
    private ArrayList<ObjNews> data = new ArrayList<ObjNews>();
    private LayoutInflater infalter;
    Context mContext;
    /**
     * Theme components passed to Color.rgb and filled by setColorCode. They stay 0 until a config
     * row is read, which draws black text. Only the background text trio is used by getView.
     */
    int primaryColorRed, primaryColorGreen, primaryColorBlue;
    int primaryTextRed, primaryTextGreen, primaryTextBlue;
    int secondaryColorRed, secondaryColorGreen, secondaryColorBlue;
    int secondaryTextRed, secondaryTextGreen, secondaryTextBlue;
    int backgroundColorRed, backgroundColorGreen, backgroundColorBlue;
    int backgroundTextRed, backgroundTextGreen, backgroundTextBlue;
    /**
     * The inflater is fetched once here and reused for every new row; the context serves
     * resources, the database and image loading.
     */
    public NewsAdapter(Context c)
    {
        infalter = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = c;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ObjNews getItem(int position)
    {
        return data.get(position);
    }

    /**
     * The id is the position itself, so ids shift whenever addAll replaces the list.
     */
    @Override
    public long getItemId(int i)
    {
        return i;
    }

    /**
     * The list is cleared first, then filled. If files is null, ArrayList.addAll throws, the
     * report is sent and the list is left empty instead of keeping the old items. The refresh runs
     * in either case.
     */
    public void addAll(ArrayList<ObjNews> files)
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
        ViewHolder holder;
        // A row is inflated only when the list has no recycled view. A recycled row carries its
        // holder in its tag, so the findViewById lookups happen once per row view.
        if (convertView == null)
        {
            // Colors are reloaded from the database only when a row is inflated. The shared fields
            // then serve every row bound afterwards, recycled ones included.
            setColorCode();
            convertView =   infalter.inflate(R.layout.row_news, null);
            holder      =   new ViewHolder();
            holder.iv_imgage = (ImageView)convertView.findViewById(R.id.tv_news_image);
            holder.tv_title = (TextView)convertView.findViewById(R.id.tv_news_title);
            holder.tv_date = (TextView)convertView.findViewById(R.id.tv_news_date);
            holder.progress_wheel = (ProgressWheel) convertView.findViewById(R.id.progress_wheel);
            convertView.setTag(holder);
        }
        else 
        {
            holder      =   (ViewHolder) convertView.getTag();
        }
        holder.tv_title.setText(data.get(position).TITLE);
        // Title and date both use the background text trio; for example, a stored listfg of [255,
        // 255, 255] gives white text.
        holder.tv_title.setTextColor(Color.rgb(backgroundTextRed, backgroundTextGreen, backgroundTextBlue));
        holder.tv_date.setText(data.get(position).TIME);
        holder.tv_date.setTextColor(Color.rgb(backgroundTextRed, backgroundTextGreen, backgroundTextBlue));
        // The callbacks below use the name taken here, at bind time: addAll may have replaced the
        // list by the time they run.
        final String thumb = data.get(position).THUMB;
        // The app state is read from the database on every bind, so a change of mode applies to
        // the next row drawn without rebuilding the adapter.
        DBAdapter dba = new DBAdapter(mContext);
        dba.open();
        String State = dba.appState();
        dba.close();
        // In offline mode, missing thumbnails are also downloaded into the app's folder on external storage
        if(State.toLowerCase().contains("offline"))
        {
            File folder = new File(Environment.getExternalStorageDirectory() + File.separator + mContext.getResources().getString(R.string.app_name));
            if (!folder.exists())
            {
                folder.mkdirs();
            }

            // The path is the storage root, then the app name, then THUMB unchanged. THUMB "a.jpg"
            // gives <root>/<app_name>/a.jpg, which is the same place the download below copies to.
            File file = new File(Environment.getExternalStorageDirectory(), "/" + mContext.getResources().getString(R.string.app_name) + "/" + data.get(position).THUMB);
            if (file.exists ())
            {
                Log.e("path",file.getPath());
                Log.e("file exist","true");
                final ViewHolder holder1=holder;
                // A local copy is decoded from disk. The progress wheel is hidden on success;
                // onError only logs.
                Picasso.with(mContext)
                        .load(Uri.fromFile(file))
                        .into(holder.iv_imgage, new com.squareup.picasso.Callback()
                        {
                            @Override
                            public void onSuccess()
                            {
                                Log.e("success","true");
                                holder1.progress_wheel.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError()
                            {
                                Log.e("success","false");
                            }
                        });
            }
            else
            {
                Log.e("path",file.getPath());
                Log.e("file exist","false");

                // With no local copy, the network is tried only when AppStatus reports the device
                // online. Otherwise the placeholder is shown at once.
                if (AppStatus.getInstance(mContext).isOnline())
                {
                    // This download and the Picasso load below request the same URL independently.
                    // The download only fills the local folder for later binds and does not feed
                    // this row's image.
                    AsyncHttpClient client = new AsyncHttpClient();
                    client.get(URLs.MEDIA_BASE + data.get(position).THUMB, new FileAsyncHttpResponseHandler(mContext)
                    {
                        @Override
                        public void onFailure(int i, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, File file)
                        {
                            Log.e("error",""+throwable.getMessage());
                        }

                        @Override
                        public void onSuccess(int i, cz.msebera.android.httpclient.Header[] headers, File file)
                        {
                            Log.e("file dowload",""+file.getAbsolutePath());
                            File mypath = new File(file.getAbsolutePath());
                            try
                            {
                                // The target is built from the captured thumb name and passed
                                // through isInsideFolder, so a name whose segments resolve outside
                                // the app folder is not copied. Copy errors are only printed.
                                File appFolder = new File(Environment.getExternalStorageDirectory(), mContext.getResources().getString(R.string.app_name));
                                File target = new File(appFolder, thumb);
                                if (isInsideFolder(appFolder, target))
                                {
                                    copyFile(mypath, target);
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    });
                    final ViewHolder holder1=holder;
                    // Picasso shows the server image for this row. On error the placeholder
                    // replaces it and the wheel is hidden, so the row stops spinning.
                    Picasso.with(mContext)

                            .load(URLs.MEDIA_BASE + data.get(position).THUMB)
                            .into(holder.iv_imgage, new com.squareup.picasso.Callback()
                            {
                                @Override
                                public void onSuccess()
                                {
                                    holder1.progress_wheel.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError()
                                {
                                    holder1.iv_imgage.setImageResource(R.mipmap.no_internet_or_no_image);
                                    holder1.progress_wheel.setVisibility(View.GONE);
                                    Log.e("e", URLs.MEDIA_BASE + thumb);
                                }
                            });
                }
                else
                {
                    holder.iv_imgage.setImageResource(R.mipmap.no_internet_or_no_image);
                    holder.progress_wheel.setVisibility(View.GONE);
                }
            }
        }
        else
        {
            // Outside offline mode the folder is still created and a local file still takes
            // precedence, but a missing thumbnail is not downloaded into it.
            File folder = new File(Environment.getExternalStorageDirectory() + File.separator + mContext.getResources().getString(R.string.app_name));
            if (!folder.exists())
            {
                folder.mkdirs();
            }

            File file = new File(Environment.getExternalStorageDirectory(), "/" + mContext.getResources().getString(R.string.app_name) + "/" + data.get(position).THUMB);
            if (file.exists ())
            {
                Log.e("path",file.getPath());
                Log.e("file exist","true");
                final ViewHolder holder1=holder;
                Picasso.with(mContext)
                        .load(Uri.fromFile(file))
                        .into(holder.iv_imgage, new com.squareup.picasso.Callback()
                        {
                            @Override
                            public void onSuccess()
                            {
                                Log.e("success","true");
                                holder1.progress_wheel.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError()
                            {
                                Log.e("success","false");
                            }
                        });
            }
            else
            {
                if (AppStatus.getInstance(mContext).isOnline())
                {
                    final ViewHolder holder1=holder;
                    Picasso.with(mContext)
                            .load(URLs.MEDIA_BASE + data.get(position).THUMB)
                            .into(holder.iv_imgage, new com.squareup.picasso.Callback()
                            {
                                @Override
                                public void onSuccess()
                                {
                                    holder1.progress_wheel.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError()
                                {
                                    holder1.iv_imgage.setImageResource(R.mipmap.no_internet_or_no_image);
                                    holder1.progress_wheel.setVisibility(View.GONE);
                                    Log.e("e", URLs.MEDIA_BASE + thumb);
                                }
                            });
                }
                else
                {
                    holder.iv_imgage.setImageResource(R.mipmap.no_internet_or_no_image);
                    holder.progress_wheel.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    /**
     * Holds a row's child views and is stored as the row's tag, so recycled rows skip the lookups.
     */
    public class ViewHolder
    {
        ImageView iv_imgage;
        ProgressWheel progress_wheel;
        TextView tv_title;
        TextView tv_date;
    }
    /**
     * Canonical paths resolve ".." and links. The appended separator keeps a sibling such as
     * <root>/AppX from matching <root>/App, and it means the folder itself does not count as
     * inside. Example: <root>/App/../b.jpg becomes <root>/b.jpg and fails the test.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }
    /**
     * One transferTo call from offset 0 copies the whole source and overwrites dst. The finally
     * block closes both channels, so the input is released even when the output cannot be opened.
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
     * Reads config setting 5 as JSON into ColorInfo and copies three RGB triples, one each for
     * primary, secondary and background. In each, listColor is the fill, listfg is the text, and
     * indexes 0, 1 and 2 are red, green and blue. Any exception, such as a null section or a list
     * shorter than three, is printed; fields assigned before the failure keep their new values,
     * and the rest keep their old ones.
     */
    public void setColorCode() {
        Cursor mCursor = null;
        try {
            DBAdapter dba = new DBAdapter(mContext);
            dba.open();
            mCursor = dba
                    .getConfigSetting(5);
            // The database is closed before the cursor is read; the cursor itself is closed in
            // finally.
            dba.close();
            // An empty result skips every assignment, so the fields keep their previous values,
            // which are zero on first use.
            if (mCursor.getCount() > 0) {

                String strvalue = mCursor.getString(mCursor.getColumnIndex("Value"));
                ColorInfo colorInfo = new Gson().fromJson(strvalue, ColorInfo.class);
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
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mCursor != null)
                mCursor.close();
        }
    }
}
