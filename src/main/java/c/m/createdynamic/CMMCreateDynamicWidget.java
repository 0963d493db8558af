/*
 * Builds a screen for composing a post from text, pictures or one video, plus an optional voice
 * clip, and hands the media list and the actual publishing to a PublishPresenter. onCreateContent
 * inflates the layout and builds a three-column media grid, onAfterCreate loads the presenter and
 * reads the recorder's minimum length, and addViewAction attaches the text and voice listeners.
 * Taps on the grid open an add menu or a preview, and picker results come back through
 * onActivityResult into the presenter's list. recordPath and recordTime are shared by the voice
 * listener, onPause and publish, which chooses between a text post and a voice post.
 */
package c.m.createdynamic;

import app.dynamic.publish.PublishImageAdapter;
import app.dynamic.publish.PublishPresenter;
import app.dynamic.publish.PublishView;

import app.call.dialog.CallDialogManager;
import app.dialog.PopupMenuDialog;
import app.image.BasePresenter2;
import app.media.AudioPlayer;

import menu.DialogItem;

import guard.ClickGuard;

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
import com.module.dynamiclist.R;
import com.bravatro.kiwi.view.VoiceRecordView;

import java.util.ArrayList;
import java.util.List;

import voice.VoiceRecordListener;

import permission.PermissionCallback;
import permission.PermissionItem;
import permission.PermissionRequester;

public class CMMCreateDynamicWidget extends BaseWidget implements PublishView {

    public PublishPresenter presenter;

    public EditText contentEditText;

    public TextView wordCountView;
    public RecyclerView mediaRecyclerView;
    public PublishImageAdapter mediaAdapter;

    public VoiceRecordView voiceRecordView;
    /**
     * Path of the current voice clip; an empty string means no clip is kept.
     */
    public String recordPath;
    /**
     * Clip length after dividing the recorder's time by 1000 with integer truncation; zero
     * together with a non-empty path still counts as no voice in hasVoiceContent.
     */
    public long recordTime;
    /**
     * Taken unchanged from the recorder; comparisons in publish divide it by 1000 so it lines up
     * with recordTime.
     */
    public int minRecordTime;

    public CMMCreateDynamicWidget(Context context) {
        super(context);
    }

