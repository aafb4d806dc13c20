/*
 * Plain serializable holder for one contact's details: name, photo URI, phone numbers, mail, a
 * like flag, two ids and a lookup key.
 */
package com.cydanix.phonebook.idaler.object;

import java.io.Serializable;
import java.util.ArrayList;

public class RowContact implements Serializable {

    private String mail;
    private String photoUri;
    private String name;
    /**
     * The constructor, setNumber and getNumber all pass the same list reference, so a change made
     * through one is seen by the others.
     */
    private ArrayList<String> number;
    private boolean like;
    private int id;
    /**
     * A long id kept apart from the int id; the two are set separately and never checked against
     * each other.
     */
    private long idEdit;
    private String lookUpKey;

    /**
     * Leaves every field at its default: the strings and the list are null, like is false and both
     * ids are 0.
     */
    public RowContact() {}

    /**
     * The arguments come in a different order from the fields: id, photo URI, name, numbers, like
     * flag, mail, edit id, lookup key.
     */
    public RowContact(int id, String photoUri, String name, ArrayList<String> number, boolean like, String mail, long idEdit, String lookUpKey) {
        this.mail = mail;
        this.id = id;
        this.photoUri = photoUri;
        this.name = name;
        this.number = number;
        this.like = like;
        this.idEdit = idEdit;
        this.lookUpKey = lookUpKey;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }
    public void setIdEdit(long idEdit) {
        this.idEdit = idEdit;
    }

    public void setLookUpKey(String lookUpKey) {
        this.lookUpKey = lookUpKey;
    }

    public int getId() {
        return id;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public String getName() {
        return name;
    }

    public ArrayList<String> getNumber() {
        return number;
    }

    public void setNumber(ArrayList<String> number) {
        this.number = number;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public String getMail() {
        return mail;
    }

    public String getLookUpKey() {
        return lookUpKey;
    }

    public long getIdEdit() {
        return idEdit;
    }
}
