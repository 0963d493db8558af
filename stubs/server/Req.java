/*
 * Part of the server replacement (see AppServer): one request's path, parameters and caller.
 */
package server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

public class Req {
    public final String method;
    public final String path;
    public final Map<String, String> params = new HashMap<>();
    public final State.UserRec user;
    // 原始请求体与类型（上传文件时按 multipart 解析）
    public final byte[] raw;
    public final String contentType;

    Req(RecordedRequest request, State state) {
        method = request.getMethod();
        HttpUrl url = request.getRequestUrl();
        path = url.encodedPath().replaceAll("/+$", "");
        for (String name : url.queryParameterNames()) {
            params.put(name, url.queryParameter(name));
        }
        raw = request.getBody().readByteArray();
        contentType = String.valueOf(request.getHeader("Content-Type"));
        String body = new String(raw, StandardCharsets.UTF_8);
        if (body.length() > 0 && String.valueOf(request.getHeader("Content-Type")).startsWith("application/x-www-form-urlencoded")) {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
        }
        String sid = params.get("sid");
        user = sid == null ? null : state.sessions.get(sid);
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    public String str(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    public int integer(String name, int def) {
        try {
            return Integer.parseInt(params.get(name));
        } catch (RuntimeException e) {
            return def;
        }
    }
}
