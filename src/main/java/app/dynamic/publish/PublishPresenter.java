package app.dynamic.publish;

import android.text.TextUtils;

import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicConfiguration;
import com.app.model.protocol.bean.Location;
import com.app.util.MLog;
import com.luck.picture.lib.entity.LocalMedia;
import com.module.dynamiclist.R;

import java.util.ArrayList;
import java.util.List;

import app.view.BaseView;
import app.bridge.ApiLocator;
import app.bridge.ProfileApi;
import app.image.BasePresenter;
import media.MediaTypeUtil;

public class PublishPresenter extends BasePresenter {

    public ProfileApi profileApi;
    public DynamicConfiguration dynamicConfiguration;

    /**
     * 图片数量上限
     */
    public int imageNum = 6;
    /**
     * 录音、视频时长
     */
    public int videoDuration = 60, audioDuration = 15;
    public List<LocalMedia> selectedMedia;
    public PublishView view;

    public PublishPresenter(PublishView view) {
        this.view = view;
        selectedMedia = new ArrayList<>();
        profileApi = ApiLocator.getAccountApi();
    }

    /**
     * 发布动态
     *
     * @param dynamic_content 文字类动态
     */
    public final void publishDynamic(String dynamic_content, String voice, String second, String cover,
                        int media_type) {
        profileApi.publishDynamic(dynamic_content, getCity(), voice, second,
                cover, media_type, new
                        RequestDataCallback<Dynamic>() {
                            @Override
                            public void dataCallback(Dynamic object) {
                                view.requestDataFinish();
                                if (checkProtocol(object, true)) {
                                    if (object.isSuccess()) {
                                        view.showToast(object.getError_reason());

                                        view.onPublished(object);
                                    } else {
                                        view.showToast(object.getError_reason());

                                    }
                                }
                            }

                        });
    }

    public LocalMedia getMedia(int position) {
        LocalMedia media = null;
        try {
            media = selectedMedia.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return media;
    }

    /**
     * 上传媒体文件并发布
     */
    public void submitDynamic(final String content, final String voice, final long second) {
        view.showProgress(R.string.loading, false, true);
        new Thread(() -> uploadAndPublish(voice, content, second)).start();
    }

    public int getImageNum() {
        return imageNum;
    }

    public void setImageNumLimit(int limit) {
        this.imageNum = limit;
    }

    public void submitWithoutTime(final String content) {
        view.showProgress(R.string.loading, false, true);
        new Thread(() -> publishWithUpload(content)).start();
    }

    private void uploadAndPublish(String audioUrl, String content, long second) {
        String out_url = ApiLocator.getMediaApi().uploadFile(audioUrl, "feed");
        StringBuilder cover = new StringBuilder();
        for (int i = 0; i < getSelectedMedia().size(); i++) {
            LocalMedia media = getMedia(i);
            String url = ApiLocator.getMediaApi().uploadFile(media.oY14(), "feed");
            if (TextUtils.isEmpty(url)) {
                view.requestDataFinish();
                MLog.i("devlog", "阿里云上传失败");
                view.onUploadFailed();
                return;
            }
            cover.append(url);
            cover.append(i == getSelectedMedia().size() - 1 ? "" : ",");
        }
        publishDynamic(content, out_url, String.valueOf(second), cover.toString(), MediaTypeUtil.toMediaType(getMedia
                (0).wv10()));
    }

    private void publishWithUpload(String content) {
        StringBuilder cover = new StringBuilder();
        for (int i = 0; i < getSelectedMedia().size(); i++) {
            LocalMedia media = getMedia(i);
            String url = ApiLocator.getMediaApi().uploadFile(media.oY14(), "feed");
            if (TextUtils.isEmpty(url)) {
                view.requestDataFinish();
                MLog.i("devlog", "阿里云上传失败");
                view.onUploadFailed();
                return;
            }
            cover.append(url);
            cover.append(i == getSelectedMedia().size() - 1 ? "" : ",");
        }
        if (getMedia
                (0) != null) {
            publishDynamic(content, "", "", cover.toString(), MediaTypeUtil
                    .toMediaType(getMedia
                    (0).wv10()));
        }
    }

    public boolean hasVideo() {
        for (int i = 0; i < selectedMedia.size(); i++) {
            if (MediaTypeUtil.isVideo(selectedMedia.get(i).wv10())) {
                return true;
            }
        }
        return false;
    }

    public boolean hasAudio() {
        for (int i = 0; i < selectedMedia.size(); i++) {
            if (MediaTypeUtil.isAudio(selectedMedia.get(i).wv10())) {
                return true;
            }
        }
        return false;
    }

    public List<LocalMedia> getSelectedMedia() {
        return selectedMedia;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public int getAudioDuration() {
        return audioDuration;
    }

    public String getCity() {
        Location location = RuntimeData.getInstance().getLocation();
        if (location != null) {
            MLog.i("devlog", "getLocationCity location.getCity:" + location.getCity());
            return location.getCity();
        }
        return "";
    }

    public void loadConfiguration() {
        profileApi.loadDynamicConfig(new RequestDataCallback<DynamicConfiguration>() {
            @Override
            public void dataCallback(int total, DynamicConfiguration object) {
                if (checkProtocol(object, true)) {
                    if (object.isSuccess()) {
                        dynamicConfiguration = object;
                        imageNum = dynamicConfiguration.getImage_num();

                        audioDuration = dynamicConfiguration.getAudio_duration();

                        videoDuration = dynamicConfiguration.getVideo_duration();
                        view.onConfigLoaded();
                    } else {
                        view.showToast(object.getError_reason());

                    }
                }
            }


        });
    }

    public void removeMedia(int position) {
        //删除的时候重新设置图片上限
        if (MediaTypeUtil.isVideo(getMedia(position).wv10())) {
            if (dynamicConfiguration != null) {
                imageNum = dynamicConfiguration.getImage_num();
            } else {
                imageNum = 6;
            }
        }
        selectedMedia.remove(position);
        view.setEmptyState(selectedMedia.isEmpty());
        view.onMediaRemoved(position);
    }

    public DynamicConfiguration getConfiguration() {
        return dynamicConfiguration;
    }

    public void onMediaClick(int position) {
        view.onMediaPreview(position);
    }
}
