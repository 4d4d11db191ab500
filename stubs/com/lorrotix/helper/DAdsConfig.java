/* Stand-in for the maker's ads library: one ad unit of a network. */
package com.lorrotix.helper;

public class DAdsConfig {
    final AdsType adsType;
    final String unitId;

    public DAdsConfig(AdsType adsType, String unitId) {
        this.adsType = adsType;
        this.unitId = unitId;
    }
}
