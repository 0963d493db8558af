package app.ranking;

/**
 * 群排行榜界面：家族排行榜界面，空状态换了名字
 */
public interface RankingView extends family.ranking.RankingView {
    void showLoveEmpty(boolean isEmpty);

    void showUserEmpty(boolean isEmpty);

    default void setLoveEmpty(boolean isEmpty) {
        showLoveEmpty(isEmpty);
    }

    default void setUserEmpty(boolean isEmpty) {
        showUserEmpty(isEmpty);
    }
}
