/*
 * Lists topics held by a `TopicPresenter`, one text row each, and reports a tap back to the
 * presenter as a selection by position. The count and row data are read from the presenter on each
 * call.
 */
package app.kiwi.adapter;

import android.view.View;

import app.presenter.TopicPresenter;
import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;

import com.app.model.protocol.bean.Topic;
import com.bravatro.kiwi.R;

public class TopicAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    public TopicPresenter topics;

    public TopicAdapter(TopicPresenter topics) {
        this.topics = topics;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_topic;
    }

    @Override
    public int getItemCount() {
        return topics.getTopics().size();
    }

    @Override
    public void onBindItem(BaseViewHolder holder, final int position) {
        Topic topicInfo = topics.getTopic(position);
        // A null topic leaves the row bound as before, including any click listener from an
        // earlier bind.
        if (topicInfo == null) {
            return;
        }

        holder.setText(R.id.tv_content, topicInfo.getContent());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when the row was bound, so it is current only until
                // the list changes without a rebind.
                topics.selectTopic(position);
            }
        });
    }
}
