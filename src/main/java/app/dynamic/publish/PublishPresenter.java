/*
 * Holds the state of a post being composed (the chosen media plus the image-count and
 * video/audio-length limits from the server config) and publishes it. Submitting shows progress
 * and starts a worker thread. That thread uploads the optional audio and then each chosen file in
 * order, joins the returned URLs into one comma-separated cover string, and posts the publish call
 * back to the main looper. The server response, or an upload failure, is reported through
 * PublishView callbacks. The methods near the end are alternate names that forward to the core
 * methods.
 */
package app.dynamic.publish;

import android.os.Handler;
import android.os.Looper;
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

    /**
     * Account API from ApiLocator, used both to publish and to load the dynamic configuration.
     */
    public ProfileApi profileApi;
    /**
     * Stays null until loadConfiguration gets a successful response, so removeMedia and isTextOnly
     * check for null before reading it.
     */
    public DynamicConfiguration dynamicConfiguration;

    /**
     * 图片数量上限
     */
    public int imageNum = 6;
    /**
     * 录音、视频时长
     */
    public int videoDuration = 60, audioDuration = 15;
    /**
     * getSelectedMedia and getMediaList return this same list object, so callers that add or
     * remove items change the presenter's state directly.
     */
    public List<LocalMedia> selectedMedia;
    public PublishView view;
    // 只有文字的动态的 media_type
    public static final int TEXT_TYPE = 0;
    // 已选的媒体：0 还没选，1 图片
    public int selectType = 0;
    /**
     * Bound to the main looper so the upload threads can hand their results and failures back to
     * the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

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
        // Reaches here on the main thread through mainHandler; the city is read at call time and
        // is an empty string when no location is stored.
        profileApi.publishDynamic(dynamic_content, getCity(), voice, second,
                cover, media_type, new
                        RequestDataCallback<Dynamic>() {
                            @Override
                            public void dataCallback(Dynamic object) {
                                // Progress is cleared for every response the callback receives,
                                // before the protocol check, so the spinner shown by submitDynamic
                                // or submitWithoutTime always goes away.
                                view.requestDataFinish();
                                view.hideProgress();
                                // Both outcomes toast the server's error_reason text; only a
                                // successful response also calls onPublished.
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

    /**
     * Returns null instead of throwing for a bad position. For an empty list getMedia(0) is null,
     * which is how the upload paths pick TEXT_TYPE.
     */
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
        // Progress is shown on the calling thread; the uploads run on a new thread because
        // uploadFile returns its URL directly and does not use a callback.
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

    /**
     * Called with voice as the first argument. An empty audio path is allowed and gives an empty
     * out_url; only a non-empty path with no URL back counts as a failure and stops the publish.
     */
    private void uploadAndPublish(String audioUrl, String content, long second) {
        final String out_url = ApiLocator.getMediaApi().uploadFile(audioUrl, "feed");
        if (!TextUtils.isEmpty(audioUrl) && TextUtils.isEmpty(out_url)) {
            MLog.i("devlog", "阿里云上传失败");
            onUploadFailedOnMain();
            return;
        }
        // Any single failed file upload aborts the whole publish, so the cover string is only used
        // when every file was uploaded.
        StringBuilder cover = new StringBuilder();
        for (int i = 0; i < getSelectedMedia().size(); i++) {
            LocalMedia media = getMedia(i);
            String url = ApiLocator.getMediaApi().uploadFile(media.getPath(), "feed");
            if (TextUtils.isEmpty(url)) {
                MLog.i("devlog", "阿里云上传失败");
                onUploadFailedOnMain();
                return;
            }
            cover.append(url);
            // A comma is added after every URL but the last; for three files the result is
            // "u1,u2,u3".
            cover.append(i == getSelectedMedia().size() - 1 ? "" : ",");
        }
        // The media type comes only from the first item's MIME type, so a mixed list is typed by
        // whatever was picked first.
        final int mediaType = getMedia(0) != null ? MediaTypeUtil.toMediaType(getMedia(0).getMimeType()) : TEXT_TYPE;
        final String covers = cover.toString();
        // The duration goes to the API as a decimal string; out_url is empty when no audio was
        // given.
        mainHandler.post(() -> publishDynamic(content, out_url, String.valueOf(second), covers, mediaType));
    }

    /**
     * Same upload loop as uploadAndPublish but with no audio, so voice and second are sent as
     * empty strings.
     */
    private void publishWithUpload(String content) {
        StringBuilder cover = new StringBuilder();
        for (int i = 0; i < getSelectedMedia().size(); i++) {
            LocalMedia media = getMedia(i);
            String url = ApiLocator.getMediaApi().uploadFile(media.getPath(), "feed");
            if (TextUtils.isEmpty(url)) {
                MLog.i("devlog", "阿里云上传失败");
                onUploadFailedOnMain();
                return;
            }
            cover.append(url);
            cover.append(i == getSelectedMedia().size() - 1 ? "" : ",");
        }
        final String covers = cover.toString();
        // With no media the covers string is already empty; this branch also switches the type to
        // TEXT_TYPE.
        if (getMedia
                (0) != null) {
            final int mediaType = MediaTypeUtil.toMediaType(getMedia(0).getMimeType());
            mainHandler.post(() -> publishDynamic(content, "", "", covers, mediaType));
        } else {
            // 只有文字
            mainHandler.post(() -> publishDynamic(content, "", "", "", TEXT_TYPE));
        }
    }

    /**
     * Called from worker threads; posting keeps every view call on the main thread.
     */
    private void onUploadFailedOnMain() {
        mainHandler.post(() -> {
            view.requestDataFinish();
            view.hideProgress();
            view.onUploadFailed();
        });
    }

    /**
     * Checks each item's MIME type and returns true on the first video.
     */
    public boolean hasVideo() {
        for (int i = 0; i < selectedMedia.size(); i++) {
            if (MediaTypeUtil.isVideo(selectedMedia.get(i).getMimeType())) {
                return true;
            }
        }
        return false;
    }

    public boolean hasAudio() {
        for (int i = 0; i < selectedMedia.size(); i++) {
            if (MediaTypeUtil.isAudio(selectedMedia.get(i).getMimeType())) {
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
        // The location comes from the shared RuntimeData singleton and is not stored in the
        // presenter.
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
                // On success the config is kept and all three limits are overwritten before the
                // view is told, so onConfigLoaded sees the new values.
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

    /**
     * Removing a video restores the image limit from the config, or 6 when none has loaded. When
     * the list becomes empty, selectType goes back to 0 and the record container is shown with 0.
     */
    public void removeMedia(int position) {
        //删除的时候重新设置图片上限
        if (MediaTypeUtil.isVideo(getMedia(position).getMimeType())) {
            if (dynamicConfiguration != null) {
                imageNum = dynamicConfiguration.getImage_num();
            } else {
                imageNum = 6;
            }
        }
        selectedMedia.remove(position);
        view.setEmptyState(selectedMedia.isEmpty());
        view.onMediaRemoved(position);
        if (selectedMedia.isEmpty()) {
            selectType = 0;
            view.showRecordContainer(0);
        }
    }

    public DynamicConfiguration getConfiguration() {
        return dynamicConfiguration;
    }

    public void onMediaClick(int position) {
        view.onMediaPreview(position);
    }

    // ── 页面用的其它名字 ──────────────────────────

    public void init() {
        // init and loadData both only reload the configuration.
        loadConfiguration();
    }

    public void loadData() {
        loadConfiguration();
    }

    /**
     * 服务器允许只发文字（不带图片、视频）
     */
    public boolean isTextOnly() {
        // Returns false until a configuration has loaded.
        return dynamicConfiguration != null && dynamicConfiguration.isText_only();
    }

    public void publishText(String content) {
        submitWithoutTime(content);
    }

    public void publishVoice(String content, String voicePath, long second) {
        submitDynamic(content, voicePath, second);
    }

    /**
     * Same as publishVoice; both upload the voice path before publishing.
     */
    public void publish(String content, String voicePath, long second) {
        submitDynamic(content, voicePath, second);
    }

    public List<LocalMedia> getMediaList() {
        return getSelectedMedia();
    }

    public int getMaxMediaCount() {
        return getImageNum();
    }

    public int getMaxVideoDuration() {
        return getVideoDuration();
    }

    public int getMaxAudioDuration() {
        return getAudioDuration();
    }

    public DynamicConfiguration getConfig() {
        return getConfiguration();
    }

    public String getLocation() {
        return getCity();
    }

    /**
     * Any item that is neither video nor audio counts as an image, including items with an unknown
     * MIME type.
     */
    public boolean hasImage() {
        for (LocalMedia media : selectedMedia) {
            if (!MediaTypeUtil.isVideo(media.getMimeType()) && !MediaTypeUtil.isAudio(media.getMimeType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only stores the value; per the field comment, 0 means nothing chosen and 1 means images, and
     * removeMedia resets it to 0.
     */
    public void onMediaSelected(int selectType) {
        this.selectType = selectType;
    }

    public void setSelectType(int selectType) {
        onMediaSelected(selectType);
    }
}
