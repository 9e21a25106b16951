package com.garbelix.sdk.payment.service.bean;

import com.garbelix.sdk.payment.bean.GPCGameItem;

import java.util.List;

/**
 * Holds the items, the extra items and a purchase limit, fixed at construction since there are no
 * setters. The lists are stored and returned as the same references that were passed in, so
 * changes made by the caller to those lists show through the getters.
 */
public class PurchaseLimitInfo {
    private List<GPCGameItem> items;
    private List<GPCGameItem> extraItems;
    private int purchaseLimit;

    public PurchaseLimitInfo(List<GPCGameItem> items, List<GPCGameItem> extraItems, int purchaseLimit) {
        this.items = items;
        this.extraItems = extraItems;
        this.purchaseLimit = purchaseLimit;
    }

    public List<GPCGameItem> getItems() {
        return items;
    }

    public List<GPCGameItem> getExtraItems() {
        return extraItems;
    }

    public int getPurchaseLimit() {
        return purchaseLimit;
    }
}
