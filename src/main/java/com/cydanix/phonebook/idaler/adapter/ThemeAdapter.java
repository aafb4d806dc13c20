/*
 * Fills a grid with theme pictures: each item is a drawable resource id, and getView inflates the
 * layout given at construction, reusing recycled cells, then sets that cell's img_theme image from
 * the item.
 */
package com.cydanix.phonebook.idaler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.cydanix.phonebook.idaler.R;

import java.util.List;

/**
 * Grid of theme pictures: one cell a drawable.
 */
public class ThemeAdapter extends ArrayAdapter<Integer> {
    private Context context;
    /**
     * Layout inflated for each cell; it must contain an ImageView with id img_theme, or getView
     * fails on the lookup.
     */
    private int resource;

    public ThemeAdapter(Context context, int resource, List<Integer> drawables) {
        super(context, resource, drawables);
        this.context = context;
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(resource, parent, false);
        }
        ImageView img_theme = (ImageView) convertView.findViewById(R.id.img_theme);
        // getItem returns an Integer, which is unboxed here into the drawable resource id.
        img_theme.setImageResource(getItem(position));
        return convertView;
    }
}
