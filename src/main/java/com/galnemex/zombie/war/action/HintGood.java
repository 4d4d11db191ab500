package com.galnemex.zombie.war.action;

import android.app.Activity;

import com.dm.doodlestorelibrary.Goods;
import com.unity3d.player.UnityPlayer;

/**
 * A pack of coins on sale. A successful purchase hands the coins to Unity and logs the product.
 */
public class HintGood extends Goods {
    private final int coins;
    private final int productNumber;

    public HintGood(Activity activity, String sku, int coins, boolean consumable, int productNumber) {
        super(sku, consumable);
        this.coins = coins;
        this.productNumber = productNumber;
    }

    @Override
    public void onPurchaseSuccess() {
        UnityPlayer.UnitySendMessage(ZombieWarActivity.unityBillingObjectName,
                ZombieWarActivity.unityPurcaseSuccessFunName, String.valueOf(coins));
        ZombieWarActivity.flurryEvent_onPurcaseSuccess(productNumber);
    }
}
