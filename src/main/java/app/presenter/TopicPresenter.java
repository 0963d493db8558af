package app.presenter;

import app.image.BasePresenter;
import app.view.BaseView;

import com.app.model.protocol.bean.Topic;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天话题列表：点一个话题交给监听者
 */
public class TopicPresenter extends BasePresenter {
    public BaseView view;
    public List<Topic> topics = new ArrayList<>();
    public TopicSelectListener listener;

    public TopicPresenter(BaseView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void setTopics(List<Topic> list) {
        topics.clear();
        if (list != null) {
            topics.addAll(list);
        }
    }

    public void setListener(TopicSelectListener listener) {
        this.listener = listener;
    }

    public List<Topic> getTopics() {
        return topics;
    }

    public Topic getTopic(int position) {
        if (position < 0 || position >= topics.size()) {
            return null;
        }
        return topics.get(position);
    }

    public void selectTopic(int position) {
        Topic topic = getTopic(position);
        if (topic != null && listener != null) {
            listener.onTopicSelected(topic);
        }
    }

    public interface TopicSelectListener {
        void onTopicSelected(Topic topic);
    }
}
