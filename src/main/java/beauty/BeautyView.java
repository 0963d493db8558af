package beauty;

import app.view.BaseView;

/**
 * 美颜设置框：滑杆数值与美颜效果
 */
public interface BeautyView extends BaseView {

    void updateProgress(float value);

    void applyBeautyEffect(int lightening, int smoothness, int redness);
}
