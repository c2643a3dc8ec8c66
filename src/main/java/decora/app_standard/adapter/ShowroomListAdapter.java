/*
 * Binds showroom records to rows showing name, address, contact person, mobile, phone, email,
 * website and an optional store type, each beside a glyph from the IcoMoon-Free.ttf asset font.
 * Each getView call reloads the colours through setColorCode and paints all text and icons in the
 * secondary colour. The row border is a 1-pixel stroke built only when a row is inflated. Tapping
 * the mobile or phone text opens the dialer with the number shown.
 */
package decora.app_standard.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import decora.app_standard.R;
import decora.app_standard.gson.ColorInfo;
import decora.app_standard.objects.ObjShowRoom;
import decora.app_standard.utils.Utils;

import java.util.ArrayList;

import library.decora.DBAdapter;

/**
 * The item at each position is the same-index entry of data, and getItemId returns that position.
 */
public class ShowroomListAdapter extends BaseAdapter {

    Context mContext;
    /**
     * Colour channels refreshed by setColorCode at the start of every getView. They stay 0 until a
     * read succeeds.
     */
    int primaryColorRed,primaryTextRed,secondaryColorRed,secondaryTextRed,backgroundColorRed,backgroundTextRed;
    int primaryColorGreen, primaryTextGreen, secondaryColorGreen,
            secondaryTextGreen, backgroundColorGreen, backgroundTextGreen;
    int primaryColorBlue,primaryTextBlue,secondaryColorBlue,secondaryTextBlue,backgroundColorBlue,backgroundTextBlue;
    /**
     * Holds the most recently inflated row's container and is overwritten on each inflation. It is
     * only used there to attach the border.
     */
    LinearLayout Background;
    private LayoutInflater infalter;
    private ArrayList<ObjShowRoom> data = new ArrayList<ObjShowRoom>();

