package decora.app_standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import decora.app_standard.objects.ObjMenu;

import org.junit.Test;

public class LaunchTest extends AppTest {

    @Test
    public void firstLaunchSignsInSyncsAndShowsTheServedMenu() {
        int registered = server.received("Register").size();
        MainActivity main = launch();

        assertTrue(server.received("Register").size() > registered);
        ListView menu = main.findViewById(R.id.lvMenu);
        assertEquals(12, menu.getCount());
        assertEquals("Products", ((ObjMenu) menu.getItemAtPosition(1)).TITLE);
        assertFalse(main.isFinishing());
    }

    @Test
    public void secondLaunchWithCurrentDataStillReachesHome() {
        launch();
        MainActivity again = launch();

        assertEquals(12, ((ListView) again.findViewById(R.id.lvMenu)).getCount());
    }
}
