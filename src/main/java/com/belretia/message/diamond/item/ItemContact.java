/*
 * Immutable record of one contact: display name, phone number and photo, all strings set in the
 * constructor and only read afterwards.
 */
package com.belretia.message.diamond.item;

public class ItemContact {
    private String name;
    private String number;
    private String photo;

    public ItemContact(String name, String number, String photo) {
        this.name = name;
        this.number = number;
        this.photo = photo;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getPhoto() {
        return photo;
    }
}
