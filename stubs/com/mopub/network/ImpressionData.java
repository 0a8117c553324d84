/*
 * Stand-in for the MoPub SDK (no network): what an impression tells. The stand-in knows the ad
 * unit, its format and the impression id; the network's fields stay null.
 */
package com.mopub.network;

public class ImpressionData {
    private final String adUnitId;
    private final String adUnitFormat;
    private final String impressionId;

    ImpressionData(String adUnitId, String adUnitFormat, String impressionId) {
        this.adUnitId = adUnitId;
        this.adUnitFormat = adUnitFormat;
        this.impressionId = impressionId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getAdUnitFormat() {
        return adUnitFormat;
    }

    public String getImpressionId() {
        return impressionId;
    }

    /**
     * These remaining getters always give null in this stub; in MoPub they carry the values the ad
     * server reported.
     */
    public String getAdUnitName() {
        return null;
    }

    public String getNetworkName() {
        return null;
    }

    public String getNetworkPlacementId() {
        return null;
    }

    public String getAdGroupId() {
        return null;
    }

    public String getAdGroupName() {
        return null;
    }

    public Integer getAdGroupPriority() {
        return null;
    }

    public String getCurrency() {
        return null;
    }

    public Double getPublisherRevenue() {
        return null;
    }
}
