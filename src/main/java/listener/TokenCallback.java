package listener;

/**
 * 推送服务注册成功后收到设备 token
 */
public interface TokenCallback {
    void onToken(String token);
}
