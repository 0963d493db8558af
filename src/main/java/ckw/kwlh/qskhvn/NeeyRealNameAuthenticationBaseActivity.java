package ckw.kwlh.qskhvn;

import com.app.activity.BaseActivity;

/**
 * 实名认证页的基类：onNewIntent（支付宝刷脸回来）由 BaseActivity 转给 widget
 */
public class NeeyRealNameAuthenticationBaseActivity extends BaseActivity {
}
