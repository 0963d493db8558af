package lovestory;

import android.widget.ImageView;

import com.app.model.protocol.bean.LoveStory;
import com.module.dynamiclist.R;

import app.image.ImageLoader;
import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;
import feed.DynamicPresenter;

/**
 * 动态页顶部的爱情故事条目：双方头像与一句话
 */
public class LoveStoryAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    public DynamicPresenter presenter;
    public ImageLoader imageLoader;

    public LoveStoryAdapter(DynamicPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImageLoader(-1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cmm_item_love_story;
    }

    @Override
    public int getItemCount() {
        return presenter.getLoveStoryCount();
    }

    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        LoveStory story = presenter.getLoveStory(position);
        if (story == null) {
            return;
        }
        imageLoader.displayImage(story.getAvatar_url(), (ImageView) holder.findView(R.id.iv_avatar));
        imageLoader.displayImage(story.getOther_avatar_url(), (ImageView) holder.findView(R.id.iv_other_avatar));
        holder.setText(R.id.tv_content, story.getContent());
    }
}
