/*
 * Screen callbacks to show topic tabs, toggle a loading state and select a tab by index.
 */
package app.view.callback;

import app.view.BaseView;

import com.app.model.protocol.bean.TopicTab;

import java.util.List;

public interface TopicTabView extends BaseView {

    void showTopicTabs(List<TopicTab> topicTabs);

    void setLoading(boolean loading);

    void selectTab(int tabIndex);
}
