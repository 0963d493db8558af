package com.app.model.net;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.app.util.MLog;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * HTTP 请求：带上公共参数（会话、语言等），应答的 JSON 解析成协议对象后回调；失败时回调 null。
 * 回调带状态：0 成功，-1 应答出错或无法解析，-2 超时，-3 网络不通
 */
public class HTTPCaller {
    private static HTTPCaller instance;
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private final Map<String, String> commonFields = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized HTTPCaller Instance() {
        if (instance == null) {
            instance = new HTTPCaller();
        }
        return instance;
    }

    public void updateCommonField(String key, String value) {
        if (value == null) {
            commonFields.remove(key);
        } else {
            commonFields.put(key, value);
        }
    }

    /**
     * 把参数与（join 时）公共参数拼到地址的查询串上
     */
    public static String checkRequest(String url, List<NameValuePair> params, boolean join, HTTPCaller caller) {
        if (url == null) {
            return null;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (params != null) {
            for (NameValuePair pair : params) {
                builder.appendQueryParameter(pair.getName(), pair.getValue());
            }
        }
        if (join && caller != null) {
            Uri uri = Uri.parse(url);
            for (Map.Entry<String, String> field : caller.commonFields.entrySet()) {
                if (uri.getQueryParameter(field.getKey()) == null) {
                    builder.appendQueryParameter(field.getKey(), field.getValue());
                }
            }
        }
        return builder.build().toString();
    }

    public <T> void get(Class<T> cls, String url, RequestDataCallback<T> callback) {
        get(cls, url, callback, true);
    }

    public <T> void get(Class<T> cls, String url, RequestDataCallback<T> callback, boolean join) {
        Request request = new Request.Builder().url(checkRequest(url, null, join, this)).get().build();
        execute(cls, request, callback);
    }

    public <T> void post(Class<T> cls, String url, List<NameValuePair> params, RequestDataCallback<T> callback) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (NameValuePair pair : params) {
                if (pair.getValue() != null) {
                    body.add(pair.getName(), pair.getValue());
                }
            }
        }
        Request request = new Request.Builder().url(checkRequest(url, null, true, this)).post(body.build()).build();
        execute(cls, request, callback);
    }

    /**
     * 下载文件到 handler.filePath（先写临时文件再改名），回调在下载线程上
     */
    public void downloadFile(String url, final DownloadFileHandler handler) {
        Request request = new Request.Builder().url(url).get().build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MLog.e("http", "download " + call.request().url() + " " + e);
                handler.onFailure(e instanceof java.net.SocketTimeoutException ? -2 : -3, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] bytes = null;
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        bytes = response.body().bytes();
                    }
                } catch (IOException e) {
                    MLog.e("http", "download " + call.request().url() + " " + e);
                    handler.onFailure(e instanceof java.net.SocketTimeoutException ? -2 : -3, null);
                    return;
                } finally {
                    response.close();
                }
                if (bytes == null) {
                    handler.onFailure(response.code(), null);
                    return;
                }
                java.io.File file = new java.io.File(handler.filePath);
                java.io.File tmp = new java.io.File(handler.filePath + ".tmp");
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                try (java.io.FileOutputStream out = new java.io.FileOutputStream(tmp)) {
                    out.write(bytes);
                } catch (IOException e) {
                    tmp.delete();
                    handler.onFailure(-1, bytes);
                    return;
                }
                if (!tmp.renameTo(file)) {
                    tmp.delete();
                    handler.onFailure(-1, bytes);
                    return;
                }
                okhttp3.Headers headers = response.headers();
                Header[] list = new Header[headers.size()];
                for (int i = 0; i < list.length; i++) {
                    list[i] = new Header(headers.name(i), headers.value(i));
                }
                handler.onSuccess(response.code(), list, bytes);
            }
        });
    }

    private <T> void execute(final Class<T> cls, Request request, final RequestDataCallback<T> callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MLog.e("http", call.request().url() + " " + e);
                deliver(callback, e instanceof java.net.SocketTimeoutException ? -2 : -3, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                T result = null;
                try {
                    String body = response.body() == null ? null : response.body().string();
                    if (response.isSuccessful() && body != null) {
                        result = JSON.parseObject(body, cls);
                    } else {
                        MLog.e("http", call.request().url() + " " + response.code());
                    }
                } catch (RuntimeException e) {
                    MLog.e("http", call.request().url() + " " + e);
                } catch (IOException e) {
                    MLog.e("http", call.request().url() + " " + e);
                    deliver(callback, e instanceof java.net.SocketTimeoutException ? -2 : -3, null);
                    return;
                } finally {
                    response.close();
                }
                deliver(callback, result == null ? -1 : 0, result);
            }
        });
    }

    private <T> void deliver(final RequestDataCallback<T> callback, final int status, final T result) {
        if (callback == null || callback.isCancel()) {
            return;
        }
        if (callback.isAsync()) {
            callback.dataCallback(status, result);
        } else {
            mainHandler.post(() -> {
                if (!callback.isCancel()) {
                    callback.dataCallback(status, result);
                }
            });
        }
    }
}
