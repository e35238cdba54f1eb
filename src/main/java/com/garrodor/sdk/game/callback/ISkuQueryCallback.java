/*
 * Reports a product query as a list of SkuInfo on success, or as a message on failure.
 */
package com.garrodor.sdk.game.callback;

import com.garrodor.sdk.game.entity.SkuInfo;

import java.util.List;

/**
 * 商品查询结果
 */
public interface ISkuQueryCallback {
    void onSkuQuerySuccess(List<SkuInfo> skuInfos);

    void onSkuQueryFailure(String message);
}
