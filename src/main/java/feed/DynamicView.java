package feed;

import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.TabMenu;

import java.util.List;

import app.view.BaseView;

/**
 * 动态列表页（CMM 与审核版两套名字：requestDataCallback|onDataChanged、showMoreMenu|showMenu、
 * showAccostAnimation|playAccostSvga、showLikeAnimation|refreshLike）
 */
public interface DynamicView extends BaseView {

    /**
     * 数据回来：isEmpty 显示空页面；position -1、-2 刷新整个列表（-2 再检查自动播放），否则只刷新这一条
     */
    default void requestDataCallback(boolean isEmpty, int position) {
        onDataChanged(isEmpty, position);
    }

    default void onDataChanged(boolean isEmpty, int position) {
    }

    /**
     * 爱情故事栏目数据回来
     */
    default void onLoveStoryLoaded() {
    }

    default void onTabMenus(List<TabMenu> tabMenus) {
    }

    /**
     * 给动态作者送礼：打开礼物面板
     */
    void showGiftView(Dynamic dynamic);

    /**
     * 动态的更多菜单（关注、举报、拉黑）
     */
    default void showMoreMenu(Dynamic dynamic) {
        showMenu(dynamic);
    }

    default void showMenu(Dynamic dynamic) {
    }

    /**
     * 搭讪成功：播放搭讪动画
     */
    default void showAccostAnimation(boolean success, int position) {
        playAccostSvga(success, position);
    }

    default void playAccostSvga(boolean success, int position) {
    }

    /**
     * 点赞成功：播放点赞动画并刷新赞数
     */
    default void showLikeAnimation(boolean isLike, int position) {
        refreshLike(isLike, position);
    }

    default void refreshLike(boolean isLike, int position) {
    }
}
