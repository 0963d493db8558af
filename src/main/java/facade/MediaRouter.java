package facade;

import app.bridge.AppConfigApi;

// 应用配置/媒体接口的入口
public class MediaRouter {
    private static final AppConfigApi api = new AppConfigApiImpl();

    public static AppConfigApi getAppConfigApi() {
        return api;
    }
}
