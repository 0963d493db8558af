package popup;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.bridge.ApiLocator;
import app.dialog.BaseDialog;
import app.image.ImageLoader;

import com.app.model.protocol.bean.InterAction;
import com.app.util.DisplayHelper;
import com.bravatro.kiwi.R;

import listener.ClickListener;

/**
 * 互动弹窗（推送来的今日缘分、免费聊卡、抛绣球等）：头像、标题、内容，按钮打开 click_url
 */
public class InterActionDialog extends BaseDialog {
    public InterAction interAction;
    public ImageLoader imageLoader;

    public InterActionDialog(Context context, InterAction interAction) {
        this(context, interAction, 0);
    }

    public InterActionDialog(Context context, InterAction interAction, int gravity) {
        super(context, 0, gravity, DisplayHelper.dp2px(300), android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        this.interAction = interAction;
        imageLoader = new ImageLoader(-1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_interaction;
    }

    @Override
    public void initView() {
        if (interAction == null) {
            return;
        }
        ImageView avatarView = findViewById(R.id.iv_avatar);
        if (TextUtils.isEmpty(interAction.getAvatar_url())) {
            avatarView.setVisibility(View.GONE);
        } else {
            imageLoader.displayImageSimple(interAction.getAvatar_url(), avatarView);
        }
        setTextOrGone((TextView) findViewById(R.id.tv_title), interAction.getTitle());
        String content = TextUtils.isEmpty(interAction.getContent()) ? interAction.getDescribe() : interAction.getContent();
        setTextOrGone((TextView) findViewById(R.id.tv_content), content);
        TextView confirmView = findViewById(R.id.tv_confirm);
        if (!TextUtils.isEmpty(interAction.getSub_title())) {
            confirmView.setText(interAction.getSub_title());
        }
    }

    @Override
    public void addViewAction() {
        setViewOnClick(findViewById(R.id.tv_confirm), clickListener);
        setViewOnClick(findViewById(R.id.iv_close), clickListener);
    }

    public ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View view) {
            dismiss();
            if (view.getId() == R.id.tv_confirm && interAction != null && !TextUtils.isEmpty(interAction.getClick_url())) {
                ApiLocator.getLocator().openUrl(interAction.getClick_url());
            }
        }
    };

    public static void setTextOrGone(TextView view, String text) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(android.text.Html.fromHtml(text));
            view.setVisibility(View.VISIBLE);
        }
    }
}
