/* Stand-in for the maker's ads library: the ad networks it knows. */
package com.lorrotix.helper;

public enum AdsType {
    Admob
}
