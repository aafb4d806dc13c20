package com.cydanix.phonebook.idaler.contact;

/**
 * One e-mail address and the id of the contact it belongs to.
 */
public class RowMail {
    private int id;
    private String mail;

    public RowMail(int id, String mail) {
        this.id = id;
        this.mail = mail;
    }

    public int getId() {
        return id;
    }

    public String getMail() {
        return mail;
    }
}
