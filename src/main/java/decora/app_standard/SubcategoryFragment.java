/*
 * Shows the child categories of one parent category, or that category's items when it has no
 * children. Arguments give the parent id, a type id and a title. setColorCode fills the color
 * fields from a stored JSON setting, and init then applies them. init asks DBAdapter for
 * subcategories and picks a branch from the row count. With rows, a tap opens SubCategoryActivity
 * when the chosen entry has more subcategory data, or CategoryDetailActivity otherwise. With no
 * rows, the items for the same id are listed, and a tap goes to product details for type "2" or to
 * video playback for type "4".
 */
package decora.app_standard;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import decora.app_standard.adapter.CategoryAdapter;
import decora.app_standard.adapter.CategoryDetailAdapter;
import decora.app_standard.gson.ColorInfo;
import decora.app_standard.objects.ObjCategory;
import decora.app_standard.objects.ObjCategoryDetail;

import java.util.ArrayList;

import library.decora.DBAdapter;

public class SubcategoryFragment extends Fragment {

    ListView lvMain;
    TextView tvTitle;
    LinearLayout ScreemBackground;
    /**
     * Type id from the "ID" argument. It picks the title text and, in the item branch, the click
     * target. It must be non-null, because init calls equalsIgnoreCase on it.
     */
    String TypeId;
    /**
     * Parent id from the "Data" argument, used for both the subcategory and the item query.
     */
    String id;
    String title;
    CategoryAdapter adapter;
    CategoryDetailAdapter adapter1;
    /**
     * Each channel is an int 0–255, filled only by setColorCode. With no setting row, every field
     * keeps Java's default 0, so Color.rgb(0, 0, 0) gives black backgrounds and text.
     */
    int primaryColorR, primaryColorG, primaryColorB, primaryFgR, primaryFgG,
            primaryFgB, secondaryColorR, secondaryColorG, secondaryColorB,
            secondaryFgR, secondaryFgG, secondaryFgB, bgColorR, bgColorG,
            bgColorB, bgFgR, bgFgG, bgFgB;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The argument keys are crossed: "Data" holds the category id and "ID" holds the type id.
        // Callers must use exactly these keys.
        Bundle bundle = this.getArguments();
        id = bundle.getString("Data");
        TypeId = bundle.getString("ID");
        title = bundle.getString("TITLE");

        View view = inflater.inflate(R.layout.fragment_subcategory, container,
                false);

        // Must come before init, because init reads the color fields that this call fills.
        setColorCode();

        init(view);

