package com.garbelix.sdk.service.request.prefixe;

public class GPCSDKServiceCall extends GPCServiceCallImpl {
}
