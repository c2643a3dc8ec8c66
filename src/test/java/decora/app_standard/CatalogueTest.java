/*
 * Walks the catalogue as a user would, each test from a fresh launch: drawer entries open
 * fragments, list taps start activities through tap, and assertions read views, the app's SQLite
 * database and the bodies the server received. Static state that outlives one test, the AddToCart
 * and SelectForVisualization lists, is cleared first by the tests that use it. Some tests change
 * the database between steps, so the screens that read it must be opened afterwards. Orders are
 * found by counting SendOrder bodies before the click.
 */
package decora.app_standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import decora.app_standard.adapter.GalleryAdapter;
import decora.app_standard.objects.ObjNewsImage;
import decora.app_standard.utils.AddToCart;
import decora.app_standard.utils.SelectForVisualization;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import library.decora.DBAdapter;
import library.decora.URLs;

public class CatalogueTest extends AppTest {

    /** Taps a list row and starts the screen it asks for, which must be next. */
    static <T extends Activity> T tap(Activity from, int listId, int row, Class<T> next) {
        // The list may appear only after a fragment transaction or a load, so waiting first avoids
        // reading a null list.
        waitFor(() -> from.findViewById(listId) != null);
        ((ListView) from.findViewById(listId)).performItemClick(null, row, row);
        // getNextStartedActivity removes the intent from the queue, so each tap reads only the
        // activity its own click started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        // setup runs the new activity through create, start and resume with the tapped intent.
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    /** Products -> Wall Tiles -> Kitchen -> Ivory Matt. */
    static ProductDetailActivity openIvoryMatt(MainActivity main) {
        // Row 0 is taken at each level: Wall Tiles, then Kitchen, then Ivory Matt.
        openMenu(main, "Products");
        SubCategoryActivity wall = tap(main, R.id.lvsubcategories, 0, SubCategoryActivity.class);
        CategoryDetailActivity kitchen = tap(wall, R.id.lvsubcategories, 0, CategoryDetailActivity.class);
        return tap(kitchen, R.id.lvdetailcategory, 0, ProductDetailActivity.class);
    }

    /** Gallery -> its first gallery, Projects. */
    static CategoryDetailActivity openProjects(MainActivity main) {
        openMenu(main, "Gallery");
        return tap(main, R.id.lvsubcategories, 0, CategoryDetailActivity.class);
    }

    @Test
    public void categoryToProductDetailAndLogoBackHome() {
        MainActivity main = launch();
        openMenu(main, "Products");
        SubCategoryActivity wall = tap(main, R.id.lvsubcategories, 0, SubCategoryActivity.class);
        // Wall Tiles has two child categories in the server's catalogue.
        assertEquals(2, ((ListView) wall.findViewById(R.id.lvsubcategories)).getCount());
        CategoryDetailActivity kitchen = tap(wall, R.id.lvsubcategories, 0, CategoryDetailActivity.class);
        ProductDetailActivity detail = tap(kitchen, R.id.lvdetailcategory, 0, ProductDetailActivity.class);

        assertEquals("Ivory Matt", ((TextView) detail.findViewById(R.id.tvName)).getText().toString());
        assertEquals(2, ((GridView) detail.findViewById(R.id.gvImages)).getCount());
        ListView attributes = detail.findViewById(R.id.lvAttributes);
        assertEquals(3, attributes.getCount());
        // getView with no convertView inflates a fresh row, so the value checked is the adapter's
        // binding of attribute 0.
        TextView finish = attributes.getAdapter().getView(0, null, attributes).findViewById(R.id.tv_attribute_value);
        assertEquals("Matt", finish.getText().toString());
        View tradeOnly = attributes.getAdapter().getView(2, null, attributes);
        // The third attribute is listed but its value is hidden.
        assertEquals(View.GONE, tradeOnly.findViewById(R.id.tv_attribute_value).getVisibility());
        ((GridView) detail.findViewById(R.id.gvImages)).performItemClick(null, 1, 1);
        // The tapped image's index, 1, travels as the Position extra.
        assertEquals(1, shadowOf(detail).getNextStartedActivity().getIntExtra("Position", 0));

        // The logo's "Position" travels back through each screen to MainActivity, which shows home.
        detail.findViewById(R.id.ivLogo).performClick();
        Intent result = shadowOf(detail).getResultIntent();
        // Each screen gets the same result intent, as if its child had returned it; kitchen
        // finishes on receiving it.
        shadowOf(kitchen).receiveResult(new Intent(kitchen, ProductDetailActivity.class), Activity.RESULT_OK, result);
        assertTrue(kitchen.isFinishing());
        shadowOf(wall).receiveResult(new Intent(wall, CategoryDetailActivity.class), Activity.RESULT_OK, result);
        shadowOf(main).receiveResult(new Intent(main, SubCategoryActivity.class), Activity.RESULT_OK, result);
        // The switch to HomeFragment is awaited rather than read at once.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment);
    }

    @Test
    public void favouriteOnListedOff() {
        MainActivity main = launch();
        ProductDetailActivity detail = openIvoryMatt(main);
        Button favourite = detail.findViewById(R.id.btnFavourite);
        favourite.performClick();
        // The label flips at once, before the screen is left.
        assertEquals("Remove from favourites", favourite.getText().toString());

        openMenu(main, "Favourites");
        // Ivory Matt is the only favourite, so it is row 0 of the Favourites list.
        ProductDetailActivity again = tap(main, R.id.listView, 0, ProductDetailActivity.class);
        Button favourite2 = again.findViewById(R.id.btnFavourite);
        assertEquals("Remove from favourites", favourite2.getText().toString());
        favourite2.performClick();
        assertEquals("Add to favourites", favourite2.getText().toString());
        openMenu(main, "Favourites");
        // Reopening Favourites reloads the list, which must end up empty.
        waitFor(() -> ((ListView) main.findViewById(R.id.listView)).getCount() == 0);
    }

    @Test
    public void cartOrderReachesServer() {
        // AddToCart's lists are static and outlive earlier tests in the same JVM, so the cart
        // starts empty only after they are cleared.
        AddToCart.ProductId.clear();
        AddToCart.ProductName.clear();
        AddToCart.ProductFileUrl.clear();
        MainActivity main = launch();
        ProductDetailActivity detail = openIvoryMatt(main);
        detail.findViewById(R.id.btnAddToCart).performClick();
        // The cart icon starts AddedProductsActivity, which is built here from that intent.
        detail.findViewById(R.id.tvCartIcon).performClick();
        AddedProductsActivity cart = Robolectric.buildActivity(AddedProductsActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        ListView rows = cart.findViewById(R.id.lvdetailcategory);
        ((EditText) rows.getAdapter().getView(0, null, rows).findViewById(R.id.edt_quantity)).setText("3");

        // Counting the SendOrder bodies already received makes index sent the one this click
        // produces.
        int sent = server.received("SendOrder").size();
        cart.findViewById(R.id.btnPlaceOrder).performClick();
        // With the three fields empty, the click ends in this toast.
        assertEquals("Please Fill All Details", ShadowToast.getTextOfLatestToast());
        ((EditText) cart.findViewById(R.id.edtOrganization)).setText("Acme");
        ((EditText) cart.findViewById(R.id.edtContact_Person)).setText("A. Rao");
        ((EditText) cart.findViewById(R.id.edtContact_Phone)).setText("9800000001");
        cart.findViewById(R.id.btnPlaceOrder).performClick();
        // The cart finishes after the order, and the test waits for that before reading the
        // server.
        waitFor(cart::isFinishing);

        String order = server.received("SendOrder").get(sent);
        // The body is checked by substring: product ID 1 and quantity 3 as JSON strings, plus the
        // organisation.
        assertTrue(order, order.contains("\"ProductID\":\"1\"") && order.contains("\"Qty\":\"3\"") && order.contains("Acme"));
        assertEquals(MainActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
        AddedProductsActivity empty = Robolectric.buildActivity(AddedProductsActivity.class).setup().get();
        // A cart screen opened after the order has no place-order button.
        assertNull(empty.findViewById(R.id.btnPlaceOrder));
    }

    @Test
    public void galleryImageOpensPager() {
        MainActivity main = launch();
        CategoryDetailActivity projects = openProjects(main);
        // Row 1 of Projects opens the pager at page 1 of the gallery's two.
        ViewPagerActivity pager = tap(projects, R.id.lvdetailcategory, 1, ViewPagerActivity.class);
        ViewPager view = pager.findViewById(R.id.view_pager);
        assertEquals(2, view.getAdapter().getCount());
        assertEquals(1, view.getCurrentItem());
    }

    @Test
    public void videoPlaysFromMediaBase() {
        MainActivity main = launch();
        openMenu(main, "Videos");
        VideoViewActivity video = tap(main, R.id.lvsubcategories, 0, VideoViewActivity.class);
        // The URI joins URLs.MEDIA_BASE with the file name from the catalogue.
        assertEquals(URLs.MEDIA_BASE + "video1.mp4",
                shadowOf((VideoView) video.findViewById(R.id.videoView)).getVideoURIString());
    }

    @Test
    public void threeDPickReachesTiles() {
        // SelectForVisualization's DivTag and ID lists are static, so earlier tests' picks are
        // cleared.
        SelectForVisualization.DivTag.clear();
        SelectForVisualization.ID.clear();
        MainActivity main = launch();
        // Pressing the 3D room button on Ivory Matt registers it with SelectForVisualization,
        // whose lists were cleared first.
        openIvoryMatt(main).findViewById(R.id.btn3DRoom).performClick();
        openMenu(main, "3D Room");
        VisaulizationActivity1 room = tap(main, R.id.listView, 0, VisaulizationActivity1.class);
        assertEquals("p1a-30X60", room.DIVS);
    }

    @Test
    public void orderingAndRoomDisabledHideTheirButtons() {
        MainActivity main = launch();
        // The setting is made after launch, so the detail screen built afterwards sees it.
        setSetting(14, "order,virtualroom");
        ProductDetailActivity detail = openIvoryMatt(main);
        assertEquals(View.GONE, detail.findViewById(R.id.btnAddToCart).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.btn3DRoom).getVisibility());
    }

    @Test
    public void failedQueryReportWithNoStoredSetIsNoCrash() {
        MainActivity main = launch();
        CategoryDetailActivity projects = openProjects(main);
        openMenu(main, "3D Room");
        VisaulizationActivity1 room = tap(main, R.id.listView, 0, VisaulizationActivity1.class);
        // As SyncServer calls its listener; nothing was stored under "yourKey".
        projects.callQueryFailedCallBack(true);
        // The test passes as long as neither this call nor the one above throws.
        room.callQueryFailedCallBack(true);
    }

    @Test
    public void offlineGalleryPageWithNoNetworkShowsThePlaceholder() {
        MainActivity main = launch();
        setSetting(6, "offline");
        // No active network makes Utils.isInternetConnected return false for the rest of the test.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        CategoryDetailActivity projects = openProjects(main);
        ViewPagerActivity pager = tap(projects, R.id.lvdetailcategory, 0, ViewPagerActivity.class);
        // The first page's spinner is hidden rather than left running.
        assertEquals(View.GONE, pager.findViewById(R.id.progress_wheel_1).getVisibility());
    }

    @Test
    public void videoThatFailsToPlayClosesTheBufferingDialog() {
        MainActivity main = launch();
        openMenu(main, "Videos");
        VideoViewActivity video = tap(main, R.id.lvsubcategories, 0, VideoViewActivity.class);
        // The buffering dialog opens with the screen.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The error listener is invoked directly, as the player would call it on failure, with a
        // null MediaPlayer.
        shadowOf((VideoView) video.findViewById(R.id.videoView)).getOnErrorListener()
                .onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void galleryKeepsItsImagesAfterBack() {
        MainActivity main = launch();
        GalleryFragment gallery = new GalleryFragment();
        Bundle args = new Bundle();
        args.putString("ID", "201");
        gallery.setArguments(args);
        // The gallery for ID 201 replaces the current fragment at once; Brochures then replaces
        // the gallery, and Back brings it back.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, gallery).commitNow();
        openMenu(main, "Brochures");
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        // The gallery's view, rebuilt after Back, still lists its two images.
        assertEquals(2, ((ListView) gallery.getView().findViewById(R.id.listView)).getCount());
    }

    @Test
    public void recycledAttributeRowShowsItsValueAgain() {
        ListView attributes = openIvoryMatt(launch()).findViewById(R.id.lvAttributes);
        // Row 2 has its value hidden; passing that view as convertView for row 0 checks that
        // binding shows both the name and the value again.
        View hidden = attributes.getAdapter().getView(2, null, attributes);
        View row = attributes.getAdapter().getView(0, hidden, attributes);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_attribute_name).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_attribute_value).getVisibility());
    }

