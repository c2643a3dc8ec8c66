/*
 * Backs a list of product attributes, one row per ObjAttribute, showing the attribute name and one
 * of its two value fields. addAll replaces the rows and refreshes the view, and getView fills each
 * row, reusing inflated rows through a ViewHolder kept in the view tag. Colours come from a JSON
 * theme stored as config setting 5, which setColorCode parses into shared int fields when a row is
 * first inflated. A comma-separated hidden list, read from the database on every getView call,
 * decides whether a row's name and value are both hidden.
 */
package decora.app_standard.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;

import decora.app_standard.R;
import decora.app_standard.gson.ColorInfo;
import decora.app_standard.objects.ObjAttribute;
import decora.app_standard.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;

import library.decora.DBAdapter;

public class AttributesAdapter extends BaseAdapter {
    /**
     * Rows shown by the list; getItem and getView index straight into it, so a position at or past
     * its size throws.
     */
    private ArrayList<ObjAttribute> data = new ArrayList();
    private LayoutInflater infalter;
    Context mContext;

    /**
     * Six RGB triples filled by setColorCode. Each component goes to Color.rgb, so it is expected
     * in 0..255. They stay 0 (black) until a config load succeeds. This adapter uses only the
     * secondary colour and the background text colour triples.
     */
    int primaryColorRed, primaryColorGreen, primaryColorBlue,
            primaryTextRed, primaryTextGreen, primaryTextBlue,
            secondaryColorRed, secondaryColorGreen, secondaryColorBlue,
            secondaryTextRed, secondaryTextGreen, secondaryTextBlue,
            backgroundColorRed, backgroundColorGreen, backgroundColorBlue,
            backgroundTextRed, backgroundTextGreen, backgroundTextBlue;

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ObjAttribute getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id names a slot, not an attribute, once addAll
        // replaces the rows.
        return i;
    }

    public AttributesAdapter(Context c) {
        infalter = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = c;
    }

    public void addAll(ArrayList<ObjAttribute> files) {
        try {
            // Clearing first makes this a replace, not an append; a null list throws on the next
            // line, leaves data empty and is reported, and notifyDataSetChanged still runs.
            data.clear();
            data.addAll(files);
        } catch (Exception e) {
            Utils.sendExceptionReport(e);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final DBAdapter dba = new DBAdapter(mContext);
        if (convertView == null) {
            // Colours are loaded only when a new row is inflated; recycled rows reuse the values
            // already in the fields, so a theme change reaches only newly inflated rows.
            setColorCode();
            convertView = infalter
                    .inflate(
                            R.layout.row_product_detail_listview1,
                            null);

            holder = new ViewHolder();
            holder.tv_AttributeName = (TextView) convertView
                    .findViewById(R.id.tv_attribute_name);
            holder.tvAttributeValue = (TextView) convertView.findViewById(R.id.tv_attribute_value);

            convertView.setTag(holder);
        } else {
            holder = (AttributesAdapter.ViewHolder) convertView.getTag();
        }

        holder.tv_AttributeName.setText(data.get(position).ATTRIBUTENAME);
        // Names use the secondary colour triple; values further down use the background text
        // triple.
        holder.tv_AttributeName.setTextColor(Color.rgb(secondaryColorRed ,  secondaryColorGreen ,  secondaryColorBlue));


        dba.open();
        // All whitespace is stripped and the text lower-cased before splitting on commas, so a
        // stored 'Size, Not Set' yields the entries size and notset.
        String strHiddenAttributes = dba.getHiddenAttributes().replaceAll("\\s+", "");
        ArrayList<String> hiddenAttributes= new ArrayList<String>(Arrays.asList(strHiddenAttributes.toLowerCase().split(",")));
        dba.close();

        // VALUE wins over VALUE1, which is used only when VALUE is null or empty; the chosen value
        // is normalized like the list before matching, so 'Not Set' matches notset.
        if (data.get(position).VALUE != null && data.get(position).VALUE.length() > 0) {
            if(hiddenAttributes.contains(data.get(position).VALUE.replaceAll("\\s+", "").toLowerCase())){
                // Both views are set GONE here and VISIBLE in the other branch because a recycled
                // row may still carry the visibility of an earlier position.
                holder.tvAttributeValue.setVisibility(View.GONE);
                holder.tv_AttributeName.setVisibility(View.GONE);
            } else {
                holder.tvAttributeValue.setVisibility(View.VISIBLE);
                holder.tv_AttributeName.setVisibility(View.VISIBLE);
                holder.tvAttributeValue.setText(data.get(position).VALUE);
                holder.tvAttributeValue.setTextColor(Color.rgb(backgroundTextRed, backgroundTextGreen, backgroundTextBlue));
            }
        } else if (data.get(position).VALUE1 != null && data.get(position).VALUE1.length() > 0){
            if(hiddenAttributes.contains(data.get(position).VALUE1.replaceAll("\\s+", "").toLowerCase())){
                holder.tvAttributeValue.setVisibility(View.GONE);
                holder.tv_AttributeName.setVisibility(View.GONE);
            } else {
                holder.tvAttributeValue.setVisibility(View.VISIBLE);
                holder.tv_AttributeName.setVisibility(View.VISIBLE);
                holder.tvAttributeValue.setText(data.get(position).VALUE1);
                holder.tvAttributeValue.setTextColor(Color.rgb(backgroundTextRed, backgroundTextGreen, backgroundTextBlue));
            }
        } else {
            // With neither value present the row shows nothing, even though the name text was set
            // above.
            holder.tvAttributeValue.setVisibility(View.GONE);
            holder.tv_AttributeName.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the two TextViews found once per inflated row, so recycled rows skip findViewById.
     */
    public class ViewHolder {
        TextView tvAttributeValue, tv_AttributeName;
    }

    /**
     * Copies the first three numbers of listColor and listfg from the primary, secondary and
     * background sections of the stored JSON into the int fields, in that order. Any exception,
     * such as a missing section or a list with fewer than three entries, is only printed; fields
     * assigned before it keep their new values and the rest keep their old ones.
     */
    public void setColorCode() {
        try {
            DBAdapter dba = new DBAdapter(mContext);
            dba.open();
            Cursor cur = dba.getConfigSetting(5);
            dba.close();
            if (cur.getCount() > 0) {
                String Value = cur.getString(cur
                        .getColumnIndex("Value"));

                Gson gson = new Gson();
                ColorInfo colorInfo = gson.fromJson(
                        Value, ColorInfo.class);

                primaryColorRed = colorInfo.primaycolor.listColor.get(0);
                primaryColorGreen = colorInfo.primaycolor.listColor.get(1);
                primaryColorBlue = colorInfo.primaycolor.listColor.get(2);

                primaryTextRed = colorInfo.primaycolor.listfg.get(0);
                primaryTextGreen = colorInfo.primaycolor.listfg.get(1);
                primaryTextBlue = colorInfo.primaycolor.listfg.get(2);

                secondaryColorRed = colorInfo.secondaycolor.listColor.get(0);
                secondaryColorGreen = colorInfo.secondaycolor.listColor.get(1);
                secondaryColorBlue = colorInfo.secondaycolor.listColor.get(2);

                secondaryTextRed = colorInfo.secondaycolor.listfg.get(0);
                secondaryTextGreen = colorInfo.secondaycolor.listfg.get(1);
                secondaryTextBlue = colorInfo.secondaycolor.listfg.get(2);

                backgroundColorRed = colorInfo.bgcolor.listColor.get(0);
                backgroundColorGreen = colorInfo.bgcolor.listColor.get(1);
                backgroundColorBlue = colorInfo.bgcolor.listColor.get(2);

                backgroundTextRed = colorInfo.bgcolor.listfg.get(0);
                backgroundTextGreen = colorInfo.bgcolor.listfg.get(1);
                backgroundTextBlue = colorInfo.bgcolor.listfg.get(2);


            }
            cur.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
