package com.module.voiceroom.finish;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.VoiceRoomDetail;
import com.module.lantaren.R;

import app.image.BasePresenter2;
import app.lantaren.ranking.LantaRenFinishAdapter;
import app.lantaren.ranking.LantaRenFinishPresenter;
import app.lantaren.ranking.LantaRenFinishView;

/**
 * 语音房结束页：本场贡献榜，一行三个
 */
public class LantaRenFinishWidget extends BaseWidget implements LantaRenFinishView {
    public LantaRenFinishPresenter presenter;
    public LantaRenFinishAdapter adapter;

    public LantaRenFinishWidget(Context context) {
        super(context);
    }

    public LantaRenFinishWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LantaRenFinishWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new LantaRenFinishPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_lantaren_finish);
        RecyclerView recyclerView = findViewById(R.id.rv_contribute_rank);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new LantaRenFinishAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        presenter.setRoomId(getParamStr());
        presenter.loadRoomDetail();
    }

    @Override
    public void showRoomDetail(VoiceRoomDetail roomDetail) {
        setVisibility(R.id.tv_empty, presenter.getRankCount() == 0);
        adapter.notifyDataSetChanged();
    }
}
