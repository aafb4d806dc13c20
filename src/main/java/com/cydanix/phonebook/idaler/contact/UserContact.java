package com.cydanix.phonebook.idaler.contact;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Dials numbers and finds the device owner's account.
 */
public class UserContact {
    private Context context;

    public UserContact(Context context) {
        this.context = context;
    }

    public void callPhone(String number) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null));
        context.startActivity(intent);
    }

    /**
     * The first account named by an e-mail address, or null when there is none.
     */
    public static Account getAccount(AccountManager accountManager) {
        for (Account account : accountManager.getAccounts()) {
            if (account.name.contains("@")) {
                return account;
            }
        }
        return null;
    }
}
