package bzq.vnui.pccnth.ranking;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.image.ImageLoader;

import bzq.vnui.pccnth.R;

import com.app.model.protocol.bean.Love;

import family.ranking.RankingPresenter;

import java.util.List;

/**
 * 家族情侣榜前三名（每名一对头像、昵称、情侣值）；点头像看资料
 */
public class TcpjLoveRankingHeaderView extends ConstraintLayout {
    public static final int MAX_LEN = 5;
    public static final int[] CONTAINERS = {R.id.cl_first_container, R.id.cl_second_container, R.id.cl_third_container};
    public static final int[] LEFT_AVATARS = {R.id.iv_first_left_avatar, R.id.iv_second_left_avatar, R.id.iv_third_left_avatar};
    public static final int[] RIGHT_AVATARS = {R.id.iv_first_right_avatar, R.id.iv_second_right_avatar, R.id.iv_third_right_avatar};
    public static final int[] LEFT_NAMES = {R.id.tv_first_left_name, R.id.tv_second_left_name, R.id.tv_third_left_name};
    public static final int[] RIGHT_NAMES = {R.id.tv_first_right_name, R.id.tv_second_right_name, R.id.tv_third_right_name};
    public static final int[] VALUES = {R.id.tv_first_love_value, R.id.tv_second_love_value, R.id.tv_third_love_value};
    public static final int[] LEVELS = {R.id.tv_first_love_level, R.id.tv_second_love_level, R.id.tv_third_love_level};

    public final ImageLoader imageLoader = new ImageLoader(R.mipmap.icon_circle_avatar_default);
    public RankingPresenter presenter;
    public List<Love> loveList;

    public TcpjLoveRankingHeaderView(Context context) {
        this(context, null);
    }

    public TcpjLoveRankingHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TcpjLoveRankingHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_group_love_ranking_header_sewb, this, true);
    }

    public void setPresenter(RankingPresenter presenter) {
        this.presenter = presenter;
    }

    public final String truncateName(String name, int max) {
        if (name == null) {
            return "";
        }
        return name.length() > max ? name.substring(0, max) + "..." : name;
    }

    public void setData(List<Love> list) {
        this.loveList = list;
        for (int i = 0; i < 3; i++) {
            findViewById(CONTAINERS[i]).setVisibility(View.GONE);
        }
        if (list == null) {
            return;
        }
        for (int i = 0; i < 3 && i < list.size(); i++) {
            final Love love = list.get(i);
            findViewById(CONTAINERS[i]).setVisibility(View.VISIBLE);
            ImageView left = findViewById(LEFT_AVATARS[i]);
            ImageView right = findViewById(RIGHT_AVATARS[i]);
            imageLoader.displayImage(love.getLeft_avatar(), left);
            imageLoader.displayImage(love.getRight_avatar(), right);
            left.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenter != null) presenter.getRouter().openProfile(love.getLeft_user_id());
                }
            });
            right.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenter != null) presenter.getRouter().openProfile(love.getRight_user_id());
                }
            });
            TextView leftName = findViewById(LEFT_NAMES[i]);
            leftName.setText(truncateName(love.getLeft_nickname(), MAX_LEN));
            leftName.setSelected(love.getLeft_sex() == 0);
            TextView rightName = findViewById(RIGHT_NAMES[i]);
            rightName.setText(truncateName(love.getRight_nickname(), MAX_LEN));
            rightName.setSelected(love.getRight_sex() == 0);
            ((TextView) findViewById(VALUES[i])).setText(love.getRank_value_text());
            ((TextView) findViewById(LEVELS[i])).setText(String.valueOf(i + 1));
        }
    }
}
