/*
 * Hosts the quick-reply screen: a pull-to-refresh list of audio quick replies, with actions to
 * record a new one, edit an item's remark text or delete it. The widget is the view side of
 * QuickReplyPresenter. User actions call loadReplies, updateReply or deleteReply, and the
 * presenter answers through the QuickReplyView callbacks, which refresh the adapter, dismiss
 * dialogs or show toasts. The presenter's list result is shared state that supplies the create tip
 * and the text length limits. An "open_dialog" parameter makes the first list result open the
 * recorder on its own.
 */
package k.i.w.i.m.quickreply;

import listener.ClickListener;

import app.dialog.CallbackHelper;
import app.dialog.ConfirmDialog;

import quickreply.AudioQuickReplyAdapter;
import quickreply.QuickReplyPresenter;
import quickreply.QuickReplyView;

import app.image.BasePresenter2;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.QuickReply;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravatro.kiwi.dialog.RecordAudioReplyDialog;
import com.bravatro.kiwi.dialog.TextReplyDialog;

public class QuickReplyWidget extends BaseWidget implements QuickReplyView {

    public AudioQuickReplyAdapter adapter;
    public RecyclerView recyclerView;

    /**
     * Created on first use by showRecordDialog and reused after that; onDestroy clears it, so a
     * later call builds a new one.
     */
    public RecordAudioReplyDialog audioDialog;

    /**
     * Built for the first selected reply and reused for each later one; every use reloads its
     * limits, remark and reply.
     */
    public TextReplyDialog textDialog;

    public QuickReplyPresenter presenter;

    /**
     * Widget parameter read in onAfterCreate; the first setEmptyState call consumes it and clears
     * it.
     */
    public String action;

    public QuickReplyWidget(Context context) {
        super(context);
    }

    public QuickReplyWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickReplyWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setEmptyState(boolean empty) {
        setVisibility(R.id.tv_empty, empty);
        adapter.notifyDataSetChanged();
        // The recorder opens by itself only when the caller asked with open_dialog and the server
        // sent no create tip, because a non-empty tip is shown as a toast instead of recording
        // (see commitListener). Clearing action afterwards stops later reloads from reopening it.
        if (TextUtils.isEmpty(presenter.getListResult().getCreate_tip()) && TextUtils.equals("open_dialog", action)) {
            showRecordDialog();
        }
        action = null;
    }

    @Override
    public void onReplySelected(QuickReply quickReply) {
        if (textDialog == null) {
            textDialog = new TextReplyDialog(getActivity(), new TextReplyDialog.OnSubmitListener() {
                @Override
                public void onSubmit(String audioUrl, ChatMsgDM msgDM, QuickReply quickReply) {
                    // The first string from the dialog goes to updateReply together with the
                    // reply's id; success comes back through onUpdateSuccess.
                    presenter.updateReply(quickReply.getId(), audioUrl);
                }
            });
        }
        // Limits and remark come from the latest list result, so they follow the server after each
        // reload.
        textDialog.setLengthLimits(presenter.getListResult().getRemark_tip(), presenter.getListResult().getMax_length(), presenter.getListResult().getMin_length());
        textDialog.setRemark(quickReply.getRemark());
        textDialog.setQuickReply(quickReply);
        textDialog.show();
    }

    @Override
    public void onUpdateSuccess(String tip) {
        if (textDialog != null) {
            textDialog.dismiss();
        }
        // Reloads the list so the edited remark appears.
        presenter.loadReplies();
        showToast(tip);
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        setViewOnClick(R.id.tv_commit, commitListener);
    }

    /**
     * 点击录制语音
     */
    public ClickListener commitListener = new ClickListener() {
        @Override
        public void onNormalClick(View view) {
            if (view.getId() == R.id.tv_commit) {
                // A non-empty create tip blocks recording: the tip is shown as a toast and the
                // recorder stays closed.
                if (!TextUtils.isEmpty(presenter.getListResult().getCreate_tip())) {
                    showToast(presenter.getListResult().getCreate_tip());
                } else {
                    showRecordDialog();
                }
            }
        }
    };

    public void showRecordDialog() {
        if (audioDialog == null) {
            audioDialog = new RecordAudioReplyDialog(getActivity());
            audioDialog.setCallback(recordListener);
        }
        audioDialog.show();
    }

    public RecordAudioReplyDialog.ReplyCallback recordListener = new RecordAudioReplyDialog.ReplyCallback() {
        @Override
        public void onComplete() {
            // After a recording completes, the list is reloaded to show the new reply.
            presenter.loadReplies();
        }
    };

    @Override
    public BasePresenter2 getPresenter() {
        // Creates the single presenter on first call. onCreateContent hands presenter to the
        // adapter, so this must run before the content is created.
        if (presenter == null) {
            presenter = new QuickReplyPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onItemRemoved(int id, int position) {
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), "确定删除这条语音吗？", "", new ConfirmDialog.Callback() {
            @Override
            public void onConfirm(String data, String themeData) {
                // The delete request is sent only after the user confirms; id and position are
                // passed through so the presenter can remove the right row.
                presenter.deleteReply(id, position);
            }

            @Override
            public void onCancel(String themeData) {

            }

            @Override
            public void onText(String text) {
                CallbackHelper.onText(this, text);
            }
        });
        confirmDialog.setConfirmText("确定");
        confirmDialog.setCancelText("取消");
        confirmDialog.setContentGravity(0);
        confirmDialog.setContentColor(Color.parseColor("#000000"));
        confirmDialog.show();
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        presenter.loadReplies();

        // Read after the first load starts; setEmptyState checks it when the result arrives.
        action = getParamStr();
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_quickreply);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Only pull-to-refresh is enabled, with no load-more paging.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setPrimaryColors(Color.parseColor("#F5F6F9"));

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // With no item animator, notifyDataSetChanged redraws rows without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1.0F), 0, 0));
        // presenter must be non-null at this point; see getPresenter.
        adapter = new AudioQuickReplyAdapter(getActivity(), presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        if (adapter != null) {
            // Releases the adapter, then resets the recording in the recorder dialog and drops the
            // reference.
            adapter.release();
        }
        if (audioDialog != null) {
            audioDialog.resetRecord();
            audioDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        super.onRefresh(refreshLayout);
        presenter.loadReplies();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Guarded because the refresh layout is assigned only in onCreateContent; finishing it
        // stops the pull-to-refresh indicator.
        if (smartRefreshLayout != null)
            smartRefreshLayout.finishRefresh();
    }

}
