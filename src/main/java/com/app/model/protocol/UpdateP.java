package com.app.model.protocol;

/**
 * 版本更新检查：安装包地址、是否强制更新（1 为强制）、是否由用户手动触发下载
 */
public class UpdateP extends BaseProtocol {
    public String file_url;
    public int force_update;
    public boolean isManualDownload;

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public int getForce_update() {
        return force_update;
    }

    public void setForce_update(int force_update) {
        this.force_update = force_update;
    }

    public boolean isManualDownload() {
        return isManualDownload;
    }

    public void setManualDownload(boolean manualDownload) {
        this.isManualDownload = manualDownload;
    }
}
