/*
 * Shows the presenter's audio templates as a list, one text row per template; the row count and
 * each row's text both come from the presenter, so the adapter holds no copy of its own.
 */
package app.kiwi.adapter;

import android.content.Context;

import app.presenter.AudioTemplatePresenter;
import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;

import com.bravatro.kiwi.R;

public class AudioTemplateAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    public AudioTemplatePresenter audioTemplates;

    public AudioTemplateAdapter(Context context, AudioTemplatePresenter audioTemplates) {
        this.audioTemplates = audioTemplates;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_audio_template;
    }

    @Override
    public int getItemCount() {
        // Counts the presenter's live template list, so any change there is seen on the next
        // layout pass.
        return audioTemplates.getTemplates().size();
    }

    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        String template = audioTemplates.getTemplate(position);
        holder.setText(R.id.tv_tmplate, template);
    }

}
