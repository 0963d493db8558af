package c.m.m.feesetting;

import com.app.activity.BaseActivity;

/**
 * 通话接听与收费设置页的基类
 */
public class FeeSettingBaseActivityCMM extends BaseActivity {
}
