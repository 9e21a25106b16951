package com.garbelix.operations.service;

public interface OnUpdateResultWithCacheCallback<T> {
    void onResult(T data, boolean isCache);
}
