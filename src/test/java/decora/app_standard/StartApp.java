package decora.app_standard;

import android.widget.ListView;

import decora.app_standard.objects.ObjMenu;

import org.junit.Test;

/**
 * The start command (see README): a user's launch under Robolectric against the stand-in server,
 * printing what the home screen shows. Left out of the test run.
 */
public class StartApp extends AppTest {

    @Test
    public void start() {
        MainActivity main = launch();
        ListView menu = main.findViewById(R.id.lvMenu);
        System.out.println("Home screen of " + main.getString(R.string.app_name) + ", menu:");
        for (int i = 0; i < menu.getCount(); i++) {
            System.out.println("  " + ((ObjMenu) menu.getItemAtPosition(i)).TITLE);
        }
    }
}
