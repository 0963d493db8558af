/*
 * Binds users held by a P2pRecommendPresenter into recycler rows showing avatar, nickname, age and
 * city, verification badge and online status. The adapter keeps no list of its own: item count and
 * each row's user come from the presenter. One shared click listener per holder either starts a
 * video call through ApiLocator or asks the presenter to scroll to the tapped row.
 */
package app.recommend;

import app.bridge.ApiLocator;
import app.chat.widget.ChatViewUtils;
import app.image.ImageLoader;
import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;
import listener.ClickListener;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import c.m.p2pvideo.R;

import com.braletia.shape.AnsenTextView;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;

public class RecommendAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    public P2pRecommendPresenter presenter;

    public ImageLoader imageLoader;

    public RecommendAdapter(P2pRecommendPresenter presentr){
        this.presenter = presentr;
        imageLoader = new ImageLoader();
    }

    @Override
    public void onViewHolderCreated(BaseViewHolder viewHolder) {
        super.onViewHolderCreated(viewHolder);
        // A single listener serves both the call button and the whole row; onNormalClick tells
        // them apart by view id.
        ClickListener listener = new CallClickListener(viewHolder);
        viewHolder.setClickListener(R.id.iv_call, listener);
        viewHolder.itemView.setOnClickListener(listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cmm_item_p2p_recommend;
    }

    @Override
    public int getItemCount() {
        return presenter.getUsers().size();
    }

    public class CallClickListener extends ClickListener {

        public BaseViewHolder holder;

        public CallClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            // The position is read at click time rather than captured at bind time, so it matches
            // the row's current adapter position.
            int position = holder.getAdapterPosition();
            User user = presenter.getUser(position);
            if (user == null) return;
            // Only the call button starts a call; a tap anywhere else on the row scrolls the
            // presenter to this position.
            if (v.getId() == R.id.iv_call) {
                ApiLocator.getLocator().callUser(user, "video", "video_dating");
            } else {
                presenter.scrollTo(position);
            }
        }
    }

    /**
     * Strips every leading and trailing occurrence of the given character.
     */
    public String trimChar(String s, char c) {
        // Each pass strips at most one leading and one trailing c, then the loop repeats until
        // neither end is c, so "··a··" takes two passes to reach "a".
        while (true) {
            int prefix = s.indexOf(c) == 0 ? 1 : 0;
            s = s.substring(prefix, s.lastIndexOf(c) + 1 == s.length() ? s.lastIndexOf(c) : s.length());
            int suffix = s.indexOf(c) == 0 ? 1 : 0;
            int suffix1 = s.lastIndexOf(c) + 1 == s.length() ? 1 : 0;
            if (suffix == 0 && suffix1 == 0) {
                return s;
            }
        }
    }

    @Override
    public void onBindItem(BaseViewHolder viewHolder, int position) {
        User user = presenter.getUser(position);
        if (user == null) return;

        int id = R.id.iv_avatar;
        ImageView imageView = viewHolder.findImageView(id);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The avatar width is half of what remains after subtracting 30dp from the screen width.
        layoutParams.width =(DisplayHelper.getWidthPixels()-DisplayHelper.dp2px(30))/2;
        layoutParams.height = DisplayHelper.dp2px(211);
        imageView.setLayoutParams(layoutParams);

        // This keyed tag stores the position and sits alongside the unkeyed holder tag set at the
        // end of binding.
        viewHolder.itemView.setTag(id, position);
        imageLoader.displayImageWithPlaceholder(user.getAvatar_url(), imageView, BaseUtil.getDefaultAvatar(user.getSex()));
        viewHolder.setTextOrHide(R.id.tv_nickname, user.getNickname());

        int nickname_color = R.id.tv_nickname;
        if (!TextUtils.isEmpty(user.getVideo_nickname_color())) {
            viewHolder.setTextColor(nickname_color, Color.parseColor(user.getVideo_nickname_color()));
        }

        viewHolder.setViewVisibility(R.id.iv_auth, user.isRealAuthPerson() ? View.VISIBLE : View.GONE);
        String info = "";
        // An empty age leaves a leading separator, so age "" and city "X" give "·X", which
        // trimChar reduces to "X".
        String str =user.getAge()+(TextUtils.isEmpty(user.getAge())?"":"岁")+"·"+user.getCity_name();
        // A lone "·" is mapped to an empty string instead of being passed to trimChar, so the info
        // view is hidden.
        info = !TextUtils.equals(str,"·")? trimChar(str,'·'):"";
        viewHolder.setTextOrHide(R.id.tv_user_info, info);
        if (!TextUtils.isEmpty(user.getOnline_status_text())) {
            AnsenTextView textView = (AnsenTextView) viewHolder.findView(R.id.tv_status);
            viewHolder.setTextOrHide(R.id.tv_status, user.getOnline_status_text());
            ChatViewUtils.setStatusIcon(textView, user.getOnline_status(), true);
        } else {
            viewHolder.setViewVisibility(R.id.tv_status, View.GONE);
        }
        viewHolder.itemView.setTag(viewHolder);
    }

}
