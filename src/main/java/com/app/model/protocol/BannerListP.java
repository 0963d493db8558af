package com.app.model.protocol;

import com.app.model.protocol.bean.Banner;

import java.util.List;

/**
 * 广告 banner 列表
 */
public class BannerListP extends BaseProtocol {
    private List<Banner> banners;

    public List<Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }
}
