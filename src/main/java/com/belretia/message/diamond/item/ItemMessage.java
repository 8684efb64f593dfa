package com.belretia.message.diamond.item;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ItemMessage extends RealmObject {
    @PrimaryKey
    private long id;
    private long threadId;
    private String address;
    private String body;
    private long date;
    private int type;
    private int read;
    private int typeMMS;
    private String uri;
    private int typeMode;

    public long realmGet$id() {
        return id;
    }

    public void realmSet$id(long id) {
        this.id = id;
    }

    public long realmGet$threadId() {
        return threadId;
    }

    public void realmSet$threadId(long threadId) {
        this.threadId = threadId;
    }

    public String realmGet$address() {
        return address;
    }

    public void realmSet$address(String address) {
        this.address = address;
    }

    public String realmGet$body() {
        return body;
    }

    public void realmSet$body(String body) {
        this.body = body;
    }

    public long realmGet$date() {
        return date;
    }

    public void realmSet$date(long date) {
        this.date = date;
    }

    public int realmGet$type() {
        return type;
    }

    public void realmSet$type(int type) {
        this.type = type;
    }

    public int realmGet$read() {
        return read;
    }

    public void realmSet$read(int read) {
        this.read = read;
    }

    public int realmGet$typeMMS() {
        return typeMMS;
    }

    public void realmSet$typeMMS(int typeMMS) {
        this.typeMMS = typeMMS;
    }

    public String realmGet$uri() {
        return uri;
    }

    public void realmSet$uri(String uri) {
        this.uri = uri;
    }

    public int realmGet$typeMode() {
        return typeMode;
    }

    public void realmSet$typeMode(int typeMode) {
        this.typeMode = typeMode;
    }
}
