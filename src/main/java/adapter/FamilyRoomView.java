package adapter;

import android.view.View;

import com.app.model.protocol.bean.LocalMusic;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;
import k.i.w.i.m.music_manage.R;

/**
 * 挑选本地音乐的列表：点一行勾选/取消
 */
public class FamilyRoomView extends BaseRecyclerAdapter<BaseViewHolder> {
    public List<LocalMusic> musics = new ArrayList<>();
    public int selectPosition = 0;

    public void setData(List<LocalMusic> musics) {
        this.musics = musics == null ? new ArrayList<LocalMusic>() : musics;
        notifyDataSetChanged();
    }

    // 列表滚回的位置（重新扫描时回到顶部）
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    public int getSelectedCount() {
        int count = 0;
        for (LocalMusic music : musics) {
            if (music.isSelect()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_music_select;
    }

    @Override
    public int getItemCount() {
        return musics.size();
    }

    @Override
    public void onBindItem(final BaseViewHolder holder, int position) {
        final LocalMusic music = musics.get(position);
        holder.setText(R.id.tv_name, music.getName());
        long seconds = music.getDuration() / 1000;
        holder.setText(R.id.tv_duration, String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60));
        holder.setSelected(R.id.iv_check, music.isSelect());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                music.setSelect(!music.isSelect());
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
    }
}
