package cache;

import app.bridge.BridgeFactory;

/**
 * 页面之间传数据的临时存放处（与 AppHost 的临时存储是同一处）
 */
public class DataManager {
    private static DataManager instance;

    public static synchronized DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    public void putData(String key, Object value) {
        BridgeFactory.createAppHost().putValue(key, value);
    }

    /**
     * @param remove 取出后是否删掉
     */
    public Object getData(String key, boolean remove) {
        return BridgeFactory.createAppHost().readStoredValue(key, remove);
    }
}
