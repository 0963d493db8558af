package chatdialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.CoreDialog;
import app.image.ImageLoader;

import bzq.vnui.pccnth.R;

import com.app.model.form.UserForm;
import com.app.model.protocol.bean.User;

import java.util.List;

import menu.DialogItem;

/**
 * 家族/群聊里点成员弹出的操作菜单：上面是资料卡（点头像看资料），下面是通用操作（送礼、私聊、@）
 * 与按身份给的管理操作（禁言、踢出、设长老、拉黑、麦位），按标题区分
 */
public class MemberOptionsDialog extends CoreDialog {
    public User user;
    public List<DialogItem> commonItems;
    public List<DialogItem> roleItems;
    public OptionListener optionListener;

    public MemberOptionsDialog(Context context, List<DialogItem> commonItems, List<DialogItem> roleItems, User user) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_member_options);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
        this.user = user;
        this.commonItems = commonItems;
        this.roleItems = roleItems;
        bind();
    }

    public void setOptionListener(OptionListener optionListener) {
        this.optionListener = optionListener;
    }

    public final void bind() {
        ImageView avatar = findViewById(R.id.iv_avatar);
        new ImageLoader(-1).displayImage(user.getAvatar_url(), avatar, R.mipmap.icon_default_avatar);
        ((TextView) findViewById(R.id.tv_nickname)).setText(user.getNickname());
        ((TextView) findViewById(R.id.tv_user_id)).setText("ID:" + user.getId());
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (optionListener != null) {
                    optionListener.onFormAction(new UserForm(user.getId(), user.getNickname(), user.getAvatar_url()));
                }
            }
        });
        fill((LinearLayout) findViewById(R.id.ll_common_items), commonItems, 0);
        fill((LinearLayout) findViewById(R.id.ll_role_items), roleItems, commonItems == null ? 0 : commonItems.size());
    }

    public final void fill(LinearLayout container, List<DialogItem> items, final int offset) {
        container.removeAllViews();
        if (items == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < items.size(); i++) {
            final DialogItem item = items.get(i);
            final int position = offset + i;
            View row = inflater.inflate(R.layout.item_member_option, container, false);
            TextView title = row.findViewById(R.id.tv_title);
            title.setText(item.getTitle());
            if (item.getColor() != -1) {
                title.setTextColor(item.getColor());
            }
            ImageView icon = row.findViewById(R.id.iv_icon);
            if (item.getIcon() > 0) {
                icon.setImageResource(item.getIcon());
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setVisibility(View.GONE);
            }
            TextView tip = row.findViewById(R.id.tv_tip);
            tip.setText(item.getSubtitle());
            tip.setVisibility(TextUtils.isEmpty(item.getSubtitle()) ? View.GONE : View.VISIBLE);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (optionListener != null) {
                        optionListener.onItemClick(position, item, user);
                    }
                }
            });
            container.addView(row);
        }
    }

    /**
     * 资料卡与菜单项的回调
     */
    public interface OptionListener {
        void onFormAction(UserForm form);

        void onItemClick(int position, DialogItem item, User user);
    }
}
