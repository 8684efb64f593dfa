/*
 * Holds one media tab's icon drawable and its selected flag; the controller keeps the flag true
 * for exactly one tab.
 */
package com.belretia.message.diamond.item;

public class ItemStore {
    private int image;
    private boolean choose;

    public ItemStore(int image, boolean choose) {
        this.image = image;
        this.choose = choose;
    }

    public int getImage() {
        return image;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
