/*
 * Swipe-to-delete adapter over RowContact objects. Each row shows the name, the first number in
 * parentheses, and either the contact photo loaded with Glide or a one-letter badge. The trash
 * button passes the row's position to the RemoveDup callback, after which the adapter redraws and
 * closes all open rows. The caller owns the list and swaps in a new one through datasetchange.
 */
package com.cydanix.phonebook.idaler.adapter;

import android.content.Context;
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

public class DuplicateAdapter extends BaseSwipeAdapter {
    Context context;
    ArrayList<RowContact> objects;
    /**
     * These view fields are reassigned by each fillValues call and read by setTypeface right
     * after, so they hold the views of the row just bound.
     */
    CircleImageView img;
    TextView img_name, tv_name, tv_number;
    ImageView img_info;
    RelativeLayout rl_section_item, rl_infor;
    RemoveDup remove;

    public DuplicateAdapter(Context context, ArrayList<RowContact> objects, RemoveDup remove) {
        this.context = context;
        this.objects = objects;
        this.remove = remove;
    }

    /**
     * Only the reference is replaced; the caller's list becomes the one getCount, getItem and
     * fillValues index into.
     */
    public void datasetchange(ArrayList<RowContact> objects) {
        this.objects = objects;
        notifyDataSetChanged();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_duplicate, null);
    }

    @Override
    public void fillValues(final int position, View convertView) {
        img = (CircleImageView) convertView.findViewById(R.id.img);
        img_name = (TextView) convertView.findViewById(R.id.img_name);
        tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        rl_section_item = (RelativeLayout) convertView.findViewById(R.id.rl_section_item);
        tv_number = (TextView) convertView.findViewById(R.id.tv_number);
        // Badge letter: the name's first character, upper-cased, kept only if it equals an entry
        // of SideBar.letters, otherwise the badge stays "#". For example, "maria" gives "M" when
        // "M" is among those letters.
        String charName = objects.get(position).getName().substring(0, 1).toUpperCase();
        img_name.setText("#");
        for (String let : SideBar.letters) {
            if (let.equals(charName)) {
                img_name.setText(charName);
                break;
            }
        }
        // Only the first stored number is shown, wrapped in parentheses, such as (555123).
        tv_number.setText("(" + objects.get(position).getNumber().get(0) + ")");
        // Both branches set the visibility of both views, because a recycled row keeps whatever
        // state the previous row left on them.
        if (objects.get(position).getPhotoUri() == null) {
            img.setVisibility(View.GONE);
            img_name.setVisibility(View.VISIBLE);
        } else {
            img.setVisibility(View.VISIBLE);
            Glide.with(context).load(objects.get(position).getPhotoUri()).fitCenter().into(img);
            img_name.setVisibility(View.GONE);
        }
        tv_name.setText(objects.get(position).getName());
        // The position is captured per bind. After the callback, the adapter redraws and closes
        // every swiped-open row.
        convertView.findViewById(R.id.trash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove.Remove(position);
                notifyDataSetChanged();
                closeAllItems();
            }
        });
        setTypeface();
    }

    /**
     * Name and badge are bold and the number uses the regular style, all in the face returned by
     * Constant.setFont.
     */
    private void setTypeface() {
        Typeface type = Constant.setFont(context);
        tv_name.setTypeface(type, Typeface.BOLD);
        img_name.setTypeface(type, Typeface.BOLD);
        tv_number.setTypeface(type);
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

    public interface RemoveDup{
        void Remove(int position);
    }
}
