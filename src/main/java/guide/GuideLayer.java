package guide;

/**
 * 引导浮层里的一层：提示图的布局，以及布局里指向目标控件的那个视图
 */
public class GuideLayer {
    private final int layoutId;
    private final int pointId;

    /**
     * @param layoutId 提示布局
     * @param pointId  布局里对准目标控件中心的视图 id
     */
    public GuideLayer(int layoutId, int pointId) {
        this.layoutId = layoutId;
        this.pointId = pointId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getPointId() {
        return pointId;
    }
}
