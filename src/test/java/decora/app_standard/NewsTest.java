package decora.app_standard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import decora.app_standard.objects.ObjNews;
import decora.app_standard.objects.ObjNewsImage;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

public class NewsTest extends AppTest {

    @Test
    public void newsListsNewestFirstAndDetailImageOpensPager() {
        MainActivity main = launch();
        openMenu(main, "News");
        waitFor(() -> main.findViewById(R.id.lvNews) != null);
        ListView list = main.findViewById(R.id.lvNews);
        waitFor(() -> list.getAdapter() != null);

        assertEquals(2, list.getCount());
        assertEquals("Spring collection", ((ObjNews) list.getItemAtPosition(0)).TITLE);
        assertEquals("New showroom in Mumbai", ((ObjNews) list.getItemAtPosition(1)).TITLE);

        list.performItemClick(null, 0, 0);
        Intent detailIntent = shadowOf(main).getNextStartedActivity();
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, detailIntent).setup().get();
        assertEquals("Spring collection", ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("18 June 2024", ((TextView) detail.findViewById(R.id.tvDate)).getText().toString());
        assertEquals("Twelve new wall tiles join the range.", ((TextView) detail.findViewById(R.id.tvDesc)).getText().toString());
        ListView images = detail.findViewById(R.id.lvImages);
        assertEquals(2, images.getCount());

        images.performItemClick(null, 1, 1);
        Intent pagerIntent = shadowOf(detail).getNextStartedActivity();
        ArrayList<ObjNewsImage> all = (ArrayList<ObjNewsImage>) pagerIntent.getSerializableExtra("AllImage");
        assertEquals("news2b.png", all.get(1).THUMB);
        ViewPagerActivity pager = Robolectric.buildActivity(ViewPagerActivity.class, pagerIntent).setup().get();
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void newsKeepsItsCountAfterBack() {
        MainActivity main = launch();
        openMenu(main, "News");
        waitFor(() -> main.findViewById(R.id.lvNews) != null
                && ((ListView) main.findViewById(R.id.lvNews)).getAdapter() != null);
        openMenu(main, "Brochures");
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> main.findViewById(R.id.lvNews) != null
                && ((ListView) main.findViewById(R.id.lvNews)).getAdapter() != null);

        assertEquals(2, ((ListView) main.findViewById(R.id.lvNews)).getCount());
    }

    @Test
    @Config(qualifiers = "fr")
    public void newsDatesReadOnAFrenchDevice() {
        MainActivity main = launch();
        openMenu(main, "News");
        waitFor(() -> main.findViewById(R.id.lvNews) != null
                && ((ListView) main.findViewById(R.id.lvNews)).getAdapter() != null);
        ListView list = main.findViewById(R.id.lvNews);

        assertEquals("Spring collection", ((ObjNews) list.getItemAtPosition(0)).TITLE);
        assertEquals("18 juin 2024", ((ObjNews) list.getItemAtPosition(0)).TIME);
    }
}
