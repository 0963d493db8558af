package app.stat.event;

/**
 * 统计事件的类型及其上报值
 */
public enum EventType {
	PAGE_VIEW(1), SESSION_ENV(2), ERROR(3), CUSTOM(1000), NETWORK_MONITOR(1004), NETWORK_DETECTOR(1005);

	private final int value;

	EventType(int value) {
		this.value = value;
	}

	public final int getValue() {
		return value;
	}
}
