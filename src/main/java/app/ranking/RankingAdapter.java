package app.ranking;

import family.ranking.UserRankingAdapter;

/**
 * 群排行榜（贡献、魅力）第 4 名起的行：即家族排行榜的行
 */
public class RankingAdapter extends UserRankingAdapter {

    public RankingAdapter(RankingPresenter presenter) {
        super(presenter);
    }
}
