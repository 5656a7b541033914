// Stand-in for the Google Mobile Ads SDK (not served here): the reward that the ad service hands in.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
