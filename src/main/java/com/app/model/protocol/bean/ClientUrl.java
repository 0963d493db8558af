package com.app.model.protocol.bean;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 客户端地址（如 app://xx?id=1）：解析出查询参数
 */
public class ClientUrl {
    private final String url;
    private final Map<String, String> queries = new HashMap<>();

    public ClientUrl(String url) {
        this.url = url;
        parseQuery();
    }

    /**
     * 查询参数的值，没有该参数时为 null
     */
    public String getQuery(String name) {
        return queries.get(name);
    }

    private void parseQuery() {
        if (url == null) {
            return;
        }
        int start = url.indexOf('?');
        if (start < 0) {
            return;
        }
        String query = url.substring(start + 1);
        int fragment = query.indexOf('#');
        if (fragment >= 0) {
            query = query.substring(0, fragment);
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            queries.put(decode(key), decode(value));
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }
}
