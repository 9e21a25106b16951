package com.garbelix.operations.web;

public enum WebState {
    LOADING, SUCCESS, ERROR
}
