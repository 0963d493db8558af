/*
 * Composes and publishes a post made of text, media picked from the gallery or taken with the
 * camera, and an optional voice recording, and leaves the media list and upload calls to
 * PublishPresenter. onCreateContent builds the views and the media grid, onAfterCreate loads
 * presenter data and reads the recorder's minimum length, and addViewAction attaches the text and
 * voice listeners. Picker results come back through onActivityResult, which appends them to the
 * presenter's media list. recordFilePath and recordDuration are shared: onPause, the voice
 * listener and publish write them, and hasVoiceRecording reads them. onCreateContent uses
 * presenter, so getPresenter must already have run.
 */
package c.m.au.createdynamic;

import c.m.au.dynamiclist.R;
import app.dialog.PopupMenuDialog;

import app.image.BasePresenter2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import com.app.activity.BaseWidget;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.bean.Dynamic;
import com.app.util.PictureSelectUtil;
import com.app.util.SPManager;
import com.luck.picture.lib.PictureVideoPlayActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.bravatro.kiwi.view.VoiceRecordView;

import menu.DialogItem;

import java.util.ArrayList;
import java.util.List;

import voice.VoiceRecordListener;

import app.dynamic.publish.PublishPresenter;
import app.dynamic.publish.PublishView;

import app.dynamic.publish.PublishImageAdapter;

import permission.PermissionCallback;
import permission.PermissionItem;
import permission.PermissionRequester;

import guard.ClickGuard;

import app.call.dialog.CallDialogManager;

import app.media.AudioPlayer;

public class CMMCreateDynamicWidgetAuth extends BaseWidget implements PublishView {

    public EditText contentEdit;
    public TextView wordCountView;
    public RecyclerView mediaRecyclerView;
    public PublishImageAdapter mediaAdapter;
    public PublishPresenter presenter;
    public VoiceRecordView voiceRecordView;

    public String recordFilePath;
    /**
     * Held in whole seconds, since each millisecond reading is divided by 1000 before it is stored
     * here.
     */
    public long recordDuration;
    /**
     * Taken from the recorder's short-time value and divided by 1000 before each comparison with
     * the second counts, so 3000 gives a 3 second floor and 2500 gives 2.
     */
    public int minRecordTime;

    public CMMCreateDynamicWidgetAuth(Context context) {
        super(context);
    }

    public CMMCreateDynamicWidgetAuth(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMMCreateDynamicWidgetAuth(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter2 getPresenter() {
        // Created lazily, so getPresenter and loadPresenter share one presenter for the widget's
        // whole life.
        if (presenter == null) {
            presenter = new PublishPresenter(this);
        }
        return presenter;
    }

    @Override
    public void refreshMedia(boolean needAddAdd) {
        // The flag is not read; the whole grid is redrawn from the presenter's list.
        if (mediaAdapter != null) {
            mediaAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Cancelled or failed picker results change nothing.
        if (resultCode != Activity.RESULT_OK)
            return;
        // Code 14 appends every selected item, sets select type 1 and hides the record container;
        // code 15 only appends. Neither checks for an empty result.
        if (requestCode == 14) {
            List<LocalMedia> selectList = PictureSelectUtil.getSelectResult(data);
            for (LocalMedia media : selectList) {
                presenter.getMediaList().add(media);
            }
            presenter.setSelectType(1);
            setVisibility(R.id.cl_record_container, View.GONE);
        } else if (requestCode == 15) {
            List<LocalMedia> mediaList = PictureSelectUtil.getSelectResult(data);
            for (LocalMedia media : mediaList) {
                presenter.getMediaList().add(media);
            }
        } else if (requestCode == 909) {
            List<LocalMedia> cameraFile = PictureSelectUtil.getSelectResult(data);
            // Only the first captured item is used, and a null or empty result returns before the
            // grid is refreshed.
            if (cameraFile == null || cameraFile.size() <= 0) {
                return;
            }
            LocalMedia localMedia = cameraFile.get(0);
            presenter.getMediaList().add(localMedia);
        }
        // Every accepted result ends by redrawing the grid.
        refreshMedia(presenter.getMediaList().isEmpty());
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        loadPresenter();
        // Relies on voiceRecordView having been found in onCreateContent and on the presenter
        // having been created just above.
        minRecordTime = (voiceRecordView.getShortTime());
        // The key joins the user id with a fixed suffix, so each user's last visit time to this
        // screen is kept apart.
        SPManager.getInstance().putLong(BaseRuntimeData.getInstance().getUserId() + "create_dynamic_guide_time", System.currentTimeMillis());
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.cmm_widget_create_dynamic_auth);
        contentEdit = findViewById(R.id.et_content);
        wordCountView = findViewById(R.id.tv_word_length);
        voiceRecordView = findViewById(R.id.voice_record_view);
        // If presenter is still null here this throws, which is why it must be created before
        // content is built.
        String location = presenter.getLocation();
        if (!TextUtils.isEmpty(location)) {
            setVisibility(R.id.tv_location, VISIBLE);
            setText(R.id.tv_location, location);
        } else {
            setVisibility(R.id.tv_location, GONE);
        }
        initRecyclerView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (voiceRecordView != null) {
            // Releasing and then nulling the view makes onPause, hasVoiceRecording and publish
            // skip their recorder steps afterwards.
            voiceRecordView.release();
            voiceRecordView = null;
        }
        AudioPlayer.getInstance().cancelRecording();
        AudioPlayer.getInstance().release();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (voiceRecordView != null) {
            if (voiceRecordView.isRecording()) {
                // 停止录音
                voiceRecordView.stopRecording();
            }
            // 保存录音数据
            recordFilePath = voiceRecordView.getRecordingFilePath();
            // Integer division truncates, so 4900 ms is stored as 4 seconds.
            recordDuration = voiceRecordView.getRecordingTime() / 1000;
        }
    }

    public final void initRecyclerView() {
        mediaRecyclerView = findViewById(R.id.recyclerview);
        // Three columns; the adapter reads its items straight from the presenter.
        mediaRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false));
        mediaAdapter = new PublishImageAdapter(presenter);
        mediaRecyclerView.setAdapter(mediaAdapter);
    }

