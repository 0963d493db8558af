/*
 * Stand-in for the Aliyun number-authentication SDK (com.mobile.auth.gatewayauth): no SIM card or carrier
 * gateway here. Result listener of accelerateLoginPage (number prefetch).
 */
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
