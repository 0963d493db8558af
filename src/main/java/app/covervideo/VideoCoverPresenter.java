/*
 * Drives the cover video screen: it fetches a cover video tip and the example list with its
 * options, then uploads a chosen local video and saves its URL as the user's cover video. Server
 * replies arrive through RequestDataCallback and are passed on to VideoCoverView. The examples
 * list stays one object and is refilled in place, so ExampleAdapter, which reads it through
 * getExamples, sees each reload. The upload flow needs localMedia set first, runs off the main
 * thread, and ends in updateCoverVideo.
 */
package app.covervideo;

import android.text.TextUtils;

import c.m.covervideo.R;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VideoExample;
import com.app.util.MLog;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import app.view.BaseView;

import app.bridge.ApiLocator;
import app.bridge.ProfileApi;

import app.image.BasePresenter;

public class VideoCoverPresenter extends BasePresenter {
    public VideoCoverView view;// 定义视图接口，用于与UI层交互
    public ProfileApi api;// 定义API接口，用于与网络层交互
    public UserOptionP userOption;// 存储用户选项
    public LocalMedia localMedia;// 存储本地媒体文件信息
    public List<VideoExample> examples;// 存储视频示例列表

    public VideoCoverPresenter(VideoCoverView view) {
        this.view = view;
        this.api = ApiLocator.getAccountApi();// 初始化API接口
        examples = new ArrayList<>();// 初始化示例列表
    }

    // 拉取封面视频
    public void fetchCoverVideo() {
        // The tip is shown only when checkResponse passes and the reply reports success and
        // carries a cover video; otherwise nothing happens.
        api.loadAbilities(getUser().getId(), "cover_video", new RequestDataCallback<AbilitiesP>() {
            @Override
            public void dataCallback(AbilitiesP response) {
                if (!checkResponse(response, true)) {
                    return;
                }
                if (response.isSuccess() && response.getCover_video() != null) {
                    view.showCoverVideoTip(response.getCover_video());
                }
            }
        });
    }

    public VideoExample getExample(int position) {
        // Out-of-range positions give null, e.g. position 3 when there are three examples.
        if (position < 0 || position >= examples.size()) {
            return null;
        } else {
            return examples.get(position);
        }
    }

    public void selectExample(int position) {
        view.onExampleSelected(position);
    }

    public List<VideoExample> getExamples() {
        return examples;
    }

    /**
     * Same effect as setLocalMedia; both write the one field that uploadCoverFile reads.
     */
    public void assignLocalMedia(LocalMedia media) {
        this.localMedia = media;
    }

    public LocalMedia getLocalMedia() {
        return localMedia;
    }

    public UserOptionP getUserOption() {
        return userOption;
    }

    public void loadExamples() {
        api.loadUserOptions("cover_video", new RequestDataCallback<UserOptionP>() {
            @Override
            public void dataCallback(UserOptionP response) {
                if (!checkResponse(response, true)) {
                    return;
                }
                if (response.isSuccess()) {
                    // A successful reply without examples keeps the previous list, while still
                    // storing the options and notifying the view.
                    if (response.getExamples() != null) {
                        examples.clear();
                        examples.addAll(response.getExamples());
                    }
                    userOption = response;
                    view.onOptionsLoaded(response);
                } else {
                    view.showToast(response.getError_reason());
                }
            }
        });
    }

    public void setLocalMedia(LocalMedia localMedia) {
        this.localMedia = localMedia;
    }

    public void updateCoverVideo(String url) {
        Hashtable<String, String> options = new Hashtable<>();
        options.put("cover_video_oss_url", url);
        api.loadUserByFilter(options, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User response) {
                // Called before any check so the progress shown by uploadCoverFile ends whatever
                // the reply; on success the new cover status and its text are copied onto the user
                // returned by getUser.
                view.requestDataFinish();
                if (!checkResponse(response, false)) {
                    return;
                }
                if(response.isSuccess()){
                    getUser().setCover_status(response.getCover_status());
                    getUser().setCover_status_text(response.getCover_status_text());
                    view.onCoverUpdated();
                }else {
                    view.showToast(response.getError_reason());
                }
            }
        });
    }

    public void uploadCoverFile() {
        view.showProgress(R.string.loading, false, true);
        //将视频上传为独立执行的，耗时较长的操作不会阻塞主线程
        Thread thread = new Thread() {
            public void run() {
                // Runs on the background thread, so localMedia must be non-null by now; the result
                // is posted back to the main thread before any view call.
                final String path = ApiLocator.getMediaApi().uploadFile(localMedia.getPath(),"user");
                executor.AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        // An empty path ends the progress here; otherwise updateCoverVideo ends it
                        // when its reply arrives.
                        if (TextUtils.isEmpty(path)) {
                            view.requestDataFinish();
                            MLog.i("rowan", "阿里云上传失败");
                        } else {
                            updateCoverVideo(path);
                        }
                    }
                });
            }
        };
        thread.start();
    }

    @Override
    public BaseView getView() {
        return this.view;
    }
}
