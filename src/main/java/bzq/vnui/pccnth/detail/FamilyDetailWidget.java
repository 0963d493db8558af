package bzq.vnui.pccnth.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bridge.ApiLocator;
import app.family4.FamilyMemberAdapter;
import app.family4.FamilyPresenter;
import app.family4.FamilyView;
import app.image.BasePresenter2;
import app.image.ImageLoader;

import bzq.vnui.pccnth.R;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.MemberGroup;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

import listener.ClickListener;

/**
 * 家族详情：资料、成员、加入/进入家族聊天/退出/解散，族长可换头像、进家族管理
 */
public class FamilyDetailWidget extends BaseWidget implements FamilyView {
    public static final int REQUEST_LOGO = 32;
    public FamilyPresenter presenter;
    public FamilyMemberAdapter adapter;
    public ImageLoader imageLoader = new ImageLoader(-1);

    public FamilyDetailWidget(Context context) {
        super(context);
    }

    public FamilyDetailWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FamilyDetailWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new FamilyPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_family_detail);
        RecyclerView recyclerView = findViewById(R.id.rv_members);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter = new FamilyMemberAdapter(presenter));
    }

    @Override
    public void addViewAction() {
        setViewOnClick(R.id.tv_join_family, clickListener);
        setViewOnClick(R.id.tv_enter_chat, clickListener);
        setViewOnClick(R.id.tv_quit_family, clickListener);
        setViewOnClick(R.id.tv_dissolve_family, clickListener);
        setViewOnClick(R.id.tv_family_manage, clickListener);
        setViewOnClick(R.id.tv_all_members, clickListener);
        setViewOnClick(R.id.iv_family_avatar, clickListener);
    }

    @Override
    public void onAfterCreate() {
        presenter.setFamilyId(getParamStr());
        presenter.loadFamily(true);
    }

    public final ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View view) {
            Family family = presenter.getFamily();
            if (family == null) {
                return;
            }
            int id = view.getId();
            if (id == R.id.tv_join_family) {
                presenter.acceptInvite();
            } else if (id == R.id.tv_enter_chat) {
                ApiLocator.getLocator().bindFamilyHeader(family);
            } else if (id == R.id.tv_quit_family) {
                presenter.quitFamily();
            } else if (id == R.id.tv_dissolve_family) {
                presenter.removeMember();
            } else if (id == R.id.tv_family_manage) {
                ApiLocator.getLocator().showFamilyInfo(family);
            } else if (id == R.id.tv_all_members) {
                ApiLocator.getLocator().selectFamilyDetail(family);
            } else if (id == R.id.iv_family_avatar && family.isPatriarch()) {
                PictureSelectUtil.selectImage(1, true, true, true, REQUEST_LOGO);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        if (presenter.getFamily() != null) {
            presenter.loadFamily(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGO && resultCode == Activity.RESULT_OK) {
            List<LocalMedia> medias = PictureSelectUtil.getSelectResult(data);
            if (medias != null && !medias.isEmpty()) {
                String path = TextUtils.isEmpty(medias.get(0).getCutPath()) ? medias.get(0).getPath() : medias.get(0).getCutPath();
                imageLoader.displayImage(path, (ImageView) findViewById(R.id.iv_family_avatar));
                presenter.uploadFile(path);
            }
        }
    }

    @Override
    public void onFamilyLoaded(Family family, boolean is_load_success) {
        imageLoader.displayImage(family.getAvatar_url(), (ImageView) findViewById(R.id.iv_family_avatar), R.mipmap.icon_default_avatar);
        setText(R.id.tv_family_name, family.getName());
        setText(R.id.tv_family_id, "ID:" + family.getId());
        setText(R.id.tv_family_level, "Lv." + family.getLevel());
        setText(R.id.tv_family_notice, family.getDescriptions());
        setText(R.id.tv_member_count, getContext().getString(R.string.family_member_count, family.getUser_num()));
        boolean member = family.getRole() > 0 && !family.isTourist();
        setVisibility(R.id.tv_join_family, !member);
        setVisibility(R.id.tv_enter_chat, member);
        setVisibility(R.id.tv_quit_family, member && !family.isPatriarch());
        setVisibility(R.id.tv_dissolve_family, family.isPatriarch());
        setVisibility(R.id.tv_family_manage, family.isManager());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFamilyLoadFailed(Family family) {
        showToast(family.getError_reason());
        finish();
    }

    @Override
    public void onMemberGroupChanged(MemberGroup member_group) {
        presenter.loadFamily(false);
    }

    @Override
    public void onMemberRemoved() {
        finish();
    }

    @Override
    public void onFamilyJoined(Family family) {
        ApiLocator.getLocator().bindFamilyHeader(family);
    }

    @Override
    public void onQuitSuccess() {
        showToast(R.string.quit_family_success);
        finish();
    }
}