    @Test
    public void cartRemovalKeepsTheOtherProductsQuantity() {
        AddToCart.ProductId.clear();
        AddToCart.ProductName.clear();
        AddToCart.ProductFileUrl.clear();
        MainActivity main = launch();
        openMenu(main, "Products");
        SubCategoryActivity wall = tap(main, R.id.lvsubcategories, 0, SubCategoryActivity.class);
        CategoryDetailActivity kitchen = tap(wall, R.id.lvsubcategories, 0, CategoryDetailActivity.class);
        tap(kitchen, R.id.lvdetailcategory, 0, ProductDetailActivity.class).findViewById(R.id.btnAddToCart).performClick();
        // kitchen is still open, so it can be tapped again for row 1, Marble Gloss.
        ProductDetailActivity marble = tap(kitchen, R.id.lvdetailcategory, 1, ProductDetailActivity.class);
        marble.findViewById(R.id.btnAddToCart).performClick();
        // Marble Gloss loses its media row: its cart row shows the placeholder.
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase(DBAdapter.DATABASE_NAME, Context.MODE_PRIVATE, null);
        db.execSQL("DELETE FROM Product_To_Media WHERE ProductId=?", new Object[]{"2"});
        marble.findViewById(R.id.tvCartIcon).performClick();
        AddedProductsActivity cart = Robolectric.buildActivity(AddedProductsActivity.class,
                shadowOf(marble).getNextStartedActivity()).setup().get();
        ListView rows = cart.findViewById(R.id.lvdetailcategory);
        View first = rows.getAdapter().getView(0, null, rows);
        View second = rows.getAdapter().getView(1, null, rows);
        ImageView image = second.findViewById(R.id.img_category);
        // getCreatedFromResId tells which resource the drawable came from.
        assertEquals(R.mipmap.no_internet_or_no_image, shadowOf(image.getDrawable()).getCreatedFromResId());
        ((EditText) first.findViewById(R.id.edt_quantity)).setText("3");
        ((EditText) second.findViewById(R.id.edt_quantity)).setText("5");

        // Ivory Matt is removed; its row is recycled for Marble Gloss, now first.
        first.findViewById(R.id.btn_remove).performClick();
        // Row 0 now belongs to Marble Gloss; rebinding first into it must show Marble's quantity
        // 5, not the 3 typed for Ivory Matt.
        View recycled = rows.getAdapter().getView(0, first, rows);
        assertEquals("5", ((EditText) recycled.findViewById(R.id.edt_quantity)).getText().toString());
        int sent = server.received("SendOrder").size();
        ((EditText) cart.findViewById(R.id.edtOrganization)).setText("Acme");
        ((EditText) cart.findViewById(R.id.edtContact_Person)).setText("A. Rao");
        ((EditText) cart.findViewById(R.id.edtContact_Phone)).setText("9800000001");
        cart.findViewById(R.id.btnPlaceOrder).performClick();
        waitFor(cart::isFinishing);
        String order = server.received("SendOrder").get(sent);
        // Only Marble Gloss, product 2, is ordered, with quantity 5.
        assertTrue(order, order.contains("\"ProductID\":\"2\"") && order.contains("\"Qty\":\"5\"")
                && !order.contains("\"ProductID\":\"1\""));
        // Comparing with "[]" puts the leaking adapter methods into the failure message.
        assertEquals("[]", cursorsLeftOpenBy("MenuListAdapter", "CategoryAdapter", "CategoryDetailAdapter",
                "AttributesAdapter", "ProductDetailAdapter2").toString());
    }

