/*
 * Lists local music tracks with number, name and duration, and highlights the track that is
 * playing. Edit mode swaps the number for a delete button. Row taps and delete taps share one
 * listener, which reads the row position from the view's tag and forwards it to
 * MusicActionListener. The playing position is mirrored into the MusicManageUtil singleton.
 * reloadMusics refills the list obtained from getLocalMusics with the contents of getMusics.
 */
package music.local;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.app.model.protocol.bean.LocalMusic;
import com.app.util.BaseUtil;
import com.app.util.MusicManageUtil;

import java.util.List;

import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;

import k.i.w.i.m.music_manage.R;

public class LocalMusicAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    public boolean editMode = false;
    /**
     * Time of the last accepted delete tap, used for a 400 ms debounce.
     */
    public long lastClickTime = 0;
    /**
     * Row last highlighted and notified; -1 means none.
     */
    public int previousPosition = -1;
    public int playingPosition = -1;
    public MusicActionListener actionListener;
    public List<LocalMusic> musicList;

    public LocalMusicAdapter() {
        musicList = MusicManageUtil.Companion.getInstance().getLocalMusics();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_music_show_list;
    }


    public void resetPosition() {
        previousPosition = -1;
        playingPosition = -1;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isEditMode() {
        return editMode;
    }


    public boolean setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;

        // A tap on the row already playing returns false, so onPlay is not fired again.
        if (previousPosition == playingPosition) {
            return false;
        }

        // Redraws the old and the new row; going from row 2 to row 5 rebinds exactly those two.
        notifyItemChanged(previousPosition);
        previousPosition = this.playingPosition;
        notifyItemChanged(previousPosition);

        MusicManageUtil.Companion.getInstance().setPlayingMusicPosition(playingPosition);
        return true;
    }

    @Override
    public int getItemCount() {
        return musicList == null ? 0 : musicList.size();
    }

    public void setActionListener(MusicActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void reloadMusics() {
        // Refills the existing list object in place rather than assigning a new one.
        musicList.clear();
        musicList.addAll(MusicManageUtil.Companion.getInstance().getMusics());
        notifyDataSetChanged();
    }

    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        try {
            LocalMusic localMusic = musicList.get(position);
            holder.setText(R.id.tv_name, TextUtils.isEmpty(localMusic.getName()) ? "未知 " : localMusic.getName());

            // Duration is divided by 1000 before formatting, so 215000 becomes 215.
            holder.setText(R.id.tv_duration, BaseUtil.getDuration(localMusic.getDuration() / 1000));
            holder.setText(R.id.tv_num, String.valueOf(position + 1));
            // The number shows only outside edit mode, and the delete button only inside it.
            holder.setViewVisibleOrInvisible(R.id.tv_num,!editMode);
            holder.setViewVisibleOrInvisible(R.id.iv_delete,editMode);

            if(playingPosition == position){
                holder.setTextColor(R.id.tv_name,Color.parseColor("#FF555E"));
            }else{
                holder.setTextColor(R.id.tv_name,Color.parseColor("#FF333333"));
            }


            // Each row's position is stored as a tag keyed by the view's id; the listener reads it
            // back with v.getTag(v.getId()).
            holder.setClickListenerWithTag(R.id.iv_delete, itemClickListener,position);
            holder.setItemClickListener(itemClickListener,position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int tagPosition = (int) v.getTag(v.getId());
            if (v.getId() == R.id.iv_delete) {//删除
                long currentTime = System.currentTimeMillis();
                // Delete taps within 400 ms of the last accepted one are dropped: taps at 1000 and
                // 1300 ms fire only once.
                if (currentTime - lastClickTime < 400) {
                    return;
                }
                lastClickTime = currentTime;
                if (actionListener != null) {
                    actionListener.onDelete(tagPosition);
                }

            } else {
                // onPlay fires only when the tapped position differs from the current one.
                if (setPlayingPosition(tagPosition)) {
                    if (actionListener != null) {
                        actionListener.onPlay(tagPosition);
                    }
                }
            }
        }
    };

    public interface MusicActionListener {
        public void onPlay(int tagPosition);

        public void onDelete(int tagPosition);

    }
}