    public CMMCreateDynamicWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMMCreateDynamicWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    @Override
    public void updateMediaState(boolean isEmpty) {
        if (mediaAdapter != null) {
            mediaAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        loadPresenter();
        // Needs voiceRecordView, so onCreateContent must already have run.
        minRecordTime = voiceRecordView.getShortTime();
        // Stores the current time under a key made of the user id followed by a fixed suffix, so
        // each user gets a separate value.
        SPManager.getInstance().putLong(
                BaseRuntimeData.getInstance().getUserId() + "create_dynamic_guide_time", System.currentTimeMillis());
    }

    public final void loadPresenter() {
        if (presenter == null) {
            // getPresenter assigns the field itself, so its return value is not needed here.
            getPresenter();
        }
        presenter.init();
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.cmm_widget_create_dynamic);
        contentEditText = findViewById(R.id.et_content);
        wordCountView = findViewById(R.id.tv_word_length);
        voiceRecordView = findViewById(R.id.voice_record_view);
        // Builds the adapter from whatever presenter the field holds at this point.
        setupRecyclerView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (voiceRecordView != null) {
            voiceRecordView.release();
            // Nulling the field makes every later null check in this class skip the released
            // recorder.
            voiceRecordView = null;
        }
        AudioPlayer.getInstance().cancelRecording();
        AudioPlayer.getInstance().release();
    }


    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the field rather than the callback argument and trims it, so leading and
            // trailing spaces are not counted; for example, "  hi  " shows a count of 2.
            String ss = contentEditText.getText().toString().trim();
            if (wordCountView != null) {
                wordCountView.setText(String.format("%d/100字", ss.length()));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onPause() {
        super.onPause();
        if (voiceRecordView != null) {
            if (voiceRecordView.isRecording()) {
                voiceRecordView.pauseRecording();
            }
            // Saved so that hasVoiceContent and publish still see the clip after the screen
            // returns from the background.
            recordPath = voiceRecordView.getRecordingFilePath();
            recordTime = voiceRecordView.getRecordingTime() / 1000;
        }
    }

    public final void setupRecyclerView() {
        mediaRecyclerView = findViewById(R.id.recyclerview);
        mediaRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false));
        mediaAdapter = new PublishImageAdapter(presenter);
        mediaRecyclerView.setAdapter(mediaAdapter);
    }

    /**
     * ------------ MVP:View ---------------
     */

    @Override
    public void onPublishFailed() {
        // The toast is shown 200 ms later rather than inside the callback.
        postDelayed(this::showPublishFailed, 200);
    }

    @Override
    public void onPublishSuccess(Dynamic dynamicDetail) {
        finish();
    }

    private void showPublishFailed() {
        showToast("呀！网络不稳定，发布失败了呢！稍后再试试吧～");
    }

   public VoiceRecordListener voiceListener = new VoiceRecordListener() {
       @Override
       public boolean canRecord() {
           // Recording is refused while the call dialog manager reports itself busy.
           return !CallDialogManager.getInstance().isBusyNow();
       }

       @Override
       public void onAudioFile(String audioPath) {

       }

       @Override
       public void onRecordStart() {
           recordTime = 0;
       }

       @Override
       public void onRecordDelete() {
           recordPath = "";
           recordTime = 0;
       }

       @Override
       public void onRecordTooShort(int thresholdTime) {
           // Reports the threshold it receives and resets the length, so this attempt does not
           // count as voice content.
           showToast(("请录制" + thresholdTime + "秒以上的语音"));
           recordTime = 0;
       }

       @Override
       public void onRecordComplete(String outFilePath, long recordTime) {
           recordPath = outFilePath;
           // The parameter shadows the field, so the outer instance is named to update the field.
           CMMCreateDynamicWidget.this.recordTime = recordTime;
           // Finishing a recording triggers publishing right away.
           publish();
       }
   };


    public void publish() {
        if (contentEditText == null) {
            return;
        }
        // Repeated taps within the guard's window are dropped before any work is done.
        if (ClickGuard.isFastClick()) {
            return;
        }
        String ss = contentEditText.getText().toString().trim();
        // In text-only mode the media and voice checks below are skipped entirely.
        if (presenter.isTextOnly()) {
            presenter.publishText(ss);
            return;
        }
        // Outside text-only mode, at least one media item is required.
        if (presenter.getMediaList().size() == 0) {
            showToast("发动态需图片哦～");
            return;
        }

        if (voiceRecordView != null) {
            if (voiceRecordView.isRecording()) {
                // A running recording is stopped so its final length can be read; for example,
                // with a minimum of 3000 and 2500 recorded, 2 is less than 3 and the method
                // returns without publishing.
                voiceRecordView.stopRecording();
                recordTime = voiceRecordView.getRecordingTime() / 1000;
                if (recordTime < minRecordTime / 1000) {
                    return;
                }
            }
            // A stored clip shorter than the minimum is dropped; otherwise the path and length are
            // refreshed from the recorder, which overwrites anything saved in onPause.
            if (recordTime < minRecordTime / 1000 && !TextUtils.isEmpty(recordPath)) {
                recordTime = 0;
                recordPath = "";
            } else {
                recordPath = voiceRecordView.getRecordingFilePath();
                recordTime = voiceRecordView.getRecordingTime() / 1000;
            }
        }

        // Any remaining voice content makes this a voice post carrying the text; otherwise only
        // the text is sent.
        if (hasVoiceContent()) {
            presenter.publishVoice(ss, recordPath, recordTime);
        } else {
            presenter.publishText(ss);
        }
    }

    @Override
    public BasePresenter2 getPresenter() {
        // Creates the presenter lazily, so later calls return the same instance.
        if (presenter == null) {
            presenter = new PublishPresenter(this);
        }
        return presenter;
    }

    public List<DialogItem> buildPopupItems() {
        List<DialogItem> dialogItems = new ArrayList<>();
        dialogItems.add(new DialogItem("拍照", "take_photo", R.color.black_color));
        dialogItems.add(new DialogItem("照片", "photo", R.color.black_color));
        // Video is offered only when there is no voice content and no image, matching the checks
        // made again in menuClickListener.
        if (!hasVoiceContent() && !presenter.hasImage()) {
            dialogItems.add(new DialogItem("视频", "video", R.color.black_color, "(小于" + presenter.getMaxVideoDuration() + "s)"));
        }
        dialogItems.add(new DialogItem("取消", "cancel", R.color.other_color));
        return dialogItems;
    }

    public void openCamera() {
        PictureSelectUtil.openCamera();
    }

    public PopupMenuDialog.PopupMenuListener menuClickListener = new PopupMenuDialog.PopupMenuListener() {
        @Override
        public void onItemClick(int position, DialogItem dialogItem) {
            if (null != dialogItem) {
                if ("take_photo".equals(dialogItem.getType())) {
                    // Taking a photo is ignored while a call is busy; the camera opens only after
                    // permission is granted, and a denial does nothing.
                    if (CallDialogManager.getInstance().isBusyNow()) {
                        return;
                    }
                    PermissionRequester.getInstance().request(new PermissionCallback() {
                        @Override
                        public void onPermissionsGranted(int requestCode) {
                            openCamera();
                        }

                        @Override
                        public void onPermissionsDenied(int requestCode, List<PermissionItem> deniedPermission) {

                        }

                        @Override
                        public void onForceDenied(int requestCode) {
                        }
                    }, true);
                } else if ("photo".equals(dialogItem.getType())) {
                    selectImage();
                } else if ("video".equals(dialogItem.getType())) {
                    // These checks repeat the menu's filter, so choosing video is refused with a
                    // toast if an image or voice was added in the meantime.
                    if (presenter.hasImage()) {
                        showToast("视频和图片不能同时发布");
                        return;
                    }
                    if (hasVoiceContent()) {
                        showToast("视频和语音不能同时发布");
                        return;
                    }
                    openVideoPicker();
                }
            }
        }
    };

    public final boolean hasVoiceContent() {
        // Counts as voice when a non-empty path has a non-zero length, or when the recorder is
        // currently recording or paused.
        if (!TextUtils.isEmpty(recordPath) && recordTime != 0) {
            return true;
        }
        return voiceRecordView != null && (voiceRecordView.isRecording() || voiceRecordView.isRecordPaused());
    }

    @Override
    public void addViewAction() {
        contentEditText.addTextChangedListener(textWatcher);
        voiceRecordView.setVoiceListener(voiceListener);
    }

    @Override
    public void onMediaClick(int position) {
        // A position equal to the list size is the slot after the last item, so with two items
        // position 2 opens the add menu.
        if (position == presenter.getMediaList().size()) {
            PopupMenuDialog dialog = new PopupMenuDialog(getContext(), buildPopupItems());
            dialog.setListener(menuClickListener);
            dialog.show();
        } else {
            LocalMedia media = presenter.getMedia(position);
            // Only items typed exactly video/mp4 open the video player; every other item opens the
            // picture preview over the whole list.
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


    public final void selectImage() {
        // Asks only for the slots left over; for example, a maximum of 9 with 4 already chosen
        // allows 5 more.
        PictureSelectUtil.selectImage(presenter.getMaxMediaCount() - presenter.getMediaList().size(),
                false, false);
    }

    public final void openVideoPicker() {
        // Without a config no picker opens, because the minimum duration comes from it.
        if (presenter != null && presenter.getConfig() != null) {
            PictureSelectUtil.selectVideo(1, false,
                    presenter.getConfig().getMin_video_duration(),
                    presenter.getMaxVideoDuration(), 30);
        }
    }

    @Override
    public void updateRecordLimits() {
        if (voiceRecordView != null && presenter.getConfig() != null) {
            // Config durations are multiplied by 1000 before being passed to the recorder; nothing
            // is set until the config exists.
            voiceRecordView.setMaxAudioTime(presenter.getMaxAudioDuration() * 1000);
            voiceRecordView.setMinAudioTime(presenter.getConfig().getMin_audio_duration() * 1000);
        }
    }

    @Override
    public void showRecordContainer(int mediaCount) {
        setVisibility(R.id.cl_record_container, View.VISIBLE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results return early, so the grid is not refreshed.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 909:
                List<LocalMedia> selectVideoList = PictureSelectUtil.getSelectResult(data);
                // Only the first item of the result is kept for this request code, and an empty
                // result changes nothing.
                if (selectVideoList == null || selectVideoList.size() <= 0) {
                    return;
                }
                LocalMedia selectVideo = selectVideoList.get(0);
                presenter.getMediaList().add(selectVideo);
                break;
            case 14:
                List<LocalMedia> list = PictureSelectUtil.getSelectResult(data);
                for (LocalMedia l : list) {
                    presenter.getMediaList().add(l);
                }
                // Unlike the other cases, this one also notifies the presenter and hides the
                // record container.
                presenter.onMediaSelected(1);
                setVisibility(R.id.cl_record_container, View.GONE);
                break;
            case 15:
                List<LocalMedia> selectList = PictureSelectUtil.getSelectResult(data);
                for (LocalMedia l : selectList) {
                    presenter.getMediaList().add(l);
                }

                break;
        }
        // Every accepted result ends here so the adapter redraws the grid.
        updateMediaState(presenter.getMediaList().isEmpty());
    }
}
