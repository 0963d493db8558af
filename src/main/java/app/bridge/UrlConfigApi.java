/*
 * Resolves URL settings by type and records URL values singly, in pairs or as a ProtocolUrlB list.
 */
package app.bridge;

import com.app.model.protocol.bean.ProtocolUrlB;

import java.util.List;

/**
 * URL 配置接口。
 */
public interface UrlConfigApi {
    String resolveUrlConfig(String type);
    void applyUrl(String js, String authorizeUrl, boolean isRelease, boolean save);
    void setUrlPair(String siteId, String value, boolean save);
    void saveUrlList(List<ProtocolUrlB> list);
}
