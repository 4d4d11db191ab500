/* Stand-in for the maker's ads library: a banner unit's settings (the game configures none). */
package com.lorrotix.helper;

public class BannerConfig {
}
