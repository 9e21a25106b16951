// Stand-in for Inventory from Google's TrivialDrive in-app billing sample (com.android.trivialdrives.util, never published).
package com.android.trivialdrives.util;

import java.util.ArrayList;
import java.util.List;

public class Inventory {
    private final List<Purchase> purchases = new ArrayList<>();

    void addPurchase(Purchase purchase) {
        purchases.add(purchase);
    }

    public List<Purchase> getAllPurchases() {
        return new ArrayList<>(purchases);
    }
}
