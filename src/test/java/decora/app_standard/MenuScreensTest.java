package decora.app_standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import decora.app_standard.objects.Obj3DModel1;
import decora.app_standard.objects.ObjBrochure;
import decora.app_standard.objects.ObjMenu;
import decora.app_standard.objects.ObjShowRoom;
import decora.app_standard.utils.SelectForVisualization;

import java.time.Duration;

import library.decora.DBAdapter;
import library.decora.URLs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class MenuScreensTest extends AppTest {

    /** Taps the drawer entry and returns the view of the fragment it shows. */
    static View show(MainActivity main, String label) {
        return openMenu(main, label).getView();
    }

    @Test
    public void logoTapShowsTheHomeScreenWithItsBannersRotating() {
        MainActivity main = launch();
        ImageView logo = main.findViewById(R.id.ivLogo);
        waitFor(() -> logo.getDrawable() != null);
        show(main, "Brochures");
        logo.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup frame = main.findViewById(R.id.frame_container);
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment);
        assertEquals(1, frame.getChildCount());
        assertSame(pager, frame.getChildAt(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void brochuresAreListedAndATapViewsTheFile() {
        MainActivity main = launch();
        ListView list = show(main, "Brochures").findViewById(R.id.listView);

        assertEquals(2, list.getCount());
        assertEquals("Tile Catalogue", ((ObjBrochure) list.getItemAtPosition(0)).NAME);
        list.performItemClick(null, 0, 0);
        Intent viewIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewIntent.getAction());
        assertEquals(URLs.MEDIA_BASE + "catalogue.pdf", viewIntent.getDataString());
    }

    @Test
    public void showroomsAreListedWithTheirStoreTypes() {
        MainActivity main = launch();
        ListView list = show(main, "Showrooms").findViewById(R.id.listView);

        assertEquals(2, list.getCount());
        ObjShowRoom first = (ObjShowRoom) list.getItemAtPosition(0);
        assertEquals("Decor Studio", first.NAME);
        assertEquals("Showroom,Dealer", first.TYPEID);
        assertEquals("S. Iyer", ((ObjShowRoom) list.getItemAtPosition(1)).CONTACT_PERSON);
    }

    @Test
    public void aboutShowsTheServedPageOnlineAndTheBundledPageOffline() throws Exception {
        MainActivity main = launch();
        WebView online = show(main, "About Us").findViewById(R.id.webView);
        assertEquals(URLs.MEDIA_BASE + "About.html", shadowOf(online).getLastLoadedUrl());

        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        WebView offline = show(main, "Contact Us").findViewById(R.id.webView);
        assertEquals("file:///android_asset/Contact.html", shadowOf(offline).getLastLoadedUrl());
        main.getAssets().open("Contact.html").close();
    }

    @Test
    public void inquiryIsRefusedWithAnEmptyFieldAndPostedWhenComplete() {
        MainActivity main = launch();
        View form = show(main, "Inquiry");
        int posted = server.received("SubmitInquiry").size();
        int[] ids = {R.id.edtName, R.id.edtEmail, R.id.edtPhone, R.id.edtSubject, R.id.edtAddress};
        String[] values = {"Asha", "asha@example.com", "9800000009", "Tiles", "Pune"};
        for (int i = 0; i < ids.length; i++) {
            ((TextView) form.findViewById(ids[i])).setText(values[i]);
        }
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Fill All Details", ShadowToast.getTextOfLatestToast());

        ((TextView) form.findViewById(R.id.edtMessage)).setText("Need a quote");
        form.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> "Inquiry Submitted Successfully.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(posted + 1, server.received("SubmitInquiry").size());
        assertTrue(server.received("SubmitInquiry").get(posted).contains("Need a quote"));
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRoomFromTheListOpensTheViewerWhichGetsTilesAndUnitAfterLoading() {
        SelectForVisualization.DivTag.clear();
        SelectForVisualization.DivTag.add("p1a-30X60_");
        MainActivity main = launch();
        ListView list = show(main, "3D Room").findViewById(R.id.listView);
        assertEquals("Living Room", ((Obj3DModel1) list.getItemAtPosition(0)).NAME);
        list.performItemClick(null, 0, 0);

        Intent intent = shadowOf(main).getNextStartedActivity();
        VisaulizationActivity1 viewer = Robolectric.buildActivity(VisaulizationActivity1.class, intent).setup().get();
        WebView web = viewer.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(web);
        assertTrue(shadow.getLastLoadedUrl().endsWith("?id=1"));
        shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
        String script = shadow.getLastEvaluatedJavascript();
        assertTrue(script, script.contains("assignUnitMultiplier('cm')") && script.contains("parseTilesData('p1a-30X60')"));
        SelectForVisualization.DivTag.clear();
    }

    @Test
    public void setting14DropsNewsAndThe3DRoomAndHidesTheCart() {
        launch();
        setSetting(14, "news,virtualroom,order");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        ListView menu = main.findViewById(R.id.lvMenu);
        assertEquals(10, menu.getCount());
        for (int i = 0; i < menu.getCount(); i++) {
            String title = ((ObjMenu) menu.getItemAtPosition(i)).TITLE;
            assertFalse(title, title.equals("News") || title.equals("3D Room"));
        }
        assertEquals(View.GONE, main.findViewById(R.id.tvCartIcon).getVisibility());
    }

    @Test
    public void aMenuEntryOfAnUnhandledKindChangesNoScreen() {
        launch();
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase(DBAdapter.DATABASE_NAME, Context.MODE_PRIVATE, null);
        db.execSQL("UPDATE BrandSettings SET Value=? || substr(Value, 2) WHERE ID=?", new Object[]{
                "[{\"Label\":\"Odd\",\"TypeId\":\"3\",\"TypeProperty\":\"2\",\"IconPath\":\"x\",\"FontFamily\":\"IcoMoon-Free.ttf\"},", 10});
        db.close();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        show(main, "Brochures");
        assertTrue(openMenu(main, "Odd") instanceof BrochureFragment);

        CategoryDetailActivity projects = CatalogueTest.openProjects(main);
        main.findViewById(R.id.tvCartIcon).performClick();
        AddedProductsActivity cart = Robolectric.buildActivity(AddedProductsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        for (FragmentActivity screen : new FragmentActivity[]{projects, cart}) {
            ListView menu = screen.findViewById(R.id.lvMenu);
            assertEquals("Odd", ((ObjMenu) menu.getItemAtPosition(0)).TITLE);
            menu.performItemClick(null, 0, 0);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(screen.getSupportFragmentManager().findFragmentById(R.id.frame_container));
        }
    }

    @Test
    public void showroomRowsCloseTheirSettingsCursor() {
        ListView list = show(launch(), "Showrooms").findViewById(R.id.listView);
        list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        assertEquals("[]", CatalogueTest.cursorsLeftOpenBy("ShowroomListAdapter").toString());
    }

    @Test
    public void aBrochureWhoseThumbnailRowIsGoneKeepsTheDefaultImage() {
        MainActivity main = launch();
        ListView list = show(main, "Brochures").findViewById(R.id.listView);
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase(DBAdapter.DATABASE_NAME, Context.MODE_PRIVATE, null);
        db.execSQL("DELETE FROM Media WHERE ID=?", new Object[]{501});
        ImageView online = list.getAdapter().getView(0, null, list).findViewById(R.id.img_category);
        db.execSQL("UPDATE BrandSettings SET Value=? WHERE ID=?", new Object[]{"offline", 6});
        db.close();
        ImageView offline = list.getAdapter().getView(0, null, list).findViewById(R.id.img_category);
        assertEquals(null, online.getDrawable());
        assertEquals(null, offline.getDrawable());
        assertEquals("[]", CatalogueTest.cursorsLeftOpenBy("BrochureAdapter").toString());
    }
}
