package drag;

/**
 * 列表拖动排序回调
 */
public interface ItemMoveListener {
    void onItemMove(int fromPosition, int toPosition);
}
