/*
 * Builds a titled page that shows web content. onCreateView locks portrait, logs a screen view to
 * the shared analytics Tracker, then setColorCode fills the colour fields from the stored theme
 * before init paints the views with them. The page source is chosen once per view creation by
 * connectivity: fragment argument "Data" gives the server path, "OfflineData" the asset path, and
 * "TITLE" the heading.
 */
package decora.app_standard;

import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import decora.app_standard.gson.ColorInfo;
import decora.app_standard.utils.AppStatus;

import library.decora.DBAdapter;
import library.decora.URLs;

/**
 * Shows the page named by "Data" from the media server when online, else the bundled page named
 * by "OfflineData".
 */
public class AboutFragment extends Fragment {
    private static final String TAG = "About";
    /**
     * Shared tracker from MyApplication, so every screen reports through the one instance it
     * creates.
     */
    private Tracker mTracker;

    LinearLayout ScreemBackground;
    WebView webView;
    TextView tvTitle;

    /**
     * Red, green and blue channels for the title bar, its text and the page background; they stay
     * 0, giving black, when no theme row exists or parsing fails.
     */
    int secondaryColorRed, secondaryColorGreen, secondaryColorBlue,
            secondaryTextRed, secondaryTextGreen, secondaryTextBlue,
            backgroundColorRed, backgroundColorGreen, backgroundColorBlue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        MyApplication application = (MyApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName(TAG);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Must run before init, which reads these fields when it sets colours.
        setColorCode();
        init(view);
        return view;
    }

    private void init(View view) {
        ScreemBackground = (LinearLayout) view.findViewById(R.id.screenbackground);
        ScreemBackground.setBackgroundColor(Color.rgb(backgroundColorRed, backgroundColorGreen, backgroundColorBlue));

        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText(getArguments().getString("TITLE"));
        tvTitle.setBackgroundColor(Color.rgb(secondaryColorRed, secondaryColorGreen, secondaryColorBlue));
        tvTitle.setTextColor(Color.rgb(secondaryTextRed, secondaryTextGreen, secondaryTextBlue));

        webView = (WebView) view.findViewById(R.id.webView);
        // Connectivity is checked only here, so a page loaded from the asset copy stays on it even
        // if the network returns while the view is shown.
        if (AppStatus.getInstance(getActivity()).isOnline()) {
            webView.loadUrl(URLs.MEDIA_BASE + getArguments().getString("Data"));
        } else {
            webView.loadUrl("file:///android_asset/" + getArguments().getString("OfflineData"));
        }
    }

    /**
     * Reads the JSON theme stored under config setting 5 and copies the first three entries of
     * each list as R, G, B. If a list holds fewer than three values, the exception is caught;
     * fields already set keep their values and the rest stay 0.
     */
    public void setColorCode() {
        try {
            DBAdapter dba = new DBAdapter(getActivity());
            dba.open();
            Cursor cur = dba.getConfigSetting(5);
            dba.close();
            if (cur.getCount() > 0) {
                String val = cur.getString(cur.getColumnIndex("Value"));
                ColorInfo colorInfo = new Gson().fromJson(val, ColorInfo.class);
                secondaryColorRed = colorInfo.secondaycolor.listColor.get(0);
                secondaryColorGreen = colorInfo.secondaycolor.listColor.get(1);
                secondaryColorBlue = colorInfo.secondaycolor.listColor.get(2);

                secondaryTextRed = colorInfo.secondaycolor.listfg.get(0);
                secondaryTextGreen = colorInfo.secondaycolor.listfg.get(1);
                secondaryTextBlue = colorInfo.secondaycolor.listfg.get(2);

                backgroundColorRed = colorInfo.bgcolor.listColor.get(0);
                backgroundColorGreen = colorInfo.bgcolor.listColor.get(1);
                backgroundColorBlue = colorInfo.bgcolor.listColor.get(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
