package c.m.covervideo;

import app.covervideo.ExampleAdapter;
import app.covervideo.VideoCoverPresenter;
import app.covervideo.VideoCoverView;
import app.image.BasePresenter2;
import app.image.ImageLoader;
import listener.ClickListener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.TipPopup;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VideoExample;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * 视频封面：看示例、从相册选一段视频、上传后进入审核
 */
public class CMMCoverVideoWidget extends BaseWidget implements VideoCoverView {
    public static final int REQUEST_VIDEO = 14;
    public VideoCoverPresenter presenter;
    public ExampleAdapter adapter;
    public ImageLoader imageLoader;
    public ImageView coverImage;

    public CMMCoverVideoWidget(Context context) {
        super(context);
    }

    public CMMCoverVideoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMMCoverVideoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new VideoCoverPresenter(this);
            imageLoader = new ImageLoader(-1);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_cover_video_cmm);
        coverImage = (ImageView) findViewById(R.id.iv_cover);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new ExampleAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void addViewAction() {
        setViewOnClick(R.id.fl_select_video, clickListener);
        setViewOnClick(R.id.tv_upload, clickListener);
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        showCoverStatus();
        presenter.fetchCoverVideo();
        presenter.loadExamples();
    }

    public ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.fl_select_video) {
                PictureSelectUtil.selectVideo(1, true, 3, 30, 30);
            } else if (v.getId() == R.id.tv_upload) {
                if (presenter.getLocalMedia() == null) {
                    showToast(R.string.cover_video_select_first);
                    return;
                }
                presenter.uploadCoverFile();
            }
        }
    };

    public void showCoverStatus() {
        User user = presenter.getUser();
        if (user != null && !TextUtils.isEmpty(user.getCover_status_text())) {
            setVisibility(R.id.tv_cover_status, true);
            setText(R.id.tv_cover_status, user.getCover_status_text());
        } else {
            setVisibility(R.id.tv_cover_status, false);
        }
    }

    @Override
    public void showCoverVideoTip(TipPopup tip) {
        setVisibility(R.id.tv_tip, true);
        setText(R.id.tv_tip, TextUtils.isEmpty(tip.getContent()) ? tip.getTitle() : tip.getContent());
    }

    @Override
    public void onOptionsLoaded(UserOptionP response) {
        setVisibility(R.id.tv_example_title, !presenter.getExamples().isEmpty());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCoverUpdated() {
        showCoverStatus();
        showToast(R.string.cover_video_uploaded);
        finish();
    }

    @Override
    public void onExampleSelected(int position) {
        VideoExample example = presenter.getExample(position);
        if (example != null) {
            setText(R.id.tv_tip, example.getTitle());
            setVisibility(R.id.tv_tip, true);
        }
    }

    @Override
    public void requestDataFinish() {
        hideProgress();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || requestCode != REQUEST_VIDEO) {
            return;
        }
        List<LocalMedia> medias = PictureSelectUtil.getSelectResult(data);
        if (medias == null || medias.isEmpty()) {
            return;
        }
        LocalMedia media = medias.get(0);
        presenter.setLocalMedia(media);
        imageLoader.displayImage(media.getPath(), coverImage);
        setVisibility(R.id.iv_play, true);
    }
}
