/*
 * Realm model of one conversation summary, keyed by threadId. It holds the other party's number,
 * contact name and photo uri, the latest body and date, an attachment flag, the read state and a
 * hidden flag. ThreadHelper rewrites it on updates but carries hide over from the stored copy.
 * ThreadHelper also refreshes name and photo from contacts and sets read to 1 in readThread.
 */
package com.belretia.message.diamond.item;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ItemThreadMessage extends RealmObject {
    /**
     * copyToRealmOrUpdate on this key replaces the stored summary for the thread.
     */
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

    public long getThreadId() {
        return threadId;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUriPhoto() {
        return uriPhoto;
    }

    public void setUriPhoto(String uriPhoto) {
        this.uriPhoto = uriPhoto;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getHasAttach() {
        return hasAttach;
    }

    public void setHasAttach(int hasAttach) {
        this.hasAttach = hasAttach;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }
}
