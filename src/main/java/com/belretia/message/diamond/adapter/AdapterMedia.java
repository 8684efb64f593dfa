/*
 * Supplies the three pages of a media pager: position 0 builds a paint fragment, 1 an emoji
 * fragment and every other position a contact fragment. Each new page gets the matching result
 * callback stored through the setters, but only at the moment getItem builds it. So the setters
 * should be called before the pager first asks for pages, since a later setter call does not reach
 * a page already built.
 */
package com.belretia.message.diamond.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belretia.message.diamond.fragment.media.FragmentContact;
import com.belretia.message.diamond.fragment.media.FragmentEmoji;
import com.belretia.message.diamond.fragment.media.FragmentPaint;

public class AdapterMedia extends FragmentPagerAdapter{

    private FragmentEmoji.EmojiResult emojiResult;
    private FragmentContact.ContactResult contactResult;
    private FragmentPaint.PaintResult paintResult;

    public void setEmojiResult(FragmentEmoji.EmojiResult emojiResult) {
        this.emojiResult = emojiResult;
    }

    public void setContactResult(FragmentContact.ContactResult contactResult) {
        this.contactResult = contactResult;
    }

    public void setPaintResult(FragmentPaint.PaintResult paintResult) {
        this.paintResult = paintResult;
    }

    public AdapterMedia(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {

        // Any position other than 0 or 1 falls to the contact page, and getCount keeps positions
        // within 0–2.
        switch (position){

            case 0:
                FragmentPaint fragmentPaint = new FragmentPaint();
                fragmentPaint.setPaintResult(paintResult);
                return fragmentPaint;
            case 1:
                FragmentEmoji fragmentEmoji = new FragmentEmoji();
                fragmentEmoji.setEmojiResult(emojiResult);
                return fragmentEmoji;
                default:
                    FragmentContact fragmentContact = new FragmentContact();
                    fragmentContact.setContactResult(contactResult);
                    return fragmentContact;
        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}
