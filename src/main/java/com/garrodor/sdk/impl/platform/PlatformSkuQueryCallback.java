/*
 * Shared by the inapp and subs queries started in PlatformImpl.onActionQueryProductInfoFinished.
 * Each answer lowers platform.pendingSkuQueryCount, and whichever answer brings it to zero hands
 * productList to the base completion. Successful results write prices directly into the matching
 * Product objects.
 */
package com.garrodor.sdk.impl.platform;

import com.garrodor.sdk.core.common.Log;
import com.garrodor.sdk.core.entity.Product;
import com.garrodor.sdk.game.callback.ISkuQueryCallback;
import com.garrodor.sdk.game.entity.SkuInfo;

import java.util.List;

public final class PlatformSkuQueryCallback implements ISkuQueryCallback {

    public final PlatformImpl platform;
    public final List<Product> productList;

    public PlatformSkuQueryCallback(PlatformImpl platform, List<Product> productList) {
        this.platform = platform;
        this.productList = productList;
    }

    @Override
    public void onSkuQueryFailure(String message) {
        Log.e(this.platform.getModuleName() + "=>查询发生错误，" + message);
        // A failure still counts toward the total so completion is not blocked; products in the
        // failed list keep their previous prices.
        platform.pendingSkuQueryCount--;
        if (platform.pendingSkuQueryCount == 0) {
            platform.superOnActionQueryProductInfoFinished(productList);
        }
    }

    @Override
    public void onSkuQuerySuccess(List list) {
        Log.e("Google 查询完成：" + list.size());
        platform.pendingSkuQueryCount--;
        // Each SKU sets the price of the first product with the same identifier; SKUs with no
        // match are ignored.
        for (SkuInfo item : (List<SkuInfo>) list) {
            for (Product product : productList) {
                if (item.sku.equals(product.getIdentifier())) {
                    product.setPrice(item.price);
                    break;
                }
            }
        }
        if (platform.pendingSkuQueryCount == 0) {
            platform.superOnActionQueryProductInfoFinished(productList);
        }
    }
}
