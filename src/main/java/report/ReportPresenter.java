package report;

import android.text.TextUtils;

import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import app.bridge.ApiLocator;
import app.image.BasePresenter;
import app.view.BaseView;
import executor.AppExecutors;

/**
 * 举报用户或家族：原因、说明、截图（先上传）、可同时拉黑
 */
public class ReportPresenter extends BasePresenter {
    public static final String[] REASONS = {"色情低俗", "政治敏感", "诈骗广告", "辱骂攻击", "虚假资料", "未成年", "其他"};
    public FamilyRoomView view;
    public UserForm userForm;
    public final List<ReasonItem> reasons = new ArrayList<>();
    public final List<LocalMedia> images = new ArrayList<>();

    public ReportPresenter(FamilyRoomView view) {
        this.view = view;
        for (String reason : REASONS) {
            reasons.add(new ReasonItem(reason));
        }
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void setUserForm(UserForm userForm) {
        this.userForm = userForm;
    }

    public List<ReasonItem> getReasons() {
        return reasons;
    }

    //单选
    public void selectReason(int position) {
        for (int i = 0; i < reasons.size(); i++) {
            reasons.get(i).setSelected(i == position);
        }
    }

    public String getSelectedReason() {
        for (ReasonItem item : reasons) {
            if (item.isSelected()) {
                return item.getContent();
            }
        }
        return null;
    }

    public List<LocalMedia> getImages() {
        return images;
    }

    public int getMaxImageCount() {
        return 4;
    }

    //最多保留 max 张
    public void updateImages(int max) {
        while (images.size() > max) {
            images.remove(images.size() - 1);
        }
    }

    public void deleteImage(int position) {
        if (position >= 0 && position < images.size()) {
            images.remove(position);
            view.onImageDeleted(position);
            view.refreshImages(images.isEmpty());
        }
    }

    public void submit(final String content, final int block) {
        final String reason = getSelectedReason();
        if (TextUtils.isEmpty(reason)) {
            view.showToast("请选择举报原因");
            return;
        }
        if (userForm == null) {
            return;
        }
        view.showProgress();
        final List<String> paths = new ArrayList<>();
        for (LocalMedia media : images) {
            paths.add(TextUtils.isEmpty(media.getCompressPath()) ? media.getPath() : media.getCompressPath());
        }
        AppExecutors.getInstance().networkIO().execute(() -> {
            final List<String> urls = new ArrayList<>();
            for (String path : paths) {
                String url = ApiLocator.getMediaApi().uploadFile(path, "report");
                if (!TextUtils.isEmpty(url)) {
                    urls.add(url);
                }
            }
            AppExecutors.getInstance().mainThread().execute(() -> send(reason, content, urls, block));
        });
    }

    public final void send(String reason, String content, List<String> urls, final int block) {
        final boolean family = TextUtils.equals(userForm.getFrom(), "report_family");
        String type = family ? "family" : "user";
        StringBuilder text = new StringBuilder(reason);
        if (!TextUtils.isEmpty(content)) {
            text.append("：").append(content);
        }
        if (!urls.isEmpty()) {
            text.append("\n").append(TextUtils.join(",", urls));
        }
        ApiLocator.getMediaApi().reportContent(String.valueOf(userForm.getUserid()), type, text.toString(), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol p) {
                view.hideProgress();
                if (!checkProtocol(p, true)) {
                    return;
                }
                view.showToast(TextUtils.isEmpty(p.getError_reason()) ? "举报成功" : p.getError_reason());
                if (!p.isSuccess()) {
                    return;
                }
                //同时拉黑
                if (block == 1 && !family) {
                    ApiLocator.getAccountApi().updateOnlineStatus(userForm.getUserid(), new RequestDataCallback<GeneralResultP>() {
                        @Override
                        public void dataCallback(GeneralResultP obj) {
                        }
                    });
                }
                view.onReportSuccess();
            }
        });
    }
}
