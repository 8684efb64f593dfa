/*
 * Wraps the private SharedPreferences file share_message with typed getters and setters for the
 * app's settings: sound and vibration switches, coin count, text size, background URI, chat bubble
 * drawables and text colours. Every setter writes through apply(), so the new value is visible at
 * once and saved to disk in the background. Each instance opens the same file, so a fresh new
 * ShareMessage(context) anywhere sees the latest values.
 */
package com.belretia.message.diamond.until;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.belretia.message.diamond.R;

public class ShareMessage {
    private SharedPreferences pref;

    public ShareMessage(Context context) {
        pref = context.getSharedPreferences("share_message", Context.MODE_PRIVATE);
    }

    private void putInt(String key, int value) {
        pref.edit().putInt(key, value).apply();
    }

    public boolean getEnableSound() {
        return pref.getBoolean("enable_sound", true);
    }

    public void putEnableSound(boolean enable) {
        pref.edit().putBoolean("enable_sound", enable).apply();
    }

    public boolean getEnableVibrate() {
        return pref.getBoolean("enable_vibrate", true);
    }

    public void putEnableVibrate(boolean enable) {
        pref.edit().putBoolean("enable_vibrate", enable).apply();
    }

    public int getCoin() {
        return pref.getInt("coin", 0);
    }

    public void putCoin(int coin) {
        putInt("coin", coin);
    }

    public int getTextSize() {
        // Text size defaults to 15 when it has never been set.
        return pref.getInt("text_size", 15);
    }

    public void putTextSize(int size) {
        putInt("text_size", size);
    }

    public String getBg() {
        // An empty string means no custom background; Untils.setBackground skips loading in that
        // case.
        return pref.getString("bg", "");
    }

    public void putBg(String bg) {
        pref.edit().putString("bg", bg).apply();
    }

    public int getBubbleMe() {
        // Stores a drawable resource id; the default is bubble_me_1, and bubble_you_1 for the
        // other side.
        return pref.getInt("bubble_me", R.drawable.bubble_me_1);
    }

    public void putBubbleMe(int bubble) {
        putInt("bubble_me", bubble);
    }

    public int getBubbleYou() {
        return pref.getInt("bubble_you", R.drawable.bubble_you_1);
    }

    public void putBubbleYou(int bubble) {
        putInt("bubble_you", bubble);
    }

    public int getColorTextMe() {
        // Defaults: white text in the user's own bubbles, black in the other party's.
        return pref.getInt("color_text_me", Color.WHITE);
    }

    public void putColorTextMe(int color) {
        putInt("color_text_me", color);
    }

    public int getColorTextYou() {
        return pref.getInt("color_text_you", Color.BLACK);
    }

    public void putColorTextYou(int color) {
        putInt("color_text_you", color);
    }
}
