package app.stat.common;

/**
 * 事件所属用户：用户 id，mac 地址，用户类型（0 新用户，1 老用户）
 */
public class UserInfo {
	private final String userId;
	private final String mac;
	private final int userType;

	public UserInfo(String userId, String mac, int userType) {
		this.userId = userId;
		this.mac = mac;
		this.userType = userType;
	}

	public String getUserId() {
		return userId;
	}

	public String getMac() {
		return mac;
	}

	public int getUserType() {
		return userType;
	}
}
