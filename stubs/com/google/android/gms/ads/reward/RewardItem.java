// Stand-in for the ads reward.
package com.google.android.gms.ads.reward;

/**
 * Lacks the real getType and getAmount.
 */
public interface RewardItem {
}
