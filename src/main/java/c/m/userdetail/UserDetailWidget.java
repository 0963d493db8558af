package c.m.userdetail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.app.activity.BaseWidget;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;
import com.bravatro.assemble.R;

import app.image.BasePresenter2;
import listener.ClickListener;
import peltelor.userdata.UserDataFragment;

/**
 * 用户详情页：头部（头像、昵称、关注/私聊/举报）+ "资料"页 UserDataFragment
 */
public class UserDetailWidget extends BaseWidget implements UserDetailView {
    public UserDetailPresenter presenter;
    public UserDataFragment dataFragment;
    public ImageView avatarView;
    public TextView followView;
    public User pendingUser;

    public UserDetailWidget(Context context) {
        super(context);
    }

    public UserDetailWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserDetailWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new UserDetailPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_user_detail);
        avatarView = (ImageView) findViewById(R.id.iv_detail_avatar);
        followView = (TextView) findViewById(R.id.tv_detail_follow);
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        ClickListener clickListener = new ClickListener() {
            @Override
            public void onNormalClick(View view) {
                if (view.getId() == R.id.tv_detail_follow) {
                    presenter.changeFollow();
                } else if (view.getId() == R.id.tv_detail_chat) {
                    presenter.openChat();
                } else if (view.getId() == R.id.tv_detail_report) {
                    presenter.report();
                } else if (view.getId() == R.id.iv_detail_back) {
                    finish();
                }
            }
        };
        setViewOnClick(R.id.tv_detail_follow, clickListener);
        setViewOnClick(R.id.tv_detail_chat, clickListener);
        setViewOnClick(R.id.tv_detail_report, clickListener);
        setViewOnClick(R.id.iv_detail_back, clickListener);
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        UserForm form = getParam();
        if (form == null) {
            finish();
            return;
        }
        presenter.setForm(form);
        //自己的详情页不显示关注、私聊、举报
        setVisibility(R.id.ll_detail_actions, !presenter.isSelf());
        dataFragment = new UserDataFragment();
        ((FragmentActivity) getActivity()).getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_user_data, dataFragment).commitNowAllowingStateLoss();
        presenter.loadUser();
    }

    @Override
    public void onUserLoaded(User user) {
        setText(R.id.tv_detail_nickname, user.getNickname());
        setText(R.id.tv_detail_uid, "ID: " + (TextUtils.isEmpty(user.getSuper_number()) ? String.valueOf(user.getId()) : user.getSuper_number()));
        imagePresenter.displayImageWithPlaceholder(user.getAvatar_url(), avatarView, BaseUtil.getDefaultAvatar(user.getSex()));
        onFollowChanged(user.isFollowing());
        ((k.i.w.i.m.user_tag_m.UserNameplateTagsView) findViewById(R.id.view_nameplate_tags)).setTags(user.getNameplate_urls());
        bindData(user);
    }

    //"资料"页的视图建好后再填数据
    public void bindData(User user) {
        if (dataFragment != null && dataFragment.getView() != null) {
            dataFragment.bindUser(user, presenter.form);
        } else {
            pendingUser = user;
            postDelayed(() -> {
                if (pendingUser != null && dataFragment != null && dataFragment.getView() != null) {
                    User u = pendingUser;
                    pendingUser = null;
                    dataFragment.bindUser(u, presenter.form);
                }
            }, 100);
        }
    }

    @Override
    public void onFollowChanged(boolean following) {
        if (followView != null) {
            followView.setText(following ? "已关注" : "关注");
            followView.setSelected(following);
        }
    }
}
