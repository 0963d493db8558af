package c.m.m.module.sayhello;

import android.text.SpannableString;
import android.widget.TextView;

import com.app.activity.BaseActivity;

/**
 * 遇见页面的基类：标题栏右边的文字按钮（如剩余打招呼次数）
 */
public abstract class SayHelloBaseActivityCMM extends BaseActivity {
    public TextView btnRight;

    public abstract void setTopRightText(SpannableString spannableString);
}