    /** Where the named adapters left a cursor from DBAdapter open, as Robolectric's CloseGuard keeps them. */
    static List<String> cursorsLeftOpenBy(String... adapters) {
        // Each CloseGuard error holds the stack where a tracked resource was opened and never
        // closed.
        List<String> open = new ArrayList<>();
        for (Throwable t : ShadowCloseGuard.getErrors()) {
            List<String> app = new ArrayList<>();
            for (StackTraceElement f : t.getStackTrace()) {
                // Only app frames are kept, innermost first, so app.get(0) is the frame that
                // opened the cursor and app.get(1) is its caller.
                if (f.getClassName().startsWith("library.decora.") || f.getClassName().startsWith("decora.")) {
                    app.add(f.getClassName() + "." + f.getMethodName());
                }
            }
            for (String adapter : adapters) {
                // A leak counts when DBAdapter opened the cursor and a named adapter called it;
                // the trailing dot keeps CategoryAdapter from matching CategoryDetailAdapter.
                // Example: a DBAdapter method called from AttributesAdapter.getView adds
                // "decora.app_standard.adapter.AttributesAdapter.getView".
                if (app.size() > 1 && app.get(0).startsWith("library.decora.DBAdapter.")
                        && app.get(1).startsWith("decora.app_standard.adapter." + adapter + ".")) {
                    open.add(app.get(1));
                }
            }
        }
        return open;
    }

