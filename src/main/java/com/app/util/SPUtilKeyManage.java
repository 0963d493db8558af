package com.app.util;

import com.app.model.BaseRuntimeData;

/**
 * 按当前用户区分的设置项的键
 */
public class SPUtilKeyManage {

    public static String getUserKey(String key) {
        return BaseRuntimeData.getInstance().getUserId() + key;
    }
}
