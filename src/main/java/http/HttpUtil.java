package http;

/**
 * HTTP 请求的结果类型
 */
public class HttpUtil {

    /** 请求失败 */
    public static class Failure {
    }

    /** 服务器的应答 */
    public static class Response {
    }
}
