/*
 * Plays one video found by the id passed in the intent, with the title shown on a buffering
 * dialog. onCreate reports the screen view, looks up the database row, and builds the media URI
 * from URLs.MEDIA_BASE plus the path in that row. It then shows the dialog and waits for the
 * VideoView to prepare before it starts playback. Both the prepared and the error listeners
 * dismiss the dialog. Of the OnCallBackListener methods, only callQueryFailedCallBack does work:
 * it sends each stored failed-query string to analytics and then clears the stored and in-memory
 * lists.
 */
package decora.app_standard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.MediaController;
import android.widget.VideoView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import library.decora.DBAdapter;
import library.decora.OnCallBackListener;
import library.decora.URLs;

public class VideoViewActivity extends Activity implements OnCallBackListener {

    VideoView Videoview;
    ProgressDialog pDialog;
    String videoUrl,name,id;

    /**
     * Sent as the analytics screen name for this activity.
     */
    private static final String TAG = "Video View";
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoview);

        // Obtain the shared Tracker instance.
        MyApplication application = (MyApplication) getApplication();
        mTracker = application.getDefaultTracker();

        sendScreenImageName();

        Bundle b = getIntent().getExtras();
        id = b.getString("ID");
        name = b.getString("TITLE");

        DBAdapter dba = new DBAdapter(VideoViewActivity.this);

        dba.open();

        Cursor c = dba.getProjectListing(id);
        // Column index 2 of the first listing row is taken as a path relative to URLs.MEDIA_BASE.
        videoUrl = c.getString(2);
        c.close();

        dba.close();

        Videoview = (VideoView) findViewById(R.id.videoView);

        // Not cancelable; dismissed in onPrepared when playback is ready, or when the video
        // cannot be set up or played.
        pDialog = new ProgressDialog(VideoViewActivity.this);
        pDialog.setTitle(name);
        pDialog.setMessage("Buffering...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();

        try {
            MediaController mediacontroller = new MediaController(this);
            mediacontroller.setAnchorView(Videoview);


            // Get the URL from String VideoURL
            Uri video = Uri.parse(URLs.MEDIA_BASE + videoUrl);
            Videoview.setMediaController(mediacontroller);
            // Setting the URI starts async preparation. Playback begins only in onPrepared below.
            Videoview.setVideoURI(video);

        } catch (Exception e) {
            pDialog.dismiss();
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }

        Videoview.requestFocus();
        // The dialog stays up until this fires, and start() is called only once the player is
        // ready.
        Videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            // Close the progress bar and play the video
            public void onPrepared(MediaPlayer mp) {
                pDialog.dismiss();
                Videoview.start();
            }
        });
        Videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                pDialog.dismiss();
                // Returning false passes the error on to VideoView's own error handling after the
                // dialog is closed.
                return false;
            }
        });
    }

    private void sendScreenImageName(){
        mTracker.setScreenName(TAG);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * No action for this screen.
     */
    @Override
    public void callRegisterCallBack(String userid, boolean isSuccess) {

    }

    @Override
    public void callGetDataCallBack(String timestamp, Throwable exception,
                                    boolean isSuccess) {

    }

    @Override
    public void callQueryFailedCallBack(boolean isSuccess) {
        // Runs only when the callback reports success.
        if (isSuccess == true) {
            // Report each stored failed query to analytics, then clear the stored list.
            SharedPreferences prefs = getSharedPreferences("yourPrefsKey", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();

            // An empty set stands in when the key was never written.
            Set<String> set = prefs.getStringSet("yourKey", new HashSet<String>());

            // The set is copied into a list so its entries can be read by index. The order follows
            // the set's iteration.
            List<String> yourStrings = new ArrayList<>(set);

            for(int i=0;i<yourStrings.size();i++) {
                try {
                    // Throws a NullPointerException so the failure is printed with a stack trace.
                    throw null;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Each stored string becomes the description of one non-fatal exception hit.
                    mTracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(yourStrings.get(i))
                            .setFatal(false)
                            .build());
                }
            }
            set = null;

            // Putting a null set removes the key, so later reads fall back to the empty default
            // above.
            edit.putStringSet("yourKey", set);
            edit.apply();


            // Also clears the in-memory list of failed queries, so it matches the removed
            // preference.
            URLs.FailedQueries.clear();

        }

    }

    /**
     * No action for this screen.
     */
    @Override
    public void callGetConfigCallBack(boolean isSuccess) {

    }
}
