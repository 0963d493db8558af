package roomdialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.model.form.UserForm;
import com.app.model.protocol.bean.User;
import com.module.lantaren.R;

import java.util.List;

import app.dialog.BaseDialog;
import app.image.ImageLoader;
import menu.DialogItem;

/**
 * 语音房用户卡片：头像昵称、常用操作一排、管理操作一列、举报
 */
public class MemberOptionsDialog extends BaseDialog {
    public List<DialogItem> items;
    public List<DialogItem> adminItems;
    public User user;
    public OptionClickListener optionClickListener;

    public MemberOptionsDialog(Context context, List<DialogItem> items, List<DialogItem> adminItems, User user) {
        super(context, R.style.bottom_dialog, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.items = items;
        this.adminItems = adminItems;
        this.user = user;
    }

    public void setOptionClickListener(OptionClickListener optionClickListener) {
        this.optionClickListener = optionClickListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_voice_room_member_options;
    }

    @Override
    public void initView() {
        new ImageLoader(-1).displayImage(user.getAvatar_url(), (ImageView) findViewById(R.id.iv_avatar));
        ((TextView) findViewById(R.id.tv_nickname)).setText(user.getNickname());
        ((TextView) findViewById(R.id.tv_uid)).setText("ID: " + user.getId());
        // 点头像：查看资料
        findViewById(R.id.iv_avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (optionClickListener != null) {
                    optionClickListener.onMenuItemClick(-1, new DialogItem(getContext().getString(R.string.find_data)), user);
                }
            }
        });
        fillItems((LinearLayout) findViewById(R.id.ll_options), items, R.layout.item_voice_room_member_option);
        fillItems((LinearLayout) findViewById(R.id.ll_admin_options), adminItems, R.layout.item_voice_room_member_admin_option);
        findViewById(R.id.tv_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (optionClickListener != null) {
                    UserForm form = new UserForm();
                    form.setUserid(user.getId());
                    form.setAvatar_url(user.getAvatar_url());
                    optionClickListener.onSendUserForm(form);
                }
            }
        });
    }

    public final void fillItems(LinearLayout container, List<DialogItem> list, int layoutId) {
        container.removeAllViews();
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            final DialogItem item = list.get(i);
            final int index = i;
            View itemView = getLayoutInflater().inflate(layoutId, container, false);
            ((TextView) itemView.findViewById(R.id.tv_title)).setText(item.getTitle());
            TextView subtitleView = itemView.findViewById(R.id.tv_subtitle);
            if (subtitleView != null) {
                subtitleView.setText(item.getSubtitle());
            }
            ImageView iconView = itemView.findViewById(R.id.iv_icon);
            if (iconView != null && item.getIcon() > 0) {
                iconView.setImageResource(item.getIcon());
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (optionClickListener != null) {
                        optionClickListener.onMenuItemClick(index, item, user);
                    }
                }
            });
            container.addView(itemView);
        }
    }

    public interface OptionClickListener {
        void onMenuItemClick(int position, DialogItem item, User user);

        void onSendUserForm(UserForm userForm);
    }
}
