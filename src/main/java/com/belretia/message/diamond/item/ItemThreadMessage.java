package com.belretia.message.diamond.item;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ItemThreadMessage extends RealmObject {
    @PrimaryKey
    private long threadId;
    private String number;
    private String name;
    private String uriPhoto;
    private String body;
    private int hasAttach;
    private long date;
    private int read;
    private boolean hide;

    public long realmGet$threadId() {
        return threadId;
    }

    public void realmSet$threadId(long threadId) {
        this.threadId = threadId;
    }

    public String realmGet$number() {
        return number;
    }

    public void realmSet$number(String number) {
        this.number = number;
    }

    public String realmGet$name() {
        return name;
    }

    public void realmSet$name(String name) {
        this.name = name;
    }

    public String realmGet$uriPhoto() {
        return uriPhoto;
    }

    public void realmSet$uriPhoto(String uriPhoto) {
        this.uriPhoto = uriPhoto;
    }

    public String realmGet$body() {
        return body;
    }

    public void realmSet$body(String body) {
        this.body = body;
    }

    public int realmGet$hasAttach() {
        return hasAttach;
    }

    public void realmSet$hasAttach(int hasAttach) {
        this.hasAttach = hasAttach;
    }

    public long realmGet$date() {
        return date;
    }

    public void realmSet$date(long date) {
        this.date = date;
    }

    public int realmGet$read() {
        return read;
    }

    public void realmSet$read(int read) {
        this.read = read;
    }

    public boolean realmGet$hide() {
        return hide;
    }

    public void realmSet$hide(boolean hide) {
        this.hide = hide;
    }
}
