/*
 * Stand-in for the Aliyun number-authentication SDK (com.mobile.auth.gatewayauth): no SIM card or carrier
 * gateway here. The SDK's authorization page; getLoginToken never gets as far as opening it here.
 */
package com.mobile.auth.gatewayauth;

import android.app.Activity;

public class LoginAuthActivity extends Activity {
}
