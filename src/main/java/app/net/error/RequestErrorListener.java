/*
 * Declares one handler per kind of HTTP request outcome: connect timeout, socket timeout,
 * malformed URL, I/O error, JSON error, other exceptions, a failure object, a raw response and a
 * parsed JSON object. Implementers must supply all nine.
 */
package app.net.error;

import http.HttpUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public interface RequestErrorListener {
    void onConnectTimeout(ConnectTimeoutException exc);

    void onFailure(HttpUtil.Failure failure);

    void onIoError(IOException iOException);

    void onJsonError(JSONException jSONException);

    void onJsonResponse(JSONObject jSONObject);

    void onMalformedUrl(MalformedURLException malformedURLException);

    void onResponse(HttpUtil.Response response);

    void onTimeout(SocketTimeoutException socketTimeoutException);

    void onUnknownError(Exception exc);
}