        return view;
    }

    private void init(View view) {

        ScreemBackground=(LinearLayout)view.findViewById(R.id.screenbackground);

        ScreemBackground.setBackgroundColor(Color.rgb(bgColorR, bgColorG, bgColorB));

        adapter = new CategoryAdapter(getActivity());

        adapter1 = new CategoryDetailAdapter(getActivity());

        lvMain = (ListView) view.findViewById(R.id.lvsubcategories);

        tvTitle = (TextView) view.findViewById(R.id.tvtitle);
        tvTitle.setBackgroundColor(Color.rgb(secondaryColorR, secondaryColorG, secondaryColorB));
        tvTitle.setTextColor(Color.rgb(secondaryFgR, secondaryFgG, secondaryFgB));

        // For a type id other than "2", "4" or "1", no text is set and the layout's own title text
        // stays.
        if (TypeId.equalsIgnoreCase("2")) {
            tvTitle.setText("Categories");
        }else if(TypeId.equalsIgnoreCase("4")) {
            tvTitle.setText("Videos");
        } else if (TypeId.equalsIgnoreCase("1")) {
            tvTitle.setText(title);
        }

            DBAdapter dba = new DBAdapter(getActivity());

            dba.open();

            Cursor cur = dba.getSubCategory(id);

            dba.close();

            // The branch depends only on whether the parent has subcategories. Either way the same
            // ListView gets an adapter, so only one list ever shows.
            if (cur.getCount() > 0) {

                ArrayList<ObjCategory> arrayList = new ArrayList<ObjCategory>();
                // Each of getCount() rows is read by column name into an ObjCategory, and the
                // cursor moves on after each one. The list order is the query order.
                for (int i = 0; i < cur.getCount(); i++) {
                    ObjCategory category = new ObjCategory();
                    category.ID = cur.getString(cur.getColumnIndex("ID"));
                    category.NAME = cur.getString(cur.getColumnIndex("Name"));
                    category.PARENTCATEGORYID = cur.getString(cur.getColumnIndex("ParentCategoryID"));
                    category.BRANDID = cur.getString(cur.getColumnIndex("BrandID"));
                    category.MEDIAID = cur.getString(cur.getColumnIndex("MediaID"));
                    category.INSERTEDTIME = cur.getString(cur.getColumnIndex("InsertedTime"));
                    category.MODIFIEDTIME = cur.getString(cur.getColumnIndex("ModifiedTime"));
                    category.DELETEDTIME = cur.getString(cur.getColumnIndex("DeletedTime"));
                    category.ISDELETED = cur.getString(cur.getColumnIndex("IsDeleted"));

                    arrayList.add(category);
                    cur.moveToNext();

                }

                // The adapter is filled from arrayList in order, so list position i in the click
                // handler maps to arrayList.get(i).
                adapter.addAll(arrayList);
                lvMain.setAdapter(adapter);

                lvMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                        ObjCategory objCategory = adapter.getItem(i);

                        DBAdapter dba = new DBAdapter(getActivity());

                        dba.open();

                        // A second query on the tapped category decides the next screen. For
                        // example, a tapped entry whose query returns 3 rows opens
                        // SubCategoryActivity, and one returning 0 rows opens
                        // CategoryDetailActivity. Both get the same ID, TITLE and TYPEID extras.
                        Cursor cursor = dba.getSubCategoryData(objCategory.ID);

                        if (cursor.getCount() > 0) {
                            Intent in = new Intent(getActivity(), SubCategoryActivity.class);
                            Bundle b = new Bundle();
                            b.putString("ID", "" + objCategory.ID);
                            b.putString("TITLE", objCategory.NAME);
                            b.putString("TYPEID", TypeId);
                            in.putExtras(b);
                            // Started through the host activity, so request code 1 comes back to
                            // the activity's onActivityResult, not to this fragment.
                            getActivity().startActivityForResult(in, 1);

                        } else {
                            Intent in = new Intent(getActivity(), CategoryDetailActivity.class);
                            Bundle b = new Bundle();
                            b.putString("ID", "" + objCategory.ID);
                            b.putString("TITLE", objCategory.NAME);
                            b.putString("TYPEID", TypeId);
                            in.putExtras(b);
                            getActivity().startActivityForResult(in, 1);

                        }

                        cursor.close();
                        dba.close();

                    }
                });
            } else {
                dba.open();

                // Reuses the dba instance. It is opened again because it was closed after the
                // subcategory query.
                Cursor cur1 = dba.getProduct(id);

                dba.close();

                ArrayList<ObjCategoryDetail> arrayList = new ArrayList<ObjCategoryDetail>();
                // Item rows are read by column position (0, 2, 3, 4, 11), not by name, so these
                // indices depend on the column order that getProduct returns.
                for (int i = 0; i < cur1.getCount(); i++) {
                    ObjCategoryDetail product = new ObjCategoryDetail();
                    product.ID = cur1.getString(0);
                    product.NAME = cur1.getString(2);
                    product.DESC = cur1.getString(3);
                    product.SIZEID = cur1.getString(4);
                    product.GROUPID = cur1.getString(11);
                    arrayList.add(product);
                    cur1.moveToNext();

                }
                cur1.close();

                adapter1.addAll(arrayList);
                lvMain.setAdapter(adapter1);

                // Click handling exists only for types "2" and "4". For type "1" or any other
                // value the items are listed but taps do nothing.
                if (TypeId.equalsIgnoreCase("2")) {
                    lvMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            Intent in = new Intent(getActivity(), ProductDetailActivity.class);
                            Bundle b = new Bundle();
                            ObjCategoryDetail objCategoryDetail = adapter1.getItem(i);
                            // The whole ObjCategoryDetail is passed as a Serializable under
                            // "Data", so ProductDetailActivity gets all five copied fields.
                            b.putSerializable("Data", objCategoryDetail);
                            b.putString("TYPEID", TypeId);
                            in.putExtras(b);
                            getActivity().startActivityForResult(in, 1);

                        }
                    });
                } else if(TypeId.equalsIgnoreCase("4")) {
                    lvMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i,
                                long l) {
                            ObjCategoryDetail objCategoryDetail = adapter1
                                    .getItem(i);

                            Intent in = new Intent(getActivity(),
                                    VideoViewActivity.class);
                            Bundle b = new Bundle();
                            b.putString("ID", "" + objCategoryDetail.ID);
                            b.putString("TITLE", "" + objCategoryDetail.NAME);
                            b.putString("TYPEID", TypeId);
                            in.putExtras(b);
                            // Called on the fragment, not the activity, so the result for request
                            // code 1 is routed to this fragment.
                            startActivityForResult(in, 1);

                        }
                    });
                }
            }
            // Closes the subcategory cursor only after both branches are done. The item cursor was
            // already closed at the end of its own branch.
            cur.close();

    }

    /**
     * Parses the JSON of config setting 5 into ColorInfo. The primary, secondary and background
     * groups each hold listColor and listfg, read as R, G, B at indices 0, 1, 2. For example,
     * listColor [255, 128, 0] gives R=255, G=128, B=0. A missing group or a list shorter than
     * three entries throws. The exception is printed, and fields not reached yet keep their
     * earlier values.
     */
    public void setColorCode() {
        Cursor c = null;
        try {
            DBAdapter dba = new DBAdapter(getActivity());

            dba.open();

            c = dba.getConfigSetting(5);

            dba.close();
            // With no row, nothing is assigned and all colors stay 0.
            if (c.getCount() > 0) {
                String value = c.getString(c.getColumnIndex("Value"));

                Gson gson = new Gson();
                ColorInfo colorInfo = gson.fromJson(value, ColorInfo.class);

                primaryColorR = colorInfo.primaycolor.listColor.get(0);
                primaryColorG = colorInfo.primaycolor.listColor.get(1);
                primaryColorB = colorInfo.primaycolor.listColor.get(2);
                primaryFgR = colorInfo.primaycolor.listfg.get(0);
                primaryFgG = colorInfo.primaycolor.listfg.get(1);
                primaryFgB = colorInfo.primaycolor.listfg.get(2);

                secondaryColorR = colorInfo.secondaycolor.listColor.get(0);
                secondaryColorG = colorInfo.secondaycolor.listColor.get(1);
                secondaryColorB = colorInfo.secondaycolor.listColor.get(2);
                secondaryFgR = colorInfo.secondaycolor.listfg.get(0);
                secondaryFgG = colorInfo.secondaycolor.listfg.get(1);
                secondaryFgB = colorInfo.secondaycolor.listfg.get(2);

                bgColorR = colorInfo.bgcolor.listColor.get(0);
                bgColorG = colorInfo.bgcolor.listColor.get(1);
                bgColorB = colorInfo.bgcolor.listColor.get(2);
                bgFgR = colorInfo.bgcolor.listfg.get(0);
                bgFgG = colorInfo.bgcolor.listfg.get(1);
                bgFgB = colorInfo.bgcolor.listfg.get(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on failure alike, so the cursor is closed whenever the query
            // returned one.
            if (c != null) c.close();
        }

    }

}
