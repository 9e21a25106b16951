package com.garbelix.sdk.payment.flow.cache;

import com.garbelix.sdk.payment.bean.GPCGameItem;

import java.util.ArrayList;
import java.util.List;

/** The last loaded item lists, handed back when a later load fails. */
public class PaymentItemsCache {
    private List<GPCGameItem> gameItems = new ArrayList<>();
    private List<GPCGameItem> gameSubItems = new ArrayList<>();

    public synchronized void saveGameItems(List<GPCGameItem> items) {
        gameItems = new ArrayList<>(items);
    }

    public synchronized void saveGameSubItems(List<GPCGameItem> items) {
        gameSubItems = new ArrayList<>(items);
    }

    public synchronized List<GPCGameItem> getGameItems() {
        return new ArrayList<>(gameItems);
    }

    public synchronized List<GPCGameItem> getGameSubItems() {
        return new ArrayList<>(gameSubItems);
    }
}
