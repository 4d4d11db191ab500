/* Stand-in for the maker's billing library: a good on sale, and what a purchase of it does. */
package com.dm.doodlestorelibrary;

public abstract class Goods {
    private final String sku;

    public Goods(String sku, boolean consumable) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public abstract void onPurchaseSuccess();
}