    public final void loadPresenter() {
        if (presenter == null) {
            getPresenter();
        }
        presenter.loadData();
    }

    @Override
    public void onPublishFailed() {
        // The failure toast waits 200 ms before it is shown.
        postDelayed(this::showPublishError, 200);
    }

    @Override
    public void onPublished(Dynamic result) {
        finish();
    }

    @Override
    public void onMediaClick(int position) {
        // The cell after the last media item is the add cell: with 2 items, positions 0 and 1
        // preview media and position 2 opens the menu.
        if (position == presenter.getMediaList().size()) {
            // 点击"+"
            PopupMenuDialog dialog = new PopupMenuDialog(getContext(), buildMediaOptions());
            dialog.setListener(popupListener);
            dialog.show();
        } else {
            // 预览媒体
            LocalMedia media = presenter.getMedia(position);
            // Only an exact "video/mp4" mime type opens the video player; everything else goes to
            // the image preview, which gets the whole list.
            if (TextUtils.equals(media.getMimeType(), "video/mp4")) {
                Intent intent = new Intent(getActivity(), PictureVideoPlayActivity.class);
                intent.putExtra("videoPath", media.getPath());
                intent.putExtra("isExternalPreviewVideo", true);
                getActivity().startActivity(intent);
            } else {
                PictureSelectUtil.preview(position, presenter.getMediaList());
            }
        }
    }

    @Override
    public void onMediaDeleted(int position) {

    }

    // 构建媒体选择选项
    public List<DialogItem> buildMediaOptions() {
        List<DialogItem> items = new ArrayList<>();
        items.add(new DialogItem("拍照", "take_photo", R.color.black_color));
        items.add(new DialogItem("照片", "photo", R.color.black_color));
        // The video option is offered only when there is neither a voice recording nor a video
        // already.
        if (!hasVoiceRecording() && !presenter.hasVideo()) {
            items.add(new DialogItem("视频", "video", R.color.black_color, "(小于" + presenter.getMaxVideoDuration() + "s)"));
        }
        items.add(new DialogItem("取消", "cancel", R.color.other_color));
        return items;
    }

    /**
     * 媒体选择监听
     */
    public PopupMenuDialog.PopupMenuListener popupListener = new PopupMenuDialog.PopupMenuListener() {
        @Override
        public void onItemClick(int position, DialogItem selectedItem) {
            if (selectedItem == null) return;
            if ("take_photo".equals(selectedItem.getType())) {
                // Taking a photo is skipped while a call is in progress; when permission is
                // denied, nothing happens.
                if (CallDialogManager.getInstance().isBusyNow()) {
                    return;
                }
                PermissionRequester.getInstance().requestPermissions(new PermissionCallback() {
                    @Override
                    public void onPermissionsGranted(int requestCode) {
                        openCamera();
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<PermissionItem> deniedList) {
                    }

                    @Override
                    public void onForceDenied(int requestCode) {
                    }
                }, true);
            } else if ("photo".equals(selectedItem.getType())) {
                // 图库选择
                pickImage();
            } else if ("video".equals(selectedItem.getType())) {
                // 视频
                if (presenter.hasVideo()) {
                    showToast("视频和图片不能同时发布");
                } else if (hasVoiceRecording()) {
                    showToast("视频和语音不能同时发布");
                } else {
                    pickVideo();
                }
            }

        }
    };

