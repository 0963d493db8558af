package app.presenter;

import android.text.TextUtils;

import app.bridge.ApiLocator;
import app.image.BasePresenter;
import app.view.BaseView;
import app.view.callback.QuickReplyView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.QuickReplyListP;

import executor.AppExecutors;

import java.util.ArrayList;
import java.util.List;

/**
 * 录语音快捷回复：拉录音时长限制与朗读模板，上传录音并保存为快捷回复
 */
public class AudioTemplatePresenter extends BasePresenter {
    public QuickReplyView view;
    public QuickReplyListP quickReplyData = new QuickReplyListP();
    public List<String> templates = new ArrayList<>();

    public AudioTemplatePresenter(QuickReplyView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadQuickReplies() {
        ApiLocator.getChatApi().loadQuickReplies(new RequestDataCallback<QuickReplyListP>() {
            @Override
            public void dataCallback(QuickReplyListP p) {
                if (view == null || !checkProtocol(p, true)) {
                    return;
                }
                if (p.getError() == 0) {
                    quickReplyData = p;
                    templates.clear();
                    if (p.getTemplates() != null) {
                        templates.addAll(p.getTemplates());
                    }
                    view.showQuickReplyList(p);
                } else {
                    view.showToast(p.getError_reason());
                }
            }
        });
    }

    /**
     * 上传录音后保存为快捷回复
     *
     * @param content 备注
     * @param path    录音文件
     * @param seconds 时长（秒）
     */
    public void sendQuickReply(final String content, final String path, final long seconds) {
        if (view != null) {
            view.showProgress();
        }
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                final String fileUrl = ApiLocator.getMediaApi().uploadFile(path, "audio");
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        saveQuickReply(content, fileUrl, seconds);
                    }
                });
            }
        });
    }

    public final void saveQuickReply(String content, String fileUrl, long seconds) {
        if (TextUtils.isEmpty(fileUrl)) {
            if (view != null) {
                view.hideProgress();
                view.showQuickReplyEmpty();
            }
            return;
        }
        ApiLocator.getChatApi().sendChatAttachment("", String.valueOf(seconds), fileUrl, content,
                new RequestDataCallback<BaseProtocol>() {
                    @Override
                    public void dataCallback(BaseProtocol p) {
                        if (view == null) {
                            return;
                        }
                        view.hideProgress();
                        if (p == null) {
                            view.showQuickReplyEmpty();
                        } else if (p.getError() == 0) {
                            view.showQuickReply(TextUtils.isEmpty(p.getError_reason()) ? "提交成功，等待审核" : p.getError_reason());
                        } else {
                            view.showToast(p.getError_reason());
                        }
                    }
                });
    }

    public QuickReplyListP getQuickReplyData() {
        return quickReplyData;
    }

    public List<String> getTemplates() {
        return templates;
    }

    public String getTemplate(int position) {
        if (position < 0 || position >= templates.size()) {
            return "";
        }
        return templates.get(position);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        view = null;
    }
}
