package com.app.util;

/**
 * 公共常量
 */
public class BaseConst {

    public static class OTHER {
        // 收到聊天消息时的震动：等待、震动、停顿、震动（毫秒）
        public static final long[] CHAT_VIBRATE_PATTERN = new long[]{0, 200, 100, 200};
    }
}
