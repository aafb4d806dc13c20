/*
 * Swipe-to-delete list adapter over a list of strings. Each string is passed to
 * ReadContact.getRowContact, and the row shows the contact's name, or its first number when the
 * name is null. The trash button in a swiped row passes the row's position to the Remove callback.
 * The adapter then redraws and closes every open row. The caller owns the list and replaces it
 * through datasetchange.
 */
package com.cydanix.phonebook.idaler.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydanix.phonebook.idaler.R;
import com.cydanix.phonebook.idaler.contact.ReadContact;
import com.cydanix.phonebook.idaler.object.RowContact;
import com.cydanix.phonebook.idaler.othor.Constant;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class BlockAdapter extends BaseSwipeAdapter{
    /**
     * These row view fields are reassigned on each fillValues call, so they point at the row bound
     * last; setTypeface reads tv_block right after it is found.
     */
    private TextView tv_block;
    private LinearLayout ln_main;
    private CircleImageView img_use;
    private Context context;
    private ReadContact readContact;
    private String row;
    private RowContact rowContact;
    private ArrayList<String> arr;
    private Remove remove;
    private final SharedPreferences sharedPreferences;

    public BlockAdapter(Context context, ArrayList<String> arr,Remove remove) {
        this.context = context;
        this.arr = arr;
        this.remove=remove;
        sharedPreferences = context.getSharedPreferences("launchMarket", Context.MODE_PRIVATE);
        readContact =new ReadContact(context);
    }
    /**
     * Replaces the list reference rather than copying its contents, then redraws; getCount and
     * fillValues read the new list from then on.
     */
    public void datasetchange(ArrayList<String> arr){
        this.arr=arr;
        notifyDataSetChanged();
    }
    /**
     * The swipe base adapter looks up this id inside each inflated item to find the swipe layout
     * it opens and closes.
     */
    @Override
    public int getSwipeLayoutResourceId(int i) {
        return R.id.swipe;
    }

    @Override
    public View generateView(final int position, ViewGroup viewGroup) {
        return LayoutInflater.from(context).inflate(R.layout.item_block, null);
    }

    @Override
    public void fillValues(final int position, View view) {
        this.tv_block = (TextView) view.findViewById(R.id.tv_block);
        this.ln_main = (LinearLayout) view.findViewById(R.id.ln_main);
        row =arr.get(position);
        // The looked-up contact supplies the label text; when its name is null, the first entry of
        // its number list is shown instead.
        rowContact = readContact.getRowContact(row);

        if (rowContact.getName()==null){
            tv_block.setText(rowContact.getNumber().get(0));
        }
        else {
            tv_block.setText(rowContact.getName());
        }
        // The listener is set again on every bind, so the captured position is the one this bind
        // used, even when the view is recycled for another row.
        view.findViewById(R.id.trash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove.Remove(position);
                notifyDataSetChanged();
                // Closing all items after the redraw means no row is left swiped open once the
                // positions below the removed one shift.
                closeAllItems();
            }
        });
        setTypeface();
    }

    private void setTypeface() {
        Typeface type = Constant.setFont(context);
        tv_block.setTypeface(type, Typeface.BOLD);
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
    }
}
