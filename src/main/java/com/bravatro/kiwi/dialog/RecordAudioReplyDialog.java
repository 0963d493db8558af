/*
 * Bottom-aligned dialog for recording a voice reply, which then opens a SendReplyDialog to add
 * text and submits both through AudioTemplatePresenter. The presenter loads template data and
 * reports back through the QuickReplyView methods, which set the recording time limits and refresh
 * the list. VoiceRecordView callbacks keep the file path and the length in seconds in
 * recordingPath and recordingDuration. stopRecording checks these against minDuration and, if
 * canSubmit passes, opens the send dialog, whose onSend hands those fields to the presenter. A
 * successful send shows a toast, notifies the ReplyCallback and closes both dialogs.
 */
package com.bravatro.kiwi.dialog;

import app.view.callback.QuickReplyView;

import app.kiwi.adapter.AudioTemplateAdapter;

import app.dialog.CoreDialog;

import app.image.BasePresenter2;

import app.presenter.AudioTemplatePresenter;

import app.call.dialog.CallDialogManager;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.QuickReplyListP;
import com.app.model.protocol.bean.QuickReply;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.view.VoiceRecordView;

import voice.VoiceRecordListener;

public class RecordAudioReplyDialog extends CoreDialog implements QuickReplyView {

    private RecyclerView replyList;
    private VoiceRecordView voiceRecordView;
    private AudioTemplateAdapter replyAdapter;
    private AudioTemplatePresenter presenter;
    private SendReplyDialog replyDialog;
    private ReplyCallback callback;