    public final boolean hasVoiceRecording() {
        // && binds tighter than ||, so this is true when a path is stored with a nonzero duration,
        // or when the live view is recording or holds a recorded voice.
        return !TextUtils.isEmpty(recordFilePath) && recordDuration != 0 || voiceRecordView != null && (voiceRecordView.isRecording() || voiceRecordView.hasRecordedVoice());
    }

    // 相册选择（选择图片）
    public final void pickImage() {
        // Asks only for the remaining room: with a maximum of 9 and 4 items already listed, up to
        // 5 can be picked.
        PictureSelectUtil.selectImage(presenter.getMaxMediaCount() - presenter.getMediaList().size(), false, false);
    }

    // 选择视频
    public final void pickVideo() {
        // The minimum duration comes from config, so nothing opens until the config has loaded.
        if (presenter == null || presenter.getConfig() == null) return;
        PictureSelectUtil.selectVideo(1, false,
                presenter.getConfig().getMin_video_duration(),
                presenter.getMaxVideoDuration(),
                30);
    }

    // 拍照
    public void openCamera() {
        PictureSelectUtil.openCamera();
    }

    private void showPublishError() {
        showToast("呀！网络不稳定，发布失败了呢！稍后再试试吧～");
    }


    public TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {
            // The counter shows the trimmed length and does not itself stop input past 100.
            String content = contentEdit.getText().toString().trim();
            if (wordCountView != null) {
                wordCountView.setText(String.format("%d/100字", content.length()));
            }
        }

        @Override
        public void afterTextChanged(Editable arg0) {

        }

    };

    @Override
    public void addViewAction() {
        // Needs the views from onCreateContent, so it must run after content creation.
        contentEdit.addTextChangedListener(textWatcher);
        voiceRecordView.setVoiceListener(voiceListener);
    }

    // 语音录制监听
    public VoiceRecordListener voiceListener = new VoiceRecordListener() {
        @Override
        public void onRecordFinished(String filePath, long durationSeconds) {
            recordFilePath = filePath;
            recordDuration = durationSeconds;
            // Finishing a recording publishes at once, with the file and length just reported.
            publish();
        }

        @Override
        public void onRecordCancelled() {
            // A cancel clears only the duration; the stored path stays, but the first clause of
            // hasVoiceRecording then fails.
            recordDuration = 0;
        }

        @Override
        public void onRecordReset() {
            recordFilePath = "";
            recordDuration = 0;
        }

        @Override
        public void onRecordTooShort(int minDuration) {
            showToast("请录制" + minDuration + "秒以上的语音");
            recordDuration = 0;
        }

        @Override
        public void onRecordSaved(String path) {

        }

        @Override
        public boolean canStartRecord() {
            return !CallDialogManager.getInstance().isBusyNow();
        }
    };

    public void publish() {
        if (contentEdit == null) return;

        // Repeated taps inside the guard's window are dropped.
        if (ClickGuard.isFastClick()) return;

        String content = contentEdit.getText().toString().trim();

        // In text-only mode the trimmed text is sent even when it is empty, and media and voice
        // are ignored.
        if (presenter.isTextOnly()) {
            presenter.publishText(content);
        } else {
            // Otherwise at least one media item is required before anything is sent.
            if (presenter.getMediaList().size() == 0) {
                showToast("发动态需图片哦～");
                return;
            }
            if (voiceRecordView != null) {
                if (voiceRecordView.isRecording()) {
                    // A recording still in progress is finished first; with a 3000 ms floor and 2
                    // seconds recorded, publish stops here without sending.
                    voiceRecordView.finishRecording();
                    recordDuration = voiceRecordView.getRecordingTime() / 1000;
                    if (recordDuration < minRecordTime / 1000) {
                        return;
                    }
                }
                // A stored recording shorter than the floor is dropped; in any other case the path
                // and length are read again from the view, which replaces values saved by onPause.
                if (recordDuration < minRecordTime / 1000 && !TextUtils.isEmpty(recordFilePath)) {
                    recordFilePath = "";
                    recordDuration = 0;
                } else {
                    recordFilePath = voiceRecordView.getRecordingFilePath();
                    recordDuration = voiceRecordView.getRecordingTime() / 1000;
                }
            }
            // The voice version is sent only when a recording survived the checks above; otherwise
            // just the text goes out.
            if (hasVoiceRecording()) {
                presenter.publish(content, recordFilePath, recordDuration);
            } else {
                presenter.publishText(content);
            }
        }
    }

    @Override
    public void updateRecordLimits() {
        if (voiceRecordView != null && presenter.getConfig() != null) {
            // The config gives seconds and the recorder takes milliseconds, so 60 becomes 60000.
            voiceRecordView.setMaxAudioTime(presenter.getMaxAudioDuration() * 1000);
            voiceRecordView.setMinAudioTime(presenter.getConfig().getMin_audio_duration() * 1000);
        }
    }
}
