// Stand-in for the Google ads reward; the stand-in never hands one out.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