    public RecordAudioReplyDialog(Context context) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_record_audio_replies);
        Window window = this.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
        // Back presses and outside touches cannot close the dialog, so closing goes through
        // iv_dismiss, whose handler calls dismiss and so releases the recorder.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        replyList = findViewById(R.id.recyclerview);
        voiceRecordView = findViewById(R.id.voice_record_view);
        dismissButton = findViewById(R.id.iv_dismiss);
        dismissButton.setOnClickListener(clickListener);
        voiceRecordView.setVoiceListener(voiceRecordListener);
        findViewById(R.id.tv_record_tip).setOnClickListener(clickListener);
        replyList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The presenter field is assigned only in getController, so this adapter and the load call
        // below rely on getController having run before this point.
        replyList.setAdapter(replyAdapter = new AudioTemplateAdapter(getContext(), presenter));
        presenter.loadQuickReplies();
        voiceRecordView.setBottomTipText("点击开始朗读或者自由说一句让男用户心动的话");
        voiceRecordView.setBottomTipTextColor(Color.parseColor("#999999"));
        voiceRecordView.setBottomTipTextSize(12);
        voiceRecordView.configure(true, false, true);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.iv_dismiss) {
                dismiss();
            } else if (view.getId() == R.id.tv_record_tip) {
                presenter.loadQuickReplies();
            }
        }
    };

    @Override
    public void showQuickReplyList(QuickReplyListP p) {
        // minDuration stays in seconds for comparison with recordingDuration, while the view takes
        // milliseconds: a min_duration of 3 gives minDuration 3 and a minimum audio time of 3000.
        minDuration = (int) p.getMin_duration();
        voiceRecordView.setMaxAudioTime((int) p.getMax_duration() * 1000);
        voiceRecordView.setMinAudioTime((int) (p.getMin_duration() * 1000L));
        replyAdapter.notifyDataSetChanged();
    }

    private long minDuration;

    private SendReplyDialog.ReplyListener replyListener = new SendReplyDialog.ReplyListener() {

        @Override
        public void onSend(String content, ChatMsgDM chatMsgDM, QuickReply quickReply) {
            // Sends the text typed in SendReplyDialog with the path and length last kept by
            // stopRecording; chatMsgDM and quickReply are not used here.
            presenter.sendQuickReply(content, recordingPath, recordingDuration);
        }
    };

    private void showNetworkError() {
        showToast("呀！网络不稳定，发布失败了呢！稍后再试试吧～");
    }

    @Override
    public void showQuickReplyEmpty() {
        // The network-failure toast is posted 200 ms later through the record view's handler
        // instead of being shown at once.
        voiceRecordView.postDelayed(this::showNetworkError, 200);
    }

    @Override
    public void showQuickReply(String content) {
        showToast(content);
        if(null != callback) {
            callback.onComplete();
        }
        // replyDialog is the send dialog opened by stopRecording, and this success follows a send
        // from it, so both dialogs close here.
        replyDialog.dismiss();
        dismiss();
    }

    private VoiceRecordListener voiceRecordListener = new VoiceRecordListener() {
        @Override
        public boolean canStart() {
            // A recording cannot begin while CallDialogManager reports that it is busy.
            if (CallDialogManager.getInstance().isBusyNow()) {
                return false;
            }
            return true;
        }

        @Override
        public void onStart() {
            // Clearing the previous result means a new take never submits an earlier file.
            recordingPath = "";
            recordingDuration = 0;
        }

        @Override
        public void onError(String error) {
        }

        @Override
        public void onCancel() {
            // With the length zeroed, canSubmit depends only on whether the view itself is
            // recording or still holds a recording.
            recordingDuration = 0;
        }

        @Override
        public void onTooShort(int shortestTime) {
            showToast("请录制" + shortestTime + "秒以上的语音");
            recordingDuration = 0;
        }

        @Override
        public void onFinish(String recordFilePath, long seconds) {
            // Stores the finished take, then goes through stopRecording, which, since the view is
            // no longer recording, rereads the path and time from the view and may open the send
            // dialog.
            recordingPath = recordFilePath;
            recordingDuration = seconds;
            stopRecording();
        }
    };

    private String recordingPath;

    private long recordingDuration;

    private boolean canSubmit() {
        // Rejects only when there is no usable stored result (empty path or zero length) and the
        // view is missing or neither recording nor holding a take. For example, a set path with
        // length 0 still passes if hasRecording is true.
        if ((TextUtils.isEmpty(recordingPath) || recordingDuration == 0) &&
                (voiceRecordView == null || voiceRecordView != null && !(voiceRecordView
                        .isRecording() ||
                        voiceRecordView.hasRecording()))) {
            return false;
        }
        return true;
    }

    public void stopRecording() {
        if (voiceRecordView != null) {
            // Stopping mid-recording measures the take in whole seconds by integer division: 2900
            // ms gives 2, and with a minDuration of 3 the method returns without opening the send
            // dialog.
            if (voiceRecordView.isRecording()) {
                voiceRecordView.stopRecord();
                recordingDuration = (voiceRecordView.getRecordingTime() / 1000);
                if (recordingDuration < minDuration) {
                    return;
                }
            }
            // A stored take shorter than the minimum is dropped; otherwise the view's file path
            // and time replace the stored values.
            if (recordingDuration < minDuration && !TextUtils.isEmpty(recordingPath)) {
                recordingDuration = 0;
                recordingPath = "";
            } else {
                recordingPath = voiceRecordView.getRecordingFilePath();
                recordingDuration = (voiceRecordView.getRecordingTime() / 1000);
            }
        }
        if (canSubmit()) {
            // The send dialog takes its hint text and its maximum and minimum lengths from the
            // presenter's loaded template data.
            replyDialog = new SendReplyDialog(getContext(), replyListener);
            replyDialog.setHints(presenter.getQuickReplyData().getRemark_tip(),
                    presenter.getQuickReplyData().getMax_length(), presenter.getQuickReplyData().getMin_length());
            replyDialog.show();
        }
    }

    private ImageView dismissButton;

    public void setCallback(ReplyCallback callback) {
        this.callback = callback;
    }

    public interface ReplyCallback {
        void onComplete();
    }

    @Override
    public synchronized void dismiss() {
        // Releasing the recorder before closing frees it no matter which path dismisses the
        // dialog.
        if (voiceRecordView != null) {
            voiceRecordView.release();
        }
        super.dismiss();
    }

    public void resetRecord() {
        if (voiceRecordView != null) {
            voiceRecordView.reset();
        }
    }

    @Override
    public synchronized void show() {
        super.show();
    }

    @Override
    public BasePresenter2 getController() {
        if (this.presenter == null) this.presenter = new AudioTemplatePresenter(this);
        return this.presenter;
    }
}
