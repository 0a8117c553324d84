/*
 * Stand-in for the ironSource SDK (no network): a placement of stubs/ads.properties, with its
 * reward and whether it is capped.
 */
package com.ironsource.mediationsdk.model;

public class Placement {
    private final String rewardName;
    private final int rewardAmount;
    private final boolean capped;

    public Placement(String rewardName, int rewardAmount, boolean capped) {
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
        this.capped = capped;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public boolean isCapped() {
        return capped;
    }
}
