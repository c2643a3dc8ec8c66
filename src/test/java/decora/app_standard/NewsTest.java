package decora.app_standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import decora.app_standard.adapter.ImageAdapter;
import decora.app_standard.adapter.NewsAdapter;
import decora.app_standard.objects.ObjNews;
import decora.app_standard.objects.ObjNewsImage;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

public class NewsTest extends AppTest {

    /** Waits until the News screen's list is filled by its refresh, and returns it. */
    private static ListView newsList(MainActivity main) {
        waitFor(() -> main.findViewById(R.id.lvNews) != null
                && ((ListView) main.findViewById(R.id.lvNews)).getAdapter() != null);
        return main.findViewById(R.id.lvNews);
    }

    @Test
    public void newsListsNewestFirstAndDetailImageOpensPager() {
        MainActivity main = launch();
        openMenu(main, "News");
        ListView list = newsList(main);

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
        newsList(main);
        openMenu(main, "Brochures");
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, newsList(main).getCount());
    }

    @Test
    @Config(qualifiers = "fr")
    public void newsDatesReadOnAFrenchDevice() {
        MainActivity main = launch();
        openMenu(main, "News");
        ListView list = newsList(main);

        assertEquals("Spring collection", ((ObjNews) list.getItemAtPosition(0)).TITLE);
        assertEquals("18 juin 2024", ((ObjNews) list.getItemAtPosition(0)).TIME);
    }

    @Test
    public void aListReplacedWhileImagesLoadKeepsEachDownloadUnderItsOwnName() {
        MainActivity main = launch();
        openMenu(main, "News");
        ListView list = newsList(main);
        list.performItemClick(null, 0, 0);
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView images = detail.findViewById(R.id.lvImages);
        setSetting(6, "offline");

        // Two rows start their loads (news1.png is served, gone.png is not), then each list
        // shrinks to one item that is not served either.
        ArrayList<ObjNews> news = new ArrayList<>();
        ArrayList<ObjNewsImage> pictures = new ArrayList<>();
        for (String thumb : new String[]{"news1.png", "gone.png", "gone2.png"}) {
            news.add(new ObjNews());
            news.get(news.size() - 1).THUMB = thumb;
            pictures.add(new ObjNewsImage());
            pictures.get(pictures.size() - 1).THUMB = thumb;
        }
        NewsAdapter newsAdapter = (NewsAdapter) list.getAdapter();
        ImageAdapter imageAdapter = (ImageAdapter) images.getAdapter();
        newsAdapter.addAll(new ArrayList<>(news.subList(0, 2)));
        imageAdapter.addAll(new ArrayList<>(pictures.subList(0, 2)));
        newsAdapter.getView(0, null, list);
        View newsRow = newsAdapter.getView(1, null, list);
        imageAdapter.getView(0, null, images);
        View imageRow = imageAdapter.getView(1, null, images);
        newsAdapter.addAll(new ArrayList<>(news.subList(2, 3)));
        imageAdapter.addAll(new ArrayList<>(pictures.subList(2, 3)));

        File dir = new File(Environment.getExternalStorageDirectory(), main.getString(R.string.app_name));
        waitFor(() -> new File(dir, "news1.png").exists() && new File(dir, "M_THUMB_news1.png").exists()
                && newsRow.findViewById(R.id.progress_wheel).getVisibility() == View.GONE
                && imageRow.findViewById(R.id.progress_wheel).getVisibility() == View.GONE);
        assertFalse(new File(dir, "gone2.png").exists());
        assertFalse(new File(dir, "M_THUMB_gone2.png").exists());
    }
}
