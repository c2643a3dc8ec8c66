/*
 * Logs a "Home Screen" view to the shared tracker each time the fragment is asked for its view.
 */
package decora.app_standard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * The home screen: it has no view of its own, so the activity's banner pager under
 * frame_container shows again.
 */
public class HomeFragment extends Fragment {

    private static final String TAG = "Home Screen";
    private Tracker mTracker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyApplication application = (MyApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName(TAG);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // No layout is inflated, so there is nothing for this fragment to colour or tear down.
        return null;
    }
}
