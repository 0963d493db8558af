package bzq.vnui.pccnth.create;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.bridge.ApiLocator;
import app.family.FamilyPresenter;
import app.family.FamilyView;
import app.image.BasePresenter2;
import app.image.ImageLoader;

import bzq.vnui.pccnth.R;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.Family;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

import listener.ClickListener;

/**
 * 建家族：选家族头像、填公告，上传头像后创建；成功后进家族聊天
 */
public class CreateFamilyWidget extends BaseWidget implements FamilyView {
    public static final int REQUEST_LOGO = 31;
    public FamilyPresenter presenter;
    public ImageView logoView;
    public EditText noticeView;
    public ImageLoader imageLoader = new ImageLoader(-1);

    public CreateFamilyWidget(Context context) {
        super(context);
    }

    public CreateFamilyWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CreateFamilyWidget(Context context, AttributeSet attrs, int defStyleAttr) {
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
        loadLayout(R.layout.widget_create_family);
        logoView = findViewById(R.id.iv_family_logo);
        noticeView = findViewById(R.id.et_family_notice);
    }

    @Override
    public void addViewAction() {
        setViewOnClick(R.id.iv_family_logo, clickListener);
        setViewOnClick(R.id.tv_create_family, clickListener);
    }

    public final ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View view) {
            if (view.getId() == R.id.iv_family_logo) {
                PictureSelectUtil.selectImage(1, true, true, true, REQUEST_LOGO);
            } else if (view.getId() == R.id.tv_create_family) {
                if (TextUtils.isEmpty(presenter.getUploadPath())) {
                    showToast(R.string.please_select_family_logo);
                    return;
                }
                presenter.uploadFamily(noticeView.getText().toString().trim());
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGO && resultCode == Activity.RESULT_OK) {
            List<LocalMedia> medias = PictureSelectUtil.getSelectResult(data);
            if (medias != null && !medias.isEmpty()) {
                String path = medias.get(0).getCutPath();
                if (TextUtils.isEmpty(path)) {
                    path = medias.get(0).getPath();
                }
                presenter.setUploadPath(path);
                imageLoader.displayImage(path, logoView);
            }
        }
    }

    @Override
    public void onFamilyLoaded(Family family) {
        ApiLocator.getLocator().bindFamilyHeader(family);
        finish();
    }
}
