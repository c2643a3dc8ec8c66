package decora.app_standard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.widget.ListView;

import decora.app_standard.objects.ObjCategoryDetail;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SearchTest extends AppTest {

    private static SearchActivity search(String query) {
        Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        intent.setComponent(intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    @Test
    public void searchListsMatchingProductsAndOpensOne() {
        launch();
        SearchActivity activity = search("Marble");
        ListView list = activity.findViewById(R.id.listView);

        assertEquals(2, list.getCount());
        assertEquals("Marble Gloss", ((ObjCategoryDetail) list.getItemAtPosition(0)).NAME);

        list.performItemClick(null, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), intent.getComponent().getClassName());
        ObjCategoryDetail data = (ObjCategoryDetail) intent.getSerializableExtra("Data");
        assertEquals("3", data.ID);
        assertEquals("WT-201", data.CODE);
        assertEquals("2", data.GROUPID);
        Robolectric.buildActivity(ProductDetailActivity.class, intent).setup();
    }

    @Test
    public void searchWithNoMatchListsNothing() {
        launch();
        assertEquals(0, ((ListView) search("zzz").findViewById(R.id.listView)).getCount());
    }
}
