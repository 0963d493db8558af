/*
 * Fetches the client configuration from the media API, keeps a JSON copy in config.dat under the
 * private storage path, and passes the user on to the view. fetchConfig runs the response through
 * the inherited checkProtocol without showing errors and acts only on error 0. For an auth-version
 * config it deletes the cached file instead of writing it. It then stores the config on the
 * navigator and calls setUser on the view.
 */
package app.image;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.bean.User;
import com.app.util.FileUtil;
import com.app.util.MLog;

import java.io.File;
import java.io.FileOutputStream;

import app.bridge.ApiLocator;
import app.bridge.AppConfigApi;
import json.JsonUtil;
import app.view.BaseView;
import app.view.ConfigCacheView;

/**
 * 处理配置更新数据的类
 */
public class ConfigCachePresenter extends BasePresenter {
    public ConfigCacheView view;

    public ConfigCachePresenter(ConfigCacheView view) {
        this.view = view;
    }

    /**
     * A null config means deleting the cache. Otherwise the JSON fully replaces the file, because
     * the old file is removed and then recreated. Any I/O failure is printed and swallowed, so
     * callers cannot tell whether the write succeeded.
     */
    public final void writeConfigCache(ClientConfigP config) {
        String path = FileUtil.getPrivatePath() + "/config.dat";
        File file = new File(path);
        if (config == null) {
            MLog.i("launch", "delete cache");
            file.delete();
            return;
        }
        String jsonobj = JsonUtil.toJSONString(config);
        try {
            if (file.exists()) {
                file.delete();
            }
            // Creates the private directory if it is missing, so the first write on a fresh
            // install does not fail.
            file.getParentFile().mkdirs();
            file.createNewFile();
            FileOutputStream fileOutputStream = new FileOutputStream(file, false);
            fileOutputStream.write(jsonobj.getBytes());
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The user passed in is captured and forwarded to the view only after a successful, error-0
     * config response; on any other outcome setUser is never called.
     */
    public void fetchConfig(final User user) {
        AppConfigApi mediaservice = ApiLocator.getMediaApi();
        mediaservice.loadClientConfig(new RequestDataCallback<ClientConfigP>() {
            @Override
            public void dataCallback(ClientConfigP object) {
                if (checkProtocol(object, false)) {
                    if (object.getError() == 0) {
                        // 审核版本不缓存配置
                        writeConfigCache(object.isIs_auth_version() ? null : object);
                        getNavigator().putValue("auth_version", object);
                        view.setUser(user);
                    }
                }
            }
        });
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
