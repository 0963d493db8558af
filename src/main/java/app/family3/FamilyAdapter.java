/*
 * Binds the presenter's family list into rows, using a ranked layout when the latest page response
 * asks for ranks. Each row shows an avatar, counts, texts, a level, an optional tag and a voice
 * room marker. Its join button takes its text and colour from the family's button data when
 * present. One JoinClickListener per holder handles both the join button and the whole row, and it
 * looks the family up by the holder's current adapter position, so it stays correct after the list
 * changes.
 */
package app.family3;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import bzq.vnui.pccnth.R;

import com.braletia.shape.AnsenTextView;
import com.app.model.protocol.bean.Button;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.TagInfo;
import com.app.svga.AutoSvgaImageView;
import com.app.util.DisplayHelper;
import com.app.views.FrameAvatarView;
import com.app.views.LevelView;

import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;
import listener.ClickListener;

public class FamilyAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    public FamilyPresenter presenter;

    public FamilyAdapter(FamilyPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Icons for the top three places, indexed by positions 0 to 2.
     */
    public int[] rankIcons=new int[]{R.mipmap.icon_rank_one,R.mipmap.icon_rank_two,R.mipmap.icon_rank_three};

    @Override
    public void onViewHolderCreated(final BaseViewHolder holder) {
        super.onViewHolderCreated(holder);
        // Attached once when the holder is created rather than on every bind, because the listener
        // reads the position at click time.
        JoinClickListener listener = new JoinClickListener(holder);
        holder.setClickListener(R.id.tv_join, listener);
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public int getLayoutId() {
        // The layout follows isShowRank, which reads the latest page response, so it can change
        // between loads.
        if (presenter.isShowRank()){
            return R.layout.item_family_recommend_rank_adapter;
        }
        return R.layout.item_family_recommend_adapter_ekup;
    }

    @Override
    public int getItemCount() {
        return presenter.getFamilies2().size();
    }

    @Override
    public void onBindItem(BaseViewHolder holder, final int position) {

        Family family=presenter.getFamily(position);
        // getFamily returns null for an out-of-range position, and the row is then hidden instead
        // of bound.
        if(family==null){
            holder.itemView.setVisibility(View.GONE);
            return;
        }else {
            holder.itemView.setVisibility(View.VISIBLE);
        }
        FrameAvatarView frameAvatarView=(FrameAvatarView)holder.findView(R.id.iv_avatar);
        frameAvatarView.showFrameUrl(family.getAvatar_url(),R.mipmap.icon_default_avatar,family.getAvatar_frame_url());

        holder.setText(R.id.tv_name, family.getName());
        holder.setText(R.id.tv_member_num, family.getUser_num() + "人");
        holder.setText(R.id.tv_active_num, family.getActive_score_text());
        holder.setText(R.id.tv_active, family.getRank_text());
        holder.setText(R.id.tv_detail, family.getDescriptions());

        // Ranks appear only in rank mode and only for the first ten rows. Positions 0 to 2 get the
        // medal icons and positions 3 to 9 get a number; e.g. position 4 shows "5".
        if (!presenter.isShowRank() || position >= 10) {
            holder.setViewVisibility(R.id.tv_rank, View.INVISIBLE);
            holder.setViewVisibility(R.id.iv_rank, View.INVISIBLE);
        } else if (position < 3) {
            holder.setViewVisibility(R.id.tv_rank, View.INVISIBLE);
            holder.setViewVisibility(R.id.iv_rank, View.VISIBLE);
            holder.loadImageDrawable(R.id.iv_rank, rankIcons[position]);
        } else {
            holder.setViewVisibility(R.id.tv_rank, View.VISIBLE);
            holder.setViewVisibility(R.id.iv_rank, View.INVISIBLE);
            holder.setText(R.id.tv_rank, String.valueOf(position + 1));
        }

        holder.itemView.setTag(family);


        LevelView levelView = holder.findLevelView(R.id.levelView);
        if (levelView != null) {
            levelView.setLevel(family.getLevel_info());
        }


        AutoSvgaImageView tagIcon = holder.findView(R.id.svga_tag);
        TagInfo tagInfo = family.getTag();
        // A tag may be animated or still. Without a tag, the animation is released and the image
        // cleared, so a reused row does not show the previous family's tag.
        if (tagInfo != null) {
            holder.setViewVisibility(R.id.svga_tag, View.VISIBLE);
            if (tagInfo.isSvga()) {
                tagIcon.loadUrl(tagInfo.getTag_url());
            }else {
                holder.loadImage(R.id.svga_tag, tagInfo.getTag_url());
            }
        } else {
            holder.setViewVisibility(R.id.svga_tag, View.INVISIBLE);
            tagIcon.release();
            tagIcon.setImageDrawable(null);
        }

        Button button=family.getButton_info();

        if (family.getVoice_room_status() == 1) {
            holder.setVisibleOrGone(R.id.iv_voice_room_status, true);
            holder.setVisibleOrGone(R.id.tv_voice_room_status, true);
            holder.loadImageRes(R.id.iv_voice_room_status, R.mipmap.iocn_voice_room_status);
        } else {
            holder.setVisibleOrGone(R.id.iv_voice_room_status, false);
            holder.setVisibleOrGone(R.id.tv_voice_room_status, false);
        }

        if(button!=null){
            AnsenTextView tvJoin=(AnsenTextView)holder.findView(R.id.tv_join);
            // The same colour string sets the stroke and the text, and then the background is
            // redrawn to apply the stroke.
            if (!TextUtils.isEmpty(button.getColor())){
                tvJoin.setStrokeWidth(DisplayHelper.dp2px(0.5f));
                tvJoin.setStrokeColor(Color.parseColor(button.getColor()));
                tvJoin.setTextColor(Color.parseColor(button.getColor()));
                tvJoin.resetBackground();
            }
            holder.setText(R.id.tv_join,button.getContent());
        }else {
            // Without button data, the label is 进入 for a family already joined and 加入 otherwise.
            holder.setText(R.id.tv_join, family.isIs_join() ? "进入" : "加入");
        }
    }

    public class JoinClickListener extends ClickListener {

        public BaseViewHolder holder;

        public JoinClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            // getAdapterPosition is -1 for a row without a position; getFamily turns that into
            // null and the click is ignored.
            Family family=presenter.getFamily(holder.getAdapterPosition());
            if(family==null){
                return;
            }
            Button button= family.getButton_info();
            // The join button opens the button's client url and does nothing when there is no
            // button data; any other click on the row opens the family detail by id.
            if (v.getId() == R.id.tv_join) {
                if (button == null) {
                    return;
                }
                presenter.getRouter().openUrl(button.getClient_url());
            } else {
                presenter.getRouter().openFamilyDetail(String.valueOf(family.getId()));
            }
        }
    }
}
