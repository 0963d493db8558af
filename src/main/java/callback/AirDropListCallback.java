package callback;

/**
 * 空投弹框的标记接口（空投礼物弹框实现它）
 */
public interface AirDropListCallback {
}