    public ShowroomListAdapter(Context c) {
        infalter = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = c;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ObjShowRoom getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * ADDING ALL ITEMS IN data LIST
     **/
    public void addAll(ArrayList<ObjShowRoom> files) {
        // A null files argument throws after clear, leaving the list empty. The error is reported
        // and the list is still refreshed.
        try {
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
        // Runs a database query and a JSON parse for every bound row. A change to the colour
        // config therefore shows on the next bind for text colours.
        setColorCode();


        if (convertView == null) {
            convertView = infalter.inflate(R.layout.row_showrooms, null);

            Background= (LinearLayout) convertView.findViewById(R.id.showroomBackground);
            // Only the stroke is set. Its colour comes from the values loaded just above, so a
            // recycled row keeps the border colour it was inflated with.
            GradientDrawable gd = new GradientDrawable();
            gd.setStroke(1, Color.rgb(secondaryColorRed, secondaryColorGreen, secondaryColorBlue));
            // View.setBackground exists only from API 16 (Jelly Bean), so older devices use the
            // deprecated setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                Background.setBackgroundDrawable(gd);
            } else {
                Background.setBackground(gd);
            }
            // Loaded from assets on every inflation. Android throws if the asset is missing.
            Typeface iconFont = Typeface.createFromAsset(convertView.getResources().getAssets(), "IcoMoon-Free.ttf");

            holder = new ViewHolder();
            holder.tv_Name = (TextView) convertView.findViewById(R.id.tvname);
            holder.tv_Address =(TextView) convertView.findViewById(R.id.tvaddress);
            holder.tv_Contact =(TextView) convertView.findViewById(R.id.tvcontactperson);
            holder.tv_Mobile =(TextView) convertView.findViewById(R.id.tvcontactperson_mobile);
            holder.tv_Phone=(TextView) convertView.findViewById(R.id.tvphone);
            holder.tv_Email =(TextView) convertView.findViewById(R.id.tvemail);
            holder.tv_Website =(TextView) convertView.findViewById(R.id.tvwebsite);
            holder.tv_TypeID =(TextView) convertView.findViewById(R.id.tvstoretype);
            holder.icon_Address =(TextView) convertView.findViewById(R.id.address_icon);
            holder.icon_Address.setTypeface(iconFont);
            holder.icon_Phone =(TextView) convertView.findViewById(R.id.phone_no_icon);
            holder.icon_Phone.setTypeface(iconFont);
            holder.icon_ContactPerson =(TextView) convertView.findViewById(R.id.contact_person_icon);
            holder.icon_ContactPerson.setTypeface(iconFont);
            holder.icon_Email =(TextView) convertView.findViewById(R.id.mail_id_icon);
            holder.icon_Email.setTypeface(iconFont);
            holder.icon_Website =(TextView) convertView.findViewById(R.id.website_icon);
            holder.icon_Website.setTypeface(iconFont);
            holder.icon_StoreType =(TextView) convertView.findViewById(R.id.store_type_icon);
            holder.icon_StoreType.setTypeface(iconFont);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();


        // Colours are reapplied on every bind, so recycled rows pick up the current secondary
        // colour.
        holder.tv_Name.setText(data.get(position).NAME);
        holder.tv_Name.setTextColor(Color.rgb(secondaryColorRed, secondaryColorGreen, secondaryColorBlue));

        holder.tv_Address.setText(data.get(position).ADDRESS);
        holder.tv_Address.setTextColor(Color.rgb(secondaryColorRed, secondaryColorGreen, secondaryColorBlue));
        holder.icon_Address.setTextColor(Color.rgb(secondaryColorRed, secondaryColorGreen, secondaryColorBlue));

        holder.tv_Contact.setText(data.get(position).CONTACT_PERSON);
        holder.tv_Contact.setTextColor(Color.rgb(secondaryColorRed, secondaryColorGreen, secondaryColorBlue));
        holder.icon_ContactPerson.setTextColor(Color.rgb(secondaryColorRed, secondaryColorGreen, secondaryColorBlue));

        holder.tv_Mobile.setText(data.get(position).MOBILE);
        holder.tv_Mobile.setTextColor(Color.rgb(secondaryColorRed, secondaryColorGreen, secondaryColorBlue));

        // The number is read from the TextView at click time, so it follows whatever record the
        // row currently shows.
        holder.tv_Mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                // A "+" is put in front of the trimmed text, so "15551234567" becomes
                // tel:+15551234567.
                callIntent.setData(Uri.parse("tel:+" + holder.tv_Mobile.getText().toString().trim()));
                // ACTION_DIAL only opens the dialer and needs no call permission. If nothing
                // handles it, the exception is caught and printed.
                try {
                    mContext.startActivity(callIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        holder.tv_Phone.setText(data.get(position).PHONE);
        holder.tv_Phone.setTextColor(Color.rgb(secondaryColorRed, secondaryColorGreen, secondaryColorBlue));
        holder.icon_Phone.setTextColor(Color.rgb(secondaryColorRed, secondaryColorGreen, secondaryColorBlue));

        // Same dialer flow as the mobile number, using the phone field's current text.
        holder.tv_Phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:+" + holder.tv_Phone.getText().toString().trim()));
                try {
                    mContext.startActivity(callIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Email and website are shown as plain coloured text with no click action.
        holder.tv_Email.setText(data.get(position).EMAIL);
        holder.tv_Email.setTextColor(Color.rgb(secondaryColorRed, secondaryColorGreen, secondaryColorBlue));
        holder.icon_Email.setTextColor(Color.rgb(secondaryColorRed, secondaryColorGreen, secondaryColorBlue));

        holder.tv_Website.setText(data.get(position).WEBSITE);
        holder.tv_Website.setTextColor(Color.rgb(secondaryColorRed, secondaryColorGreen, secondaryColorBlue));
        holder.icon_Website.setTextColor(Color.rgb(secondaryColorRed, secondaryColorGreen, secondaryColorBlue));

        // Only null hides the store type. An empty string still shows the icon next to an empty
        // label.
        if(data.get(position).TYPEID != null) {
            holder.tv_TypeID.setText(data.get(position).TYPEID);
        holder.tv_TypeID.setTextColor(Color.rgb(secondaryColorRed, secondaryColorGreen, secondaryColorBlue));
            holder.icon_StoreType.setTextColor(Color.rgb(secondaryColorRed, secondaryColorGreen, secondaryColorBlue));
            // a recycled row may have hidden these views
            holder.tv_TypeID.setVisibility(View.VISIBLE);
            holder.icon_StoreType.setVisibility(View.VISIBLE);
        }else{
            holder.tv_TypeID.setVisibility(View.GONE);
            holder.icon_StoreType.setVisibility(View.GONE);
        }


        return convertView;
    }

    /**
     * INNER CLASS TO HOLD VIEW'S
     */
    public class ViewHolder {
        TextView tv_Name,tv_Address,tv_Contact,tv_Mobile,tv_Phone,tv_Email,tv_Website,tv_TypeID;
        TextView icon_Address,icon_Phone,icon_Email,icon_Website,icon_ContactPerson,icon_StoreType;
    }

    /**
     * Same colour load as in the cart adapter: config setting 5, JSON column "Value", indices 0 to
     * 2 as red, green and blue for listColor and listfg in each group.
     */
    public void setColorCode()
    {
        try {

            DBAdapter dba=new DBAdapter(mContext);
            dba.open();
            Cursor cursor=dba.getConfigSetting(5);
            dba.close();

            // With no config row, all channels keep their previous values.
            if(cursor.getCount()>0)
            {
                String value=cursor.getString(cursor.getColumnIndex("Value"));

                Gson gson = new Gson();
                ColorInfo colorCode = gson.fromJson(value, ColorInfo.class);

                primaryColorRed=colorCode.primaycolor.listColor.get(0);
                primaryColorGreen=colorCode.primaycolor.listColor.get(1);
                primaryColorBlue=colorCode.primaycolor.listColor.get(2);

                primaryTextRed=colorCode.primaycolor.listfg.get(0);
                primaryTextGreen=colorCode.primaycolor.listfg.get(1);
                primaryTextBlue=colorCode.primaycolor.listfg.get(2);

                secondaryColorRed=colorCode.secondaycolor.listColor.get(0);
                secondaryColorGreen=colorCode.secondaycolor.listColor.get(1);
                secondaryColorBlue=colorCode.secondaycolor.listColor.get(2);

                secondaryTextRed=colorCode.secondaycolor.listfg.get(0);
                secondaryTextGreen=colorCode.secondaycolor.listfg.get(1);
                secondaryTextBlue=colorCode.secondaycolor.listfg.get(2);


                backgroundColorRed=colorCode.bgcolor.listColor.get(0);
                backgroundColorGreen=colorCode.bgcolor.listColor.get(1);
                backgroundColorBlue=colorCode.bgcolor.listColor.get(2);

                backgroundTextRed=colorCode.bgcolor.listfg.get(0);
                backgroundTextGreen=colorCode.bgcolor.listfg.get(1);
                backgroundTextBlue=colorCode.bgcolor.listfg.get(2);

            }
            cursor.close();
        } catch (Exception e) {

            // A parse or index failure leaves the fields read before the error updated and the
            // rest unchanged.
            e.printStackTrace();
        }
    }
}
