package c.m.subinfo.tag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.EditInfoB;
import com.bravatro.assemble.R;

import java.util.ArrayList;

import app.editinfo.tag.TagAdapter;
import app.editinfo.tag.TagEditPresenter;
import app.editinfo.tag.TagView;
import app.image.BasePresenter2;
import c.m.editinfo.CMMEditInfoWidget;

/**
 * 选择兴趣标签：数据由编辑资料页经临时存储交来，返回时带回 key 与选中的标签
 */
public class CMMTagWidget extends BaseWidget implements TagView {
    public TagEditPresenter presenter;
    public TagAdapter adapter;
    public RecyclerView recyclerView;

    public CMMTagWidget(Context context) {
        super(context);
    }

    public CMMTagWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMMTagWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new TagEditPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_edit_tag);
        recyclerView = (RecyclerView) findViewById(R.id.rv_tags);
        EditInfoB editInfo = presenter.getNavigator().readStoredValue(CMMEditInfoWidget.KEY_EDIT_INFO, true);
        UserOptionP options = presenter.getNavigator().readStoredValue(CMMEditInfoWidget.KEY_OPTIONS, false);
        if (editInfo == null) {
            editInfo = new EditInfoB();
            editInfo.setKey("personal_tags");
        }
        presenter.setEditInfo(editInfo);
        if (options != null) {
            presenter.loadOptions(options);
        }
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        adapter = new TagAdapter(presenter);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(adapter);
    }

    public String getTagTitle() {
        String key = presenter.getEditInfo() == null ? "" : presenter.getEditInfo().getKey();
        for (int i = 0; i < CMMEditInfoWidget.TAG_KEYS.length; i++) {
            if (CMMEditInfoWidget.TAG_KEYS[i].equals(key)) {
                return CMMEditInfoWidget.TAG_TITLES[i];
            }
        }
        return "标签";
    }

    @Override
    public void onTagChanged(int position) {
        adapter.notifyItemChanged(position);
    }

    //返回时把选中的标签交回编辑资料页
    public void handleBack() {
        Intent intent = new Intent();
        intent.putExtra("key", presenter.getEditInfo().getKey());
        intent.putStringArrayListExtra("tags", new ArrayList<>(presenter.getSelectedTags()));
        getActivity().setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
