package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * 长连接（WebSocket）地址及是否立即上报
 */
public class CometUrl extends BaseProtocol {
    private String ws_client_url;
    private boolean wsReport;

    public String getWs_client_url() {
        return ws_client_url;
    }

    public void setWs_client_url(String ws_client_url) {
        this.ws_client_url = ws_client_url;
    }

    public boolean isWsReport() {
        return wsReport;
    }

    public void setWsReport(boolean wsReport) {
        this.wsReport = wsReport;
    }
}
