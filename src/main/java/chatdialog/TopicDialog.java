package chatdialog;

import android.app.Activity;
import android.content.DialogInterface;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.TopicListP;
import com.app.model.protocol.bean.Topic;

import app.bridge.ApiLocator;
import common.BaseOptionDialog;

/**
 * 私聊小助手的话题库：点一个话题发给对方
 */
public class TopicDialog extends BaseOptionDialog {
    public TopicDialogListener listener;

    /** 话题选择回调 */
    public interface TopicDialogListener {
        void onTopicSelected(String name);

        void onDismiss();
    }

    public TopicDialog(Activity activity, String userId) {
        super(activity);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        ApiLocator.getChatApi().loadChatTopics(userId, "chat", 1, new RequestDataCallback<TopicListP>() {
            @Override
            public void dataCallback(TopicListP p) {
                if (p == null || !p.isErrorNone() || p.getTopics() == null) {
                    addCancel();
                    return;
                }
                for (final Topic topic : p.getTopics()) {
                    addOption(topic.getContent(), v -> {
                        if (listener != null) {
                            listener.onTopicSelected(topic.getContent());
                        }
                    });
                }
                addCancel();
            }
        });
    }

    public void setListener(TopicDialogListener listener) {
        this.listener = listener;
    }
}
