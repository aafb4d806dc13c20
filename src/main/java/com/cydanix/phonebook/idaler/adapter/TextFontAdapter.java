/*
 * Font picker list. Each row shows the same fixed sample text, rendered in the font file under the
 * assets fonts folder that the entry at that position names. Rows reuse inflated views through a
 * ViewHolder kept in each view's tag.
 */
package com.cydanix.phonebook.idaler.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cydanix.phonebook.idaler.R;

import java.util.List;

public class TextFontAdapter extends ArrayAdapter {
    private Context context;
    private int resource;
    List<String> font;

    /**
     * The resource layout must contain a TextView with id tv_textfont, which getView looks up when
     * it inflates a new row.
     */
    public TextFontAdapter(Context context, int resource, List<String> font) {
        super(context, resource, font);
        this.context = context;
        this.resource = resource;
        this.font = font;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A holder is inflated and built only for a new row; a recycled convertView already
        // carries its holder in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(resource, parent, false);
            holder = new ViewHolder();
            holder.tv_textfont = (TextView) convertView.findViewById(R.id.tv_textfont);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_textfont.setText("iContact");
        setTypeface(holder, position);
        return convertView;
    }

    private void setTypeface(ViewHolder holder, int position) {
        // The font name is joined to the fonts folder path and loaded with
        // Typeface.createFromAsset each time a row is bound; nothing is cached between calls.
        Typeface type = Typeface.createFromAsset(context.getAssets(), "fonts/" + font.get(position));
        holder.tv_textfont.setTypeface(type);
    }

    /**
     * Holds the row's one text view so recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView tv_textfont;
    }
}
