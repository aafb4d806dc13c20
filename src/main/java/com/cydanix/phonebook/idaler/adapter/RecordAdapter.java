/*
 * Swipe adapter over ItemFile entries. Each row looks up the item's number through ReadContact to
 * show a photo or placeholder and a name or number, then shows the item's hour:minute and
 * day/month/year. Tapping the row sends its position to Remove.Call. The swiped trash button sends
 * it to Remove.Remove, after which the adapter redraws and closes all open rows.
 */
package com.cydanix.phonebook.idaler.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydanix.phonebook.idaler.R;
import com.cydanix.phonebook.idaler.contact.ReadContact;
import com.cydanix.phonebook.idaler.object.RowContact;
import com.cydanix.phonebook.idaler.othor.Constant;
import com.cydanix.phonebook.idaler.recorder.ItemFile;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class RecordAdapter extends BaseSwipeAdapter{
    /**
     * The row views, the current item and its contact are held in fields that each fillValues call
     * overwrites; setTypeface reads the views found in that same call.
     */
    private TextView tv_name, tv_time,tv_date;
    private LinearLayout ln_main;
    private CircleImageView img_use;
    private Context context;
    private ItemFile row;
    private RowContact rowContact;
    private ReadContact readContact;
    private ArrayList<ItemFile> arr;
    private Remove remove;
    public RecordAdapter(Context context, ArrayList<ItemFile> arr,Remove remove) {
        this.context = context;
        this.arr = arr;
        this.remove=remove;
        readContact =new ReadContact(context);
    }
    /**
     * Swaps in the caller's list by reference and redraws; getCount, getItem and fillValues then
     * index the new list.
     */
    public void datasetchange(ArrayList<ItemFile> arr){
        this.arr=arr;
        notifyDataSetChanged();
    }
    @Override
    public int getSwipeLayoutResourceId(int i) {
        return R.id.swipe;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_record, null);
    }

    @Override
    public void fillValues(final int position, View view) {
        this.tv_name = (TextView) view.findViewById(R.id.tv_name);
        this.tv_time = (TextView) view.findViewById(R.id.tv_time);
        this.tv_date = (TextView) view.findViewById(R.id.tv_date);
        this.ln_main = (LinearLayout) view.findViewById(R.id.ln_main);
        this.img_use = (CircleImageView) view.findViewById(R.id.img_use);
        row=arr.get(position);
        // The contact is found by the item's number. A null photo falls back to the ic_person
        // drawable, and a null name falls back to the first number in its list.
        rowContact = readContact.getRowContact(row.getNumber());
        if (rowContact.getPhotoUri()==null){
            img_use.setImageResource(R.drawable.ic_person);
        }
        else Glide.with(context).load(rowContact.getPhotoUri()).fitCenter().into(img_use);
        if (rowContact.getName()==null){
            tv_name.setText(rowContact.getNumber().get(0));
        }
        else tv_name.setText(rowContact.getName());
        // The time is first set unpadded, then rewritten when the minute parses to a value below
        // 10: hour 14 with minute "7" ends as 14:07. Integer.parseInt throws NumberFormatException
        // for a minute that is not a plain integer.
        tv_time.setText(row.getHour()+":"+row.getMinute());
        if (Integer.parseInt(row.getMinute())<10){
            tv_time.setText(row.getHour()+":0"+row.getMinute());
        }

        // The date parts are joined with slashes exactly as ItemFile returns them; no padding is
        // added here.
        tv_date.setText(row.getDay()+"/"+row.getMonth()+"/"+row.getYear());
        // Both the row tap and the trash button use the position captured by this bind, and only
        // the trash path redraws and closes open rows.
        ln_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove.Call(position);
            }
        });
        view.findViewById(R.id.trash).setOnClickListener(new View.OnClickListener() {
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
     * The name is bold; the time and date use the regular style of the same face from
     * Constant.setFont.
     */
    private void setTypeface() {
        Typeface type = Constant.setFont(context);
        tv_name.setTypeface(type, Typeface.BOLD);
        tv_time.setTypeface(type);
        tv_date.setTypeface(type);
    }

    @Override
    public int getCount() {
        return arr.size();
    }

    @Override
    public Object getItem(int i) {
        return arr.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
    public interface Remove{
        void Remove(int position);
        void Call(int position);
    }

}
