/*
 * Stand-in for the Aliyun number-authentication SDK (com.mobile.auth.gatewayauth): no SIM card or carrier
 * gateway here. Clicks on the SDK's own authorization page controls (code 700000 back, 700001 switch,
 * 700002 login button, 700003 checkbox, 700004 protocol); jsonString like {"isChecked":true}.
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonString);
}
