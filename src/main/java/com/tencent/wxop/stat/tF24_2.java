package com.tencent.wxop.stat;

/**
 * 单个事件指定上报的 appKey、渠道、版本和是否重要
 */
public class tF24_2 {
	private String appKey = null;
	private String channel = null;
	private String version = null;
	private boolean important = false;

	public void LY5(String appKey) {
		this.appKey = appKey;
	}

	public String vn1() {
		return appKey;
	}

	public String kt2() {
		return channel;
	}

	public String Hn4() {
		return version;
	}

	public boolean Wl3() {
		return important;
	}
}