    @Test
    public void galleryRowsShowAndSaveTheirOwnImages() {
        MainActivity main = launch();
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase(DBAdapter.DATABASE_NAME, Context.MODE_PRIVATE, null);
        // Media 202 loses its file URL, so one gallery item has an empty THUMB.
        db.execSQL("UPDATE Media SET FileUrl=? WHERE ID=?", new Object[]{"", 202});
        CategoryDetailActivity projects = openProjects(main);
        ListView list = projects.findViewById(R.id.lvdetailcategory);
        GalleryAdapter adapter = (GalleryAdapter) list.getAdapter();
        // empty is the index of the item without a thumbnail: if item 0's THUMB is empty, empty is
        // 0, so the row is first built for item 1 and then reused for item 0.
        int empty = adapter.getItem(0).THUMB.isEmpty() ? 0 : 1;
        View row = adapter.getView(1 - empty, null, list);
        // The spinner hides once the image has loaded, so the reuse below happens after that load.
        waitFor(() -> row.findViewById(R.id.progress_wheel).getVisibility() == View.GONE);
        // The row is reused for the image without a thumbnail.
        adapter.getView(empty, row, list);
        ImageView image = row.findViewById(R.id.img_category);
        // The reused row must show the placeholder, not the image loaded for the other item.
        assertEquals(R.mipmap.no_internet_or_no_image, shadowOf(image.getDrawable()).getCreatedFromResId());

        // Offline, a download still running when the list is replaced keeps its own name.
        db.execSQL("UPDATE BrandSettings SET Value=? WHERE ID=?", new Object[]{"offline", 6});
        db.close();
        ArrayList<ObjNewsImage> images = new ArrayList<>();
        images.add(new ObjNewsImage());
        images.get(0).THUMB = "g1.png";
        adapter.addAll(images);
        // One item, g1.png, replaces the list, and getView starts its download.
        adapter.getView(0, null, list);
        images.get(0).THUMB = "gone.png";
        // The same object, now named gone.png, replaces the list while the download runs.
        adapter.addAll(images);
        File dir = new File(Environment.getExternalStorageDirectory(), main.getString(R.string.app_name));
        // The running download saves under M_THUMB_ plus the name it started with, in a folder
        // named after the app on external storage.
        waitFor(() -> new File(dir, "M_THUMB_g1.png").exists());
        // No file is written under the name set afterwards.
        assertFalse(new File(dir, "M_THUMB_gone.png").exists());
    }
}
