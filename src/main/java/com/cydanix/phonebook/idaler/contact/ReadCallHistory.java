/*
 * Reads the call log into RowCallHistory rows ordered newest first, then merges repeated calls.
 * Rows with the same type and a number that PhoneNumberUtils.compare treats as equal collapse into
 * the newest one, whose index counts how many were merged.
 */
package com.cydanix.phonebook.idaler.contact;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.telephony.PhoneNumberUtils;

import com.cydanix.phonebook.idaler.object.RowCallHistory;

import java.util.ArrayList;
import java.util.Date;

public class ReadCallHistory {
    private ContentResolver resolver;
    private static final String[] COL = {
            CallLog.Calls.NUMBER,
            CallLog.Calls.TYPE,
            CallLog.Calls.DATE,
            CallLog.Calls.DURATION,
            CallLog.Calls.CACHED_NAME
    };

    public ReadCallHistory(Context mContext) {
        resolver = mContext.getContentResolver();
    }

    public ArrayList<RowCallHistory> getCallHistory() {
        ArrayList<RowCallHistory> arrCallHistory = new ArrayList<>();
        ArrayList<RowCallHistory> arrBuffer = new ArrayList<>();
        // The query returns rows oldest first; the loop further down reverses them.
        Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI, COL, null, null, CallLog.Calls.DATE + " ASC");
        while (cursor.moveToNext()) {
            String num = cursor.getString(0);
            int type = cursor.getInt(1);
            // The date column holds epoch milliseconds, parsed from its string form.
            Date date = new Date(Long.parseLong(cursor.getString(2)));
            String duration = cursor.getString(3);
            String name = cursor.getString(4);

            // Each row starts with an index of 1, meaning one call.
            arrCallHistory.add(new RowCallHistory(name, type, 1, date, num, duration));
        }
        cursor.close();
        // dao chieu mang cho hop ngay gio
        for (int i = arrCallHistory.size() - 1; i >= 0; i--) {
            arrBuffer.add(arrCallHistory.get(i));
        }

        for (int i = 0; i < arrBuffer.size(); i++) {
            for (int j = i + 1; j < arrBuffer.size(); j++) {
                // After a removal, j is stepped back so the element shifted into position j is
                // checked. Example: newest-first A missed, B, A missed becomes A missed with index
                // 2, then B.
                if (PhoneNumberUtils.compare(arrBuffer.get(i).getNum(), arrBuffer.get(j).getNum()) && arrBuffer.get(i).getType() == arrBuffer.get(j).getType()) {
                    arrBuffer.get(i).setIndex(arrBuffer.get(i).getIndex() + 1);
                    arrBuffer.remove(j);
                    j--;
                }
            }
        }


        return arrBuffer;
    }
}
