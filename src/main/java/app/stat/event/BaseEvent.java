/*
 * Base of the statistics events. The constructor gathers common fields from the context, from an
 * optional config and from a static device id, and buildJson writes them under short keys before
 * calling the subclass's fillJson. toJsonString wraps buildJson and returns the JSON text, or an
 * empty string if serializing throws. Subclasses supply getType and fillJson. getType is called
 * from this constructor before subclass fields are assigned, so it must not depend on them.
 */
package app.stat.event;

import android.content.Context;

import app.stat.common.JsonUtil;
import app.stat.common.StatUtil;
import app.stat.common.UserInfo;

import com.tencent.wxop.stat.dL21_2;
import com.tencent.wxop.stat.tF24_2;
import com.tencent.wxop.stat.zo37_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有事件的基类.
 */
public abstract class BaseEvent {

	// 事件产生的上下文
	public Context context;

	// 设备ID
	public static String deviceId;
	// 事件发生的时间戳
	public long timestamp;
	// session id
	public int sessionId = 0;
	public String appKey = null;
	// 事件所属用户的信息
	public UserInfo userInfo = null;
	// APP的安装ID
	public String installId = null;
	// channel的编号
	public String channel = null;
	// APP的版本
	public String appVersion = null;
	// 当前事件的索引
	public int eventIndex;
	// 是否为重要事件
	public boolean important = false;
	// 配置信息
	public tF24_2 statConfig = null;

	/**
	 * 构造方法.
	 * 
	 * @param context
	 *            事件产生的上下文环境.
	 * @param sessionId
	 *            事件所属会话.
	 * @param statConfig
	 *            统计配置类.
	 */
	public BaseEvent(Context context, int sessionId, tF24_2 statConfig) {

		this.context = context;

		// The timestamp is in seconds, not milliseconds: 12345 ms becomes 12.
		this.timestamp = System.currentTimeMillis() / 1000;// 默认使用秒为单位
		this.sessionId = sessionId;

		this.channel = dL21_2.sN17(this.context);

		this.appVersion = StatUtil.getAppVersion(this.context);

		this.appKey = (dL21_2.rN16(this.context));

		// 配置中的有效值优先
		if (statConfig != null) {
			this.statConfig = statConfig;
			String tempStr = "";
			if (StatUtil.isStringValid(tempStr = statConfig.vn1())) {
				this.appKey = tempStr;
			}

			if (StatUtil.isStringValid(tempStr = statConfig.kt2())) {
				this.channel = tempStr;
			}
			if (StatUtil.isStringValid(tempStr = statConfig.Hn4())) {
				this.appVersion = tempStr;
			}
			// important is taken from the config only when one is given; otherwise it stays false.
			this.important = statConfig.Wl3();
		}
		this.installId = dL21_2.eE19(this.context);

		zo37_2 userInfoCenter = zo37_2.XM30(this.context);

		this.userInfo = userInfoCenter.rT31(this.context);

		// Network detector events get the negated type value as their index instead of a value
		// from StatUtil.getEventIndex.
		this.eventIndex = this.getType() != EventType.NETWORK_DETECTOR ? StatUtil
				.getEventIndex(this.context) : -EventType.NETWORK_DETECTOR.getValue();

		// 设备ID无效时重新获取,仍无效则置为"0"
		if (!com.tencent.a.a.a.a.LY5_2.KN6(deviceId)) {
			// deviceId is static, so it is resolved once and shared by every later event until it
			// fails the LY5_2.KN6 check.
			deviceId = dL21_2.Lr20(this.context);
			if( !StatUtil.isStringValid(deviceId) )
				deviceId = "0";
		}
	}

	/**
	 * 返回事件产生的上下文.
	 */
	public final Context getContext() {
		return this.context;
	}

	/**
	 * 获取事件统计配置对象.
	 */
	public final tF24_2 getStatConfig() {
		return statConfig;
	}

	/**
	 * 不同事件重载,构造事件的Json对象.
	 * 
	 * @param json
	 *            待封装的Json对象.
	 */
	public abstract boolean fillJson(JSONObject json) throws JSONException;

	/**
	 * 构建当前事件的Json字符串形式.
	 * 
	 * @return event字符串,采用Json格式,失败时返回空字符串.
	 */
	public final String toJsonString() {
		JSONObject json = new JSONObject();
		try {
			// The boolean from buildJson is not checked, so any fields added before a failure are
			// still serialized.
			this.buildJson(json);
			return json.toString();
		} catch (Throwable e) {
		}
		return "";
	}

	/**
	 * 填充事件的公共字段及事件自身的字段.
	 * 
	 * @param json
	 */
	public final boolean buildJson(JSONObject json) {
		try {

			JsonUtil.putString(json, "ky", this.appKey);

			json.put("et", this.getType().getValue());

			if (this.userInfo != null) {
				json.put("ui", this.userInfo.getUserId());

				JsonUtil.putString(json, "mc", this.userInfo.getMac());
				int userType = this.userInfo.getUserType();
				json.put("ut", userType);
				// 用户类型为0且安装标志为1时,设置ia为1.
				if (userType == 0 && StatUtil.getInstallFlag(this.context) == 1) {
					json.put("ia", 1);
				}
			}
			JsonUtil.putString(json, "cui", this.installId);

			// Session environment events leave out av and ch.
			if (this.getType() != EventType.SESSION_ENV) {
				JsonUtil.putString(json, "av", this.appVersion);
				JsonUtil.putString(json, "ch", this.channel);
			}
			if( this.important )
				json.put("impt", 1);
			JsonUtil.putString(json, "mid", deviceId);
			json.put("idx", this.eventIndex);
			json.put("si", this.sessionId);
			json.put("ts", this.timestamp);
			json.put("dts",
					StatUtil.getDts(this.context, false));

			// Any exception while adding fields, including one from fillJson, makes the result
			// false.
			return this.fillJson(json);
		} catch (Throwable e) {
		}
		return false;
	}

	public final long getTimestamp() {
		return this.timestamp;
	}

	public abstract EventType getType();

	public final boolean isImportant() {
		return this.important;
	}

}
