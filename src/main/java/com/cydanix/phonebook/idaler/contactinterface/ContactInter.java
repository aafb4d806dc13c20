/*
 * Callback contract for passing one contact row, or an edited row with its list index, to the host
 * activity.
 */
package com.cydanix.phonebook.idaler.contactinterface;

import com.cydanix.phonebook.idaler.object.RowContact;

public interface ContactInter {
    void sendContact(RowContact row);
    void sendContactEdit(RowContact row, int index);
}
