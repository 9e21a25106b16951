package com.garbelix.operations.service;

public interface OnUpdateResultCallback<T> {
    void onResult(T data);
}
