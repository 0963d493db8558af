/*
 * Static access to the bridge services: the AppHost comes from AppFacadeImpl.getInstance, and
 * image loaders from facade.ImageLoader.
 */
package app.bridge;

import app.facade.AppFacadeImpl;

/**
 * 桥接工厂。统一创建桥接层的核心服务实例。
 */
public class BridgeFactory {

    /**
     * 获取 AppHost。
     */
    public static AppHost createAppHost() {
        return AppFacadeImpl.getInstance();
    }

    public static AppHost getInstance() {
        // Delegates, so both methods return the same AppFacadeImpl.getInstance result.
        return createAppHost();
    }

    public static ImageLoader createImageLoader(int defaultImgRes) {
        // Qualified because that class shares its simple name with app.bridge.ImageLoader.
        return facade.ImageLoader.getInstanceWithPlaceholder(defaultImgRes);
    }

    public static ImageLoader getDefaultImageLoader() {
        return facade.ImageLoader.getInstance();
    }
}
