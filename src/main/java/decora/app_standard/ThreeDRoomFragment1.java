/*
 * Shows a "Models" list built from a JSON model list kept in config setting 15, and reports a
 * screen view to analytics. onCreateView gets the shared tracker, sends the hit, loads the color
 * theme, then calls init. init applies the colors and fills the ModelAdapter with one Obj3DModel1
 * per JSON entry. A tap opens VisaulizationActivity1 with the model's id and name. Any failure
 * during loading is printed and leaves the list empty.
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

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import decora.app_standard.adapter.ModelAdapter;
import decora.app_standard.gson.ColorInfo;
import decora.app_standard.gson.ModelsJson;
import decora.app_standard.objects.Obj3DModel1;

import java.util.ArrayList;

import library.decora.DBAdapter;

import org.apache.commons.lang3.StringUtils;

public class ThreeDRoomFragment1 extends Fragment {
    ListView listView;
    TextView tvTitle;
    String title;
    /**
     * Filled only by setColorCode. They default to 0 (black) when there is no color setting, and
     * init reads them.
     */
    int primaryColorR, primaryColorG, primaryColorB, primaryFgR, primaryFgG,
            primaryFgB, secondaryColorR, secondaryColorG, secondaryColorB,
            secondaryFgR, secondaryFgG, secondaryFgB, bgColorR, bgColorG,
            bgColorB, bgFgR, bgFgG, bgFgB;
    LinearLayout ScreemBackground;
    ModelAdapter adapter;
    /**
     * Sent as the analytics screen name for this list.
     */
    private static final String TAG = "Model List";
    private Tracker mTracker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        View view = inflater.inflate(R.layout.fragment_product, container, false);

        // Obtain the shared Tracker instance.
        MyApplication application = (MyApplication) getActivity().getApplication();
        // Must be set before sendScreenImageName, which uses mTracker right away.
        mTracker = application.getDefaultTracker();

        sendScreenImageName();

        // Must run before init, because init uses the color fields set here.
        setColorCode();

        init(view);

        return view;

    }

    private void sendScreenImageName(){
        mTracker.setScreenName(TAG);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void init(View view) {


        ScreemBackground=(LinearLayout)view.findViewById(R.id.screenbackground);

        ScreemBackground.setBackgroundColor(Color.rgb(bgColorR, bgColorG, bgColorB));

        title = getArguments().getString("TITLE");

        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText("Models");
        tvTitle.setBackgroundColor(Color.rgb(secondaryColorR, secondaryColorG, secondaryColorB));
        tvTitle.setTextColor(Color.rgb(secondaryFgR, secondaryFgG, secondaryFgB));

        listView = (ListView) view.findViewById(R.id.listView);

        adapter = new ModelAdapter(getActivity());

        // The adapter is attached while still empty, so the list shows even when there is no model
        // data or parsing fails.
        listView.setAdapter(adapter);

        ArrayList<Obj3DModel1> models = new ArrayList<Obj3DModel1>();

        try {

            DBAdapter dba = new DBAdapter(getActivity());

            dba.open();

            Cursor c = dba.getConfigSetting(15);

            dba.close();

                if (c.getCount() > 0) {

                    String modelsJson = c.getString(c.getColumnIndex("Value"));

                    // A null or empty setting value leaves the list empty and attaches no click
                    // listener.
                    if (StringUtils.isEmpty(modelsJson)) {

                    } else {

                        Gson gson = new Gson();

                        ModelsJson Modelinfo = gson.fromJson(modelsJson, ModelsJson.class);


                        // Copies only NAME, ID and FILEURL from each parsed entry. If Models is
                        // null, the loop throws and the catch below prints the error.
                        for (int j = 0; j < Modelinfo.Models.size(); j++) {

                            Obj3DModel1 model = new Obj3DModel1();

                            model.NAME = Modelinfo.Models.get(j).NAME;
                            model.ID = Modelinfo.Models.get(j).ID;
                            model.FILEURL = Modelinfo.Models.get(j).FILEURL;

                            models.add(model);
                        }

                        dba.close();

                        // addAll fills the adapter already attached to the list, in JSON order, so
                        // position i in the click handler matches Models.get(i).
                        adapter.addAll(models);

                        listView.setAdapter(adapter);

                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                                Obj3DModel1 model =  adapter.getItem(i);

                                Intent in = new Intent(getActivity(),VisaulizationActivity1.class);

                                Bundle b = new Bundle();
                                b.putString("ID", "" + model.ID);
                                b.putString("NAME", "" + model.NAME);
                                in.putExtras(b);
                                // Started through the host activity, so request code 1 comes back
                                // to the activity and not to this fragment.
                                getActivity().startActivityForResult(in, 1);

                            }
                        });
                   }
                }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Reads the same color setting as the other screens. Each ColorInfo group gives R, G, B at
     * indices 0, 1, 2. On an exception, fields not yet assigned keep their prior values.
     */
    public void setColorCode() {

        try {

            DBAdapter dba = new DBAdapter(getActivity());

            dba.open();

            Cursor c = dba.getConfigSetting(5);

            dba.close();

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
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
