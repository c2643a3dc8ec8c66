/*
 * Binds menu entries to rows made of an icon glyph and a title, picking one of two row layouts by
 * the MenuType given at construction. Each glyph is drawn by loading the entry's FONT_FAMILY asset
 * as a Typeface and setting IMAGE as the icon text. Both views are tinted with the primary text
 * colour from the stored JSON theme, which setColorCode reads whenever a new row is inflated.
 */
package decora.app_standard.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;

import decora.app_standard.R;
import decora.app_standard.gson.ColorInfo;
import decora.app_standard.objects.ObjMenu;
import decora.app_standard.utils.Utils;

import java.util.ArrayList;

import library.decora.DBAdapter;

/**
 * Adapter that shows the menu items, each with an icon-font glyph and a title.
 */
public class MenuListAdapter extends BaseAdapter
{
    private ArrayList<ObjMenu> data = new ArrayList<ObjMenu>();
    private LayoutInflater infalter;
    Context mContext;
    /**
     * 0 selects list_item_menu_0; any other value selects list_item_menu_1. It is fixed for the
     * adapter's lifetime.
     */
    private int MenuType;

    public MenuListAdapter(Context c, int MenuType)
    {
        infalter     = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = c;
        this.MenuType = MenuType;
    }

    @Override
    public int getCount()
    {
        return data.size();
    }

    @Override
    public ObjMenu getItem(int position)
    {
        return data.get(position);
    }

    @Override
    public long getItemId(int i)
    {
        // The id is the position, so it is not stable when addAll swaps the list.
        return i;
    }
    /**
     * add all item in array list and notify this data to update list in UI
     * @param files the menu items to show
     */
    public void addAll(ArrayList<ObjMenu> files)
    {
        try
        {
            // If files is null, the list is left empty after the clear, the error is reported and
            // the view still refreshes.
            data.clear();
            data.addAll(files);
        }
        catch (Exception e)
        {
            Utils.sendExceptionReport(e);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // The theme is read only when a row is inflated, so recycled rows keep the colours
            // from the last inflate.
            setColorCode();
            if (MenuType == 0) {
                convertView = infalter.inflate(R.layout.list_item_menu_0, null);
            } else {
                convertView = infalter.inflate(R.layout.list_item_menu_1, null);
            }
            holder = new ViewHolder();
            holder.tvIcon = (TextView) convertView.findViewById(R.id.tv_icon);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            // The tag stores the holder so recycled rows skip the view lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try
        {
            // All per-row setup shares one try. If createFromAsset throws for a bad FONT_FAMILY,
            // the title is already updated, but the icon keeps a recycled row's typeface, glyph
            // and colour.
            holder.tvTitle.setText(data.get(position).TITLE);
            holder.tvTitle.setTextColor(Color.rgb(primaryTextRed,primaryTextGreen,primaryTextBlue));
            // A new Typeface is created from assets on every bind, recycled or not.
            Typeface type = Typeface.createFromAsset(mContext.getAssets(), data.get(position).FONT_FAMILY);
            holder.tvIcon.setTypeface(type);
            holder.tvIcon.setText(data.get(position).IMAGE);
            holder.tvIcon.setTextColor(Color.rgb(primaryTextRed,primaryTextGreen,primaryTextBlue));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return convertView;
    }

    public class ViewHolder
    {
        TextView tvIcon;
        TextView tvTitle;
    }
    /**
     * RGB channels filled by setColorCode and 0 until it succeeds, which draws black text. This
     * class reads only the primary text triple.
     */
    int primaryColorRed;
    int primaryTextRed;
    int secondaryColorRed;
    int secondaryTextRed;
    int backgroundColorRed;
    int backgroundTextRed;
    int primaryColorGreen;
    int primaryTextGreen;
    int secondaryColorGreen;
    int secondaryTextGreen;
    int backgroundColorGreen;
    int backgroundTextGreen;
    int primaryColorBlue;
    int primaryTextBlue;
    int secondaryColorBlue;
    int secondaryTextBlue;
    int backgroundColorBlue;
    int backgroundTextBlue;

    /**
     * Reads config setting 5, parses its Value column as JSON into ColorInfo, and copies indices
     * 0, 1 and 2 (red, green, blue) of each listColor and listfg into the fields. An empty result
     * leaves the fields unchanged. Any exception is printed, keeping whatever was assigned before
     * it.
     */
    public void setColorCode(){
        try {
            DBAdapter dba = new DBAdapter(mContext);
            dba.open();
            Cursor cr = dba.getConfigSetting(5);
            dba.close();

            if (cr.getCount() > 0) {
                String Value = (cr.getString(cr.getColumnIndex("Value")));

                Gson gson = new Gson();
                ColorInfo colorInfo;
                colorInfo = gson.fromJson(Value, ColorInfo.class);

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
            cr.close();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
