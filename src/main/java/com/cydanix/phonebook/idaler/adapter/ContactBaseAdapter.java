/*
 * Feeds a sticky-header list with one text row per name, plus a header for each run of rows that
 * share a section. getSection maps a row to its section: it upper-cases the name's first character
 * and looks it up in SideBar.letters, and anything else becomes "#". getHeaderView prints that
 * section and getHeaderId turns it into a char code, so neighbouring rows in the same section
 * share one header. getPositionForSection walks the same mapping to find where a section starts,
 * for side-bar jumps. setUpdateAdapter swaps in a new list and redraws.
 */
package com.cydanix.phonebook.idaler.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydanix.phonebook.idaler.R;
import com.cydanix.phonebook.idaler.othor.Constant;
import com.cydanix.phonebook.idaler.othor.SideBar;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Contact names, one row each, under a sticky header per first letter ("#" for names that start
 * with anything outside SideBar.letters).
 */
public class ContactBaseAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private Context context;
    private ArrayList<String> names;
    /**
     * Loaded once in the constructor through Constant.setFont and reused for every row and header,
     * so no view loads the font again.
     */
    private Typeface type;

    public ContactBaseAdapter(Context context, ArrayList<String> names) {
        this.context = context;
        this.names = names;
        type = Constant.setFont(context);
    }

    /**
     * Keeps the caller's list itself and does not copy it; notifyDataSetChanged makes the list
     * rebuild rows and headers from it.
     */
    public void setUpdateAdapter(ArrayList<String> names) {
        this.names = names;
        notifyDataSetChanged();
    }

    /**
     * The first row under that letter, or -1 when no name is filed under it.
     */
    public int getPositionForSection(String letter) {
        // Linear scan in row order, calling getSection on each row, so the first match is the
        // start of the section, e.g. "B" returns the row of the first B name.
        for (int i = 0; i < names.size(); i++) {
            if (getSection(i).equals(letter)) {
                return i;
            }
        }
        return -1;
    }

    private String getSection(int position) {
        String name = names.get(position);
        // An empty name gives "", which matches no letter and is filed under "#". "bob" gives "B".
        // "777" gives "7", which is not in SideBar.letters, so it falls to "#" as well.
        String charName = name.isEmpty() ? "" : name.substring(0, 1).toUpperCase();
        for (String s : SideBar.letters) {
            if (s.equals(charName)) {
                return s;
            }
        }
        return "#";
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_contact, parent, false);
        }
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        tv_name.setText(names.get(position));
        tv_name.setTypeface(type);
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_contact_header, parent, false);
        }
        TextView tv_header = (TextView) convertView.findViewById(R.id.tv_header);
        tv_header.setText(getSection(position));
        // Headers use the same font as rows but bold.
        tv_header.setTypeface(type, Typeface.BOLD);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The id is the char code of the section letter, e.g. "A" gives 65 and "#" gives 35, so
        // rows with equal sections get equal header ids.
        return getSection(position).charAt(0);
    }
}
