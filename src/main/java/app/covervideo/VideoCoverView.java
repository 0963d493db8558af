package app.covervideo;

import app.view.BaseView;

import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.TipPopup;

//定义了视频封面界面的一些基本操作和交互
public interface VideoCoverView extends BaseView {
    //更新 UI 显示视频封面提示信息
    void showCoverVideoTip(TipPopup tip);

    //加载完选项后的回调方法
    void onOptionsLoaded(UserOptionP response);

    //视频封面更新完成后的回调方法
    void onCoverUpdated();

    // 选择视频封面示例后的回调方法。
    void onExampleSelected(int position);
}
