package app.dialog;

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

import com.app.base.R;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

import menu.DialogItem;

/**
 * 底部菜单弹框：一项一行，点了先关掉再回调；可指定一行作表头显示用户昵称（不可点）
 */
public class PopupMenuDialog extends CoreDialog {
    public List<DialogItem> items = new ArrayList<>();
    public LinearLayout menuLayout;
    public PopupMenuListener listener;
    public int headerPosition = -1;
    public User user;

    public PopupMenuDialog(Context context, List<DialogItem> items) {
        this(context, items, -1, null);
    }

    /**
     * @param headerPosition 作表头的一行，显示 user 的昵称
     */
    public PopupMenuDialog(Context context, List<DialogItem> items, int headerPosition, User user) {
        super(context, R.style.base_dialog);
        if (items != null) {
            this.items.addAll(items);
        }
        this.headerPosition = user == null ? -1 : headerPosition;
        this.user = user;
        setContentView(R.layout.dialog_popup_menu);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        menuLayout = findViewById(R.id.ll_menu);
        bindItems();
    }

    public final void bindItems() {
        menuLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            final DialogItem item = items.get(i);
            View itemView = inflater.inflate(R.layout.item_popup_menu, menuLayout, false);
            TextView titleView = itemView.findViewById(R.id.tv_title);
            TextView subtitleView = itemView.findViewById(R.id.tv_subtitle);
            ImageView iconView = itemView.findViewById(R.id.iv_icon);
            if (position == headerPosition) {
                titleView.setText(user.getNickname());
                menuLayout.addView(itemView);
                continue;
            }
            titleView.setText(item.getTitle());
            if (item.getColor() > 0) {
                titleView.setTextColor(getContext().getResources().getColor(item.getColor()));
            }
            if (!TextUtils.isEmpty(item.getSubtitle())) {
                subtitleView.setText(item.getSubtitle());
                subtitleView.setVisibility(View.VISIBLE);
            }
            if (item.getIcon() > 0) {
                iconView.setImageResource(item.getIcon());
                iconView.setVisibility(View.VISIBLE);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onItemClick(position, item);
                    }
                }
            });
            menuLayout.addView(itemView);
        }
    }

    public void setListener(PopupMenuListener listener) {
        this.listener = listener;
    }

    public interface PopupMenuListener {
        void onItemClick(int position, DialogItem item);
    }
}
