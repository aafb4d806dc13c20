/*
 * Swipe adapter over RowCallHistory entries. Each row shows the name or number, a repeat count, an
 * outgoing-call marker, and red text for missed calls. Its time label becomes a clock time, the
 * yesterday string, a weekday, or a full date, depending on how long ago the call was. Info, Call
 * and Remove reach the Remove callback by position; Remove is followed by a redraw and the closing
 * of all open rows. The theme is read once, in the constructor, and sets the text colour of calls
 * that were not missed.
 */
package com.cydanix.phonebook.idaler.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydanix.phonebook.idaler.R;
import com.cydanix.phonebook.idaler.contact.UserContact;
import com.cydanix.phonebook.idaler.object.RowCallHistory;
import com.cydanix.phonebook.idaler.object.RowContact;
import com.cydanix.phonebook.idaler.othor.Constant;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class RecentAdapter extends BaseSwipeAdapter {
    Context context;
    List<RowCallHistory> objects;
    /**
     * These view fields and row are reassigned in fillValues and then used by setTypeface and
     * setTime for that same row.
     */
    TextView tv_titlename, tv_index,tv_mobile,tv_time;
    RowContact rowContact;
    UserContact userContact;
    RelativeLayout rl_contact,rl_infor;
    int resource;
    boolean check =false;
    private RowCallHistory row;
    private Remove remove;
    private SharedPreferences sharedPreferences;
    private int theme;


    public RecentAdapter(Context context, ArrayList<RowCallHistory> objects,Remove remove) {
        this.context = context;
        this.objects = objects;
        this.remove=remove;
        sharedPreferences=context.getSharedPreferences("launchMarket",Context.MODE_PRIVATE);
        // The theme is read only here, so a changed theme takes effect only in a newly built
        // adapter.
        theme = sharedPreferences.getInt("theme",0);
    }
    public void datasetchange(ArrayList<RowCallHistory> objects){
        this.objects=objects;
        notifyDataSetChanged();
    }
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_recent,null);
    }

    @Override
    public void fillValues(final int position, View convertView) {
        ImageView img_incall = (ImageView) convertView.findViewById(R.id.img_incall);
        tv_mobile = (TextView) convertView.findViewById(R.id.tv_mobile);
        tv_time = (TextView) convertView.findViewById(R.id.tv_time);
        tv_index = (TextView) convertView.findViewById(R.id.tv_index);
        tv_titlename = (TextView) convertView.findViewById(R.id.tv_titlename);
        rl_contact = (RelativeLayout) convertView.findViewById(R.id.rl_contact);
        rl_infor = (RelativeLayout) convertView.findViewById(R.id.rl_infor);
        row = objects.get(position);
        // A null or empty name makes the number the title and sets the label to the unknown
        // string; otherwise the name is shown with the mobile label.
        if (row.getName() == null || row.getName().isEmpty()) {
            tv_titlename.setText(row.getNum());
            tv_mobile.setText(R.string.stringUnknown);
        } else {
            tv_titlename.setText(row.getName());
            tv_mobile.setText(R.string.stringMobile);
        }
        // Counts above 1 show as, for example, (3). INVISIBLE rather than GONE keeps the count's
        // space reserved in the layout.
        if (row.getIndex() > 1) {
            tv_index.setVisibility(View.VISIBLE);
            tv_index.setText("(" + row.getIndex() + ")");
        } else tv_index.setVisibility(View.INVISIBLE);
        // The marker is shown only for CallLog.Calls.OUTGOING_TYPE; every other call type hides
        // it.
        if (row.getType() == CallLog.Calls.OUTGOING_TYPE) {
            img_incall.setVisibility(View.VISIBLE);
        } else img_incall.setVisibility(View.INVISIBLE);
        // Missed calls are red whatever the theme. Other calls are black for theme 1 or below, and
        // white above that.
        if (row.getType() == CallLog.Calls.MISSED_TYPE) {
            tv_titlename.setTextColor(Color.RED);
        } else {
            if (theme<=1){
                tv_titlename.setTextColor(Color.BLACK);
            }
            else tv_titlename.setTextColor(Color.WHITE);
        }
        setTime(tv_time, row);
        rl_infor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove.Info(position);
            }
        });
        rl_contact.setOnClickListener(new View.OnClickListener() {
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
        setTypeface();
    }

    private void setTypeface() {
        Typeface type = Constant.setFont(context);
        tv_mobile.setTypeface(type);
        tv_time.setTypeface(type);
        tv_index.setTypeface(type);
        tv_titlename.setTypeface(type, Typeface.BOLD);
    }

    /**
     * Chooses the label by comparing the call's day, month and year with today's calendar fields.
     * The same day gives H:MM, one day back gives the yesterday string, and two to six days back
     * gives the full weekday name. Anything else gives day/month/year with no zero padding.
     */
    private void setTime(TextView tv_time, RowCallHistory row) {
        Calendar c = Calendar.getInstance();
        // The EEEE pattern formats the full weekday name in the default locale.
        String dayOfTheWeek = new SimpleDateFormat("EEEE").format(row.getDate());// Thursday
        String d = new SimpleDateFormat("dd").format(row.getDate()); // 05
        int day = Integer.parseInt(d);
        String month = new SimpleDateFormat("MMM").format(row.getDate()); // Jul
        // Date.getMonth is zero-based, hence the +1 so this month matches the 1 to 12 value built
        // from Calendar.MONTH below.
        int m = (row.getDate().getMonth()) + 1;
        String y = new SimpleDateFormat("yyyy").format(row.getDate());
        int year = Integer.parseInt(y);
        if (day == c.get(Calendar.DATE) && m == (c.get(Calendar.MONTH) + 1) && year == c.get(Calendar.YEAR)) {
            // Minutes under 10 get a leading zero but hours never do, so 9 h 5 min shows as 9:05
            // and 14 h 30 min as 14:30.
            if (row.getDate().getMinutes() < 10) {
                tv_time.setText(row.getDate().getHours() + ":0" + row.getDate().getMinutes());
            } else tv_time.setText(row.getDate().getHours() + ":" + row.getDate().getMinutes());
        } else {
            if (m == (c.get(Calendar.MONTH) + 1) && year == c.get(Calendar.YEAR)) {
                // Within the same month, the gap is today's day of month minus the call's day.
                if (c.get(Calendar.DATE) - day == 1) {
                    tv_time.setText(R.string.stringYesterday);
                } else if ((c.get(Calendar.DATE) - day) >= 2 && (c.get(Calendar.DATE) - day) <= 6) {
                    tv_time.setText(dayOfTheWeek);
                } else tv_time.setText(day + "/" + m + "/" + year);
            } else if ((c.get(Calendar.MONTH) + 1) - m == 1 && year == c.get(Calendar.YEAR)) {
                // call was in the previous month: add that month's length
                int s = getDay(m);
                // Example: a call on day 28 of a 28-day February, seen on day 2 of March, gives 2
                // - 28 + 28 = 2, so the weekday name is shown; seen on day 1 it gives 1 and the
                // yesterday string.
                if (c.get(Calendar.DATE) - day + s == 1) {
                    tv_time.setText(R.string.stringYesterday);
                } else if ((c.get(Calendar.DATE) + s - day) >= 2 && (c.get(Calendar.DATE) + s - day) <= 6) {
                    tv_time.setText(dayOfTheWeek);
                } else tv_time.setText(day + "/" + m + "/" + year);
            } else {
                // Calls two or more months back, or in another year, get the full date; a December
                // call viewed in January lands here because the years differ.
                tv_time.setText(day + "/" + m + "/" + year);
            }
        }
    }


    /**
     * Length of month m (1 to 12) in the current year, the only year the caller asks about.
     */
    private int getDay(int m) {
        int d;
        switch (m) {
            case 2:
                // The leap test uses today's year through GregorianCalendar, giving February 29 or
                // 28 days.
                d = new GregorianCalendar().isLeapYear(Calendar.getInstance().get(Calendar.YEAR)) ? 29 : 28;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                d = 30;
                break;
            default:
                d = 31;
                break;
        }
        return d;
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
    public interface Remove{
        void Remove(int position);
        void Info(int position);
        void Call(int position);
        }
}
