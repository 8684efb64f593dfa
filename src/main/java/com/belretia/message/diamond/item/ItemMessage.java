/*
 * Realm model of one stored message: its thread, address, text, time, status flags and optional
 * attachment. MessageHelper writes it with copyToRealmOrUpdate, so a second object with the same
 * id replaces the first.
 */
package com.belretia.message.diamond.item;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ItemMessage extends RealmObject {
    /**
     * Drafts are stored under the negated thread id.
     */
    @PrimaryKey
    private long id;
    private long threadId;
    private String address;
    private String body;
    private long date;
    /**
     * Compared with Telephony.Sms.MESSAGE_TYPE_DRAFT to tell drafts apart.
     */
    private int type;
    private int read;
    /**
     * Rows show an image for 1 and a file label for 2; any other value gets no attachment view.
     */
    private int typeMMS;
    private String uri;
    /**
     * 0 means no send effect; a chosen effect is stored as its menu index plus one.
     */
    private int typeMode;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getThreadId() {
        return threadId;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public int getTypeMMS() {
        return typeMMS;
    }

    public void setTypeMMS(int typeMMS) {
        this.typeMMS = typeMMS;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getTypeMode() {
        return typeMode;
    }

    public void setTypeMode(int typeMode) {
        this.typeMode = typeMode;
    }
}
