/*
 * Swipe adapter over RowContact objects, drawn with a contact photo or letter badge, a name, and a
 * fixed type label, coloured by the saved theme. Each row routes three actions to one RemoveFavo
 * callback by position. The info area calls Info, the row body calls Call, and the swiped trash
 * button calls Remove, after which the adapter redraws and closes all open rows. The caller owns
 * the list and replaces it through datasetchange.
 */
package com.cydanix.phonebook.idaler.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydanix.phonebook.idaler.R;
import com.cydanix.phonebook.idaler.object.RowContact;
import com.cydanix.phonebook.idaler.othor.Constant;
import com.cydanix.phonebook.idaler.othor.SideBar;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class FavoriteAdapter extends BaseSwipeAdapter{
    Context context;
    ArrayList<RowContact> objects;
    /**
     * The view fields are reassigned for each row in fillValues; setDarkTheme, setColor and
     * setTypeface write to whichever row was bound last.
     */
    CircleImageView img;
    TextView img_name,tv_name,tv_typephone;
    ImageView img_info;
    RelativeLayout rl_section_item,rl_infor;
    RemoveFavo remove;
    public FavoriteAdapter(Context context,ArrayList<RowContact> objects,RemoveFavo remove){
        this.context=context;
        this.objects=objects;
        this.remove=remove;
    }
    public void datasetchange(ArrayList<RowContact> objects){
        this.objects=objects;
        notifyDataSetChanged();
    }
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_favorite,null);
    }

    @Override
    public void fillValues(final int position, View convertView) {
        img_info = (ImageView) convertView.findViewById(R.id.img_info);
        rl_infor = (RelativeLayout) convertView.findViewById(R.id.rl_infor);
        img = (CircleImageView) convertView.findViewById(R.id.img);
        img_name = (TextView) convertView.findViewById(R.id.img_name);
        tv_typephone = (TextView) convertView.findViewById(R.id.tv_typephone);
        tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        rl_section_item = (RelativeLayout) convertView.findViewById(R.id.rl_section_item);
        // The badge shows the upper-cased first letter only when SideBar.letters contains it,
        // otherwise "#"; for example, "bob" becomes "B" if "B" is listed.
        String charName =objects.get(position).getName().substring(0,1).toUpperCase();
        img_name.setText("#");
        for (String let: SideBar.letters){
            if (let.equals(charName)){
                img_name.setText(charName);
                break;
            }
        }
        // Photo and badge visibility are both set in each branch, so a recycled row never keeps
        // the previous contact's choice.
        if (objects.get(position).getPhotoUri()==null){
            img.setVisibility(View.GONE);
            img_name.setVisibility(View.VISIBLE);
        }else{
            img.setVisibility(View.VISIBLE);
            Glide.with(context).load(objects.get(position).getPhotoUri()).fitCenter().into(img);
            img_name.setVisibility(View.GONE);
        }

        tv_name.setText(objects.get(position).getName());
        // The type label is the same fixed text on every row, not read from the contact.
        tv_typephone.setText("mobile");
        // The info area and the row body reach different callback methods, both keyed by the
        // position of this bind.
        rl_infor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove.Info(position);
            }
        });
        rl_section_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove.Call(position);
            }
        });
        convertView.findViewById(R.id.trash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove.Remove(position);
                notifyDataSetChanged();
                closeAllItems();
            }
        });
        // Colours are applied only after all views above are found, since setColor writes to the
        // view fields; the typeface is set last.
        setDarkTheme();
        setTypeface();
    }

    private void setTypeface() {
        Typeface type = Constant.setFont(context);
        tv_name.setTypeface(type, Typeface.BOLD);
        img_name.setTypeface(type, Typeface.BOLD);
        tv_typephone.setTypeface(type);
    }

    private void setDarkTheme() {
        // The theme is re-read from the "launchMarket" preferences on each bind, defaulting to 0,
        // so a changed setting shows on the next redraw.
        int theme = (context.getSharedPreferences("launchMarket", Context.MODE_PRIVATE))
                .getInt("theme", 0);
        // Theme 0 gives black text on a white row, and theme 1 gives white text on a black row.
        // Theme 2 and any other value use white text on their own accent backgrounds. The third
        // argument colours the type label.
        switch (theme) {
            case 0:
                setColor(Color.BLACK, Color.WHITE, Color.parseColor("#afafaf"));
                break;
            case 1:
                setColor(Color.WHITE, Color.BLACK,Color.parseColor("#494949"));
                break;
            case 2:

                setColor(Color.WHITE, Color.parseColor("#9c27b0"), Color.parseColor("#afafaf"));
                break;
            default:
                setColor(Color.WHITE, Color.parseColor("#03a9f4"), Color.parseColor("#afafaf"));
                break;
        }
    }

    /**
     * Arguments in order: name text colour, row background colour, type label text colour.
     */
    private void setColor(int text, int bgr,int hint) {
        tv_name.setTextColor(text);
        rl_section_item.setBackgroundColor(bgr);
        tv_typephone.setTextColor(hint);
    }


    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public Object getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface RemoveFavo{
        void Remove(int position);
        void Info(int position);
        void Call(int position);
    }
}
