package popup;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog.BaseDialog;
import app.image.ImageLoader;

import com.app.model.protocol.bean.SignIn;
import com.app.util.DisplayHelper;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.dialog.SignInDialog;

/**
 * 签到成功弹窗：今天领到的奖励（图标与名称）
 */
public class LocalStore extends BaseDialog {
    public SignIn signIn;
    public SignInDialog signInDialog;
    public ImageLoader imageLoader;

    public LocalStore(Context context, SignIn signIn, SignInDialog signInDialog) {
        super(context, 0, 0, DisplayHelper.dp2px(280), android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        this.signIn = signIn;
        this.signInDialog = signInDialog;
        imageLoader = new ImageLoader(-1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_sign_in_result;
    }

    @Override
    public void initView() {
        if (signIn == null) {
            return;
        }
        ImageView iconView = findViewById(R.id.iv_icon);
        String icon = signIn.getActive_icon() == null || signIn.getActive_icon().isEmpty() ? signIn.getIcon() : signIn.getActive_icon();
        imageLoader.displayImage(icon, iconView);
        InterActionDialog.setTextOrGone((TextView) findViewById(R.id.tv_name), signIn.getName());
        InterActionDialog.setTextOrGone((TextView) findViewById(R.id.tv_content), signIn.getDay_text());
    }

    @Override
    public void addViewAction() {
        setViewOnClick(findViewById(R.id.tv_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
