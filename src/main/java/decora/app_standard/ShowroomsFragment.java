package decora.app_standard;

import android.support.v4.app.Fragment;

public class ShowroomsFragment extends Fragment {
}
