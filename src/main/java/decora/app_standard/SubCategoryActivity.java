/*
 * Reuses CategoryDetailActivity's screen, hides its product list and adds a SubcategoryFragment
 * built from the id, typeid and title fields that the parent's onCreate sets.
 */
package decora.app_standard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * CategoryDetailActivity's toolbar, drawer and result passing around a SubcategoryFragment that
 * lists the child categories of "ID".
 */
public class SubCategoryActivity extends CategoryDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The product list of the parent class stays hidden under the fragment.
        findViewById(R.id.screenbackground).setVisibility(View.GONE);
        // On recreation the fragment manager restores the fragment itself; adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = new SubcategoryFragment();
            Bundle bundle = new Bundle();
            bundle.putString("Data", id);
            bundle.putString("ID", typeid);
            bundle.putString("TITLE", title);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.frame_container, fragment).commit();
        }
    }
}
