package c.m.m.general;

import app.image.BasePresenter2;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.generalsetting.GeneralSettingAdapter;
import app.ui.generalsetting.GeneralSettingPresenter;
import app.ui.generalsetting.GeneralSettingView;

import c.m.m.mysetting.R;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.GeneralMenu;
import com.app.model.protocol.bean.User;

public class GeneralSettingWidget extends BaseWidget implements GeneralSettingView {
    public RecyclerView recyclerView;
    public GeneralSettingAdapter adapter;
    public GeneralSettingPresenter presenter;

    public GeneralSettingWidget(Context context) {
        super(context);
    }

    public GeneralSettingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GeneralSettingWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void notifyItemChanged(int position) {
        if (adapter != null){
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new GeneralSettingPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        User mLoginUser = presenter.getUser();
        if (mLoginUser == null){
            return;
        } else if (presenter.getUser().isMan()){
            presenter.addMenu(new GeneralMenu("动态点赞评论开启私信提醒", "feed_notice_status", mLoginUser.getFeed_notice_status(), 0));
        }
        presenter.addMenu(new GeneralMenu("屏蔽礼物特效", "gift_svga_status", mLoginUser.getGift_svga_status(), 1));
        presenter.addMenu(new GeneralMenu("屏蔽座驾特效", "mount_svga_status", mLoginUser.getMount_svga_status(), 1));
        presenter.addMenu(new GeneralMenu("切换特效", "special_effects_type", mLoginUser.isVivid() ? 0 : 1, 2));
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_general_setting);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new GeneralSettingAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }
}
