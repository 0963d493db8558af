/*
 * Shows up to three top-ranked pairs from a list of Love records in one inflated layout. Each slot
 * shows two avatars, two shortened nicknames, a value text and a fixed rank number. The
 * constructor inflates the layout into this view and builds one click listener that all six
 * avatars share. setData stores the list, hides the three slot containers, then fills slots in
 * list order through setFirst, setSecond and setThird. An avatar click looks up the stored list by
 * slot index and asks the presenter's router to open that side's profile, so setPresenter must run
 * before any avatar can be clicked, or getPresenter throws.
 */
package osb.yzxo.pnckmh.ranking;

import listener.ClickListener;

import app.image.ImageLoader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.model.protocol.bean.Love;

import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import osb.yzxo.pnckmh.R;

import app.ranking.RankingPresenter;

public final class GjpyLoveRankingHeaderView extends ConstraintLayout {
    /**
     * Map from view id to View, created on first use by findCachedView; nothing in this class
     * removes entries from it.
     */
    public HashMap _$_findViewCache;
    /**
     * Root returned by inflate with attachToRoot true, which is this view itself, so lookups on it
     * search the whole inflated hierarchy.
     */
    public final View view;
    public final ClickListener onClickListener;
    /**
     * Built with the default circular avatar drawable, passed as the resource the loader falls
     * back to for every avatar here.
     */
    public final ImageLoader imagePresenter = new ImageLoader(R.mipmap.icon_circle_avatar_default);
    /**
     * Stays null until setPresenter runs; getPresenter throws rather than return null, so clicks
     * before setup fail.
     */
    public RankingPresenter presenter;
    /**
     * The list last passed to setData, possibly null; the click listener reads it through
     * access$getLoveList$p to resolve which user id a clicked avatar belongs to.
     */
    public List<Love> loveList;
    /**
     * Nickname limit passed to truncateName: a 7-character name shows as its first 5 characters
     * plus "...".
     */
    public final int MAX_LEN = 5;

    /**
     * Fills the rank-1 slot from a single entry: it makes the slot visible again after setData hid
     * it, attaches the shared listener to both avatars, loads both avatar images and sets the
     * names, the selected states, the value text and the literal rank "1". Views are found through
     * view.findViewById on each call, not through findCachedView.
     */
    private final void setFirst(Love love) {
        ConstraintLayout cl_first_container = (ConstraintLayout) this.view.findViewById(R.id.cl_first_container);
        Intrinsics.checkNotNullExpressionValue(cl_first_container, "view.cl_first_container");
        // Needed because setData sets every container to GONE before filling, and a GONE
        // container's avatars receive no clicks.
        cl_first_container.setVisibility(View.VISIBLE);
        ((ImageView) this.view.findViewById(R.id.iv_first_left_avatar)).setOnClickListener(this.onClickListener);
        ((ImageView) this.view.findViewById(R.id.iv_first_right_avatar)).setOnClickListener(this.onClickListener);
        this.imagePresenter.displayImage(love.getLeft_avatar(), (ImageView) this.view.findViewById(R.id.iv_first_left_avatar));
        this.imagePresenter.displayImage(love.getRight_avatar(), (ImageView) this.view.findViewById(R.id.iv_first_right_avatar));
        TextView tv_first_left_name = (TextView) this.view.findViewById(R.id.tv_first_left_name);
        Intrinsics.checkNotNullExpressionValue(tv_first_left_name, "view.tv_first_left_name");
        tv_first_left_name.setText(truncateName(love.getLeft_nickname(), this.MAX_LEN));
        TextView tv_first_right_name = (TextView) this.view.findViewById(R.id.tv_first_right_name);
        Intrinsics.checkNotNullExpressionValue(tv_first_right_name, "view.tv_first_right_name");
        tv_first_right_name.setText(truncateName(love.getRight_nickname(), this.MAX_LEN));
        TextView tv_first_left_name2 = (TextView) this.view.findViewById(R.id.tv_first_left_name);
        Intrinsics.checkNotNullExpressionValue(tv_first_left_name2, "view.tv_first_left_name");
        // The second lookup returns the same TextView as above; selected is true only when the sex
        // value is exactly 0, and any other value clears it, so a reused view never keeps the
        // previous entry's state.
        tv_first_left_name2.setSelected(love.getLeft_sex() == 0);
        TextView tv_first_right_name2 = (TextView) this.view.findViewById(R.id.tv_first_right_name);
        Intrinsics.checkNotNullExpressionValue(tv_first_right_name2, "view.tv_first_right_name");
        tv_first_right_name2.setSelected(love.getRight_sex() == 0);
        TextView tv_first_love_value = (TextView) this.view.findViewById(R.id.tv_first_love_value);
        Intrinsics.checkNotNullExpressionValue(tv_first_love_value, "view.tv_first_love_value");
        // The value is shown as the server-supplied text, not formatted from a number here.
        tv_first_love_value.setText(love.getRank_value_text());
        TextView tv_first_love_level = (TextView) this.view.findViewById(R.id.tv_first_love_level);
        Intrinsics.checkNotNullExpressionValue(tv_first_love_level, "view.tv_first_love_level");
        tv_first_love_level.setText("1");
    }

    /**
     * Same steps as setFirst for the entry at index 1, writing rank "2" into the second slot's
     * views.
     */
    private final void setSecond(Love love) {
        ConstraintLayout cl_second_container = (ConstraintLayout) this.view.findViewById(R.id.cl_second_container);
        Intrinsics.checkNotNullExpressionValue(cl_second_container, "view.cl_second_container");
        cl_second_container.setVisibility(View.VISIBLE);
        ((ImageView) this.view.findViewById(R.id.iv_second_left_avatar)).setOnClickListener(this.onClickListener);
        ((ImageView) this.view.findViewById(R.id.iv_second_right_avatar)).setOnClickListener(this.onClickListener);
        this.imagePresenter.displayImage(love.getLeft_avatar(), (ImageView) this.view.findViewById(R.id.iv_second_left_avatar));
        this.imagePresenter.displayImage(love.getRight_avatar(), (ImageView) this.view.findViewById(R.id.iv_second_right_avatar));
        TextView tv_second_left_name = (TextView) this.view.findViewById(R.id.tv_second_left_name);
        Intrinsics.checkNotNullExpressionValue(tv_second_left_name, "view.tv_second_left_name");
        tv_second_left_name.setText(truncateName(love.getLeft_nickname(), this.MAX_LEN));
        TextView tv_second_right_name = (TextView) this.view.findViewById(R.id.tv_second_right_name);
        Intrinsics.checkNotNullExpressionValue(tv_second_right_name, "view.tv_second_right_name");
        tv_second_right_name.setText(truncateName(love.getRight_nickname(), this.MAX_LEN));
        TextView tv_second_left_name2 = (TextView) this.view.findViewById(R.id.tv_second_left_name);
        Intrinsics.checkNotNullExpressionValue(tv_second_left_name2, "view.tv_second_left_name");
        tv_second_left_name2.setSelected(love.getLeft_sex() == 0);
        TextView tv_second_right_name2 = (TextView) this.view.findViewById(R.id.tv_second_right_name);
        Intrinsics.checkNotNullExpressionValue(tv_second_right_name2, "view.tv_second_right_name");
        tv_second_right_name2.setSelected(love.getRight_sex() == 0);
        TextView tv_second_love_value = (TextView) this.view.findViewById(R.id.tv_second_love_value);
        Intrinsics.checkNotNullExpressionValue(tv_second_love_value, "view.tv_second_love_value");
        tv_second_love_value.setText(love.getRank_value_text());
        TextView tv_second_love_level = (TextView) this.view.findViewById(R.id.tv_second_love_level);
        Intrinsics.checkNotNullExpressionValue(tv_second_love_level, "view.tv_second_love_level");
        tv_second_love_level.setText("2");
    }

    /**
     * Same steps as setFirst for the entry at index 2, writing rank "3" into the third slot's
     * views.
     */
    private final void setThird(Love love) {
        ConstraintLayout cl_third_container = (ConstraintLayout) this.view.findViewById(R.id.cl_third_container);
        Intrinsics.checkNotNullExpressionValue(cl_third_container, "view.cl_third_container");
        cl_third_container.setVisibility(View.VISIBLE);
        ((ImageView) this.view.findViewById(R.id.iv_third_left_avatar)).setOnClickListener(this.onClickListener);
        ((ImageView) this.view.findViewById(R.id.iv_third_right_avatar)).setOnClickListener(this.onClickListener);
        this.imagePresenter.displayImage(love.getLeft_avatar(), (ImageView) this.view.findViewById(R.id.iv_third_left_avatar));
        this.imagePresenter.displayImage(love.getRight_avatar(), (ImageView) this.view.findViewById(R.id.iv_third_right_avatar));
        TextView tv_third_left_name = (TextView) this.view.findViewById(R.id.tv_third_left_name);
        Intrinsics.checkNotNullExpressionValue(tv_third_left_name, "view.tv_third_left_name");
        tv_third_left_name.setText(truncateName(love.getLeft_nickname(), this.MAX_LEN));
        TextView tv_third_right_name = (TextView) this.view.findViewById(R.id.tv_third_right_name);
        Intrinsics.checkNotNullExpressionValue(tv_third_right_name, "view.tv_third_right_name");
        tv_third_right_name.setText(truncateName(love.getRight_nickname(), this.MAX_LEN));
        TextView tv_third_left_name2 = (TextView) this.view.findViewById(R.id.tv_third_left_name);
        Intrinsics.checkNotNullExpressionValue(tv_third_left_name2, "view.tv_third_left_name");
        tv_third_left_name2.setSelected(love.getLeft_sex() == 0);
        TextView tv_third_right_name2 = (TextView) this.view.findViewById(R.id.tv_third_right_name);
        Intrinsics.checkNotNullExpressionValue(tv_third_right_name2, "view.tv_third_right_name");
        tv_third_right_name2.setSelected(love.getRight_sex() == 0);
        TextView tv_third_love_value = (TextView) this.view.findViewById(R.id.tv_third_love_value);
        Intrinsics.checkNotNullExpressionValue(tv_third_love_value, "view.tv_third_love_value");
        tv_third_love_value.setText(love.getRank_value_text());
        TextView tv_third_love_level = (TextView) this.view.findViewById(R.id.tv_third_love_level);
        Intrinsics.checkNotNullExpressionValue(tv_third_love_level, "view.tv_third_love_level");
        tv_third_love_level.setText("3");
    }

    /**
     * Returns null for null input and the string unchanged when its length is at most i (an empty
     * string included); otherwise it keeps the first i chars and appends "...". For example
     * "abcdefgh" with i 5 gives "abcde...", while "abcde" stays as is. i must be non-negative,
     * since a negative i skips the early return and subSequence then throws.
     */
    public final String truncateName(String str, int i) {
        if (str == null) {
            return null;
        }
        if (str.length() <= i) {
            return str;
        }
        return str.subSequence(0, i) + "...";
    }

    public final ImageLoader getImagePresenter() {
        return this.imagePresenter;
    }

    public final int getMAX_LEN() {
        return this.MAX_LEN;
    }

    public final ClickListener getOnClickListener() {
        return this.onClickListener;
    }

    /**
     * Kotlin lateinit-style getter: returns the stored presenter or throws
     * UninitializedPropertyAccessException naming "presenter".
     */
    public final RankingPresenter getPresenter() {
        RankingPresenter rankingPresenter = this.presenter;
        if (rankingPresenter != null) {
            return rankingPresenter;
        }
        // This call always throws, so the following throw null is never reached and only ends the
        // method for Java's flow rules.
        Intrinsics.throwUninitializedPropertyAccessException("presenter");
        throw null;
    }

    public final View getView() {
        return this.view;
    }

    /**
     * Rejects a null presenter at once, so the field is null only before the first call.
     */
    public final void setPresenter(RankingPresenter rankingPresenter) {
        Intrinsics.checkNotNullParameter(rankingPresenter, "<set-?>");
        this.presenter = rankingPresenter;
    }

    /**
     * Looks the id up in the cache, and on a miss calls findViewById on this view and stores the
     * result. A missing id stores null, so since get then returns null again, the next call
     * repeats the search instead of hitting the cache.
     */
    public View findCachedView(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view2 = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view2 == null) {
            view2 = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view2);
        }
        return view2;
    }

    // Default-argument bridge: bit 2 defaults attributeSet, bit 4 defaults defStyleAttr.
    public GjpyLoveRankingHeaderView(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        // The single-argument constructor passes mask 6 (2|4) so both defaults apply; the
        // two-argument one passes 4, keeping its attributeSet.
        this(context, (i2 & 2) != 0 ? null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }

    public GjpyLoveRankingHeaderView(Context context) {
        // Mask 6 makes the bridge ignore the null and 0 given here and use null attributes and
        // style 0.
        this(context, null, 0, 6, null);
    }

    public GjpyLoveRankingHeaderView(Context context, AttributeSet attributeSet) {
        // Mask 4 keeps the given attributeSet and replaces only the style with 0.
        this(context, attributeSet, 0, 4, null);
    }

    public GjpyLoveRankingHeaderView(Context context, AttributeSet attributeSet, int i) {
        // Runs before the context check, so super gets a null context before the check can reject
        // it.
        super(context, attributeSet, i);
        Intrinsics.checkNotNullParameter(context, "context");
        // With attachToRoot true, the layout's children are added to this view and inflate returns
        // this view.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.layout_group_love_ranking_header_sewb, this, true);
        Intrinsics.checkNotNullExpressionValue(inflate, "LayoutInflater.from(getC…_header_sewb, this, true)");
        this.view = inflate;
        // Maps each avatar id to a slot index (first 0, second 1, third 2) and a side (left or
        // right), then opens that user's profile through the presenter's router. It only checks
        // that the list is non-null; an avatar is clickable only while its slot is visible, and
        // setData shows a slot only when the list has an entry at that index.
        this.onClickListener = new ClickListener() {
            @Override
            public void onNormalClick(View view) {
                Intrinsics.checkNotNullParameter(view, "view");
                int id = view.getId();
                if (id == R.id.iv_first_left_avatar) {
                    if (GjpyLoveRankingHeaderView.access$getLoveList$p(GjpyLoveRankingHeaderView.this) != null) {
                        List access$getLoveList$p = GjpyLoveRankingHeaderView.access$getLoveList$p(GjpyLoveRankingHeaderView.this);
                        Intrinsics.checkNotNull(access$getLoveList$p);
                        GjpyLoveRankingHeaderView.this.getPresenter().getRouter().openProfile(((Love) access$getLoveList$p.get(0)).getLeft_user_id());
                    }
                } else if (id == R.id.iv_first_right_avatar) {
                    if (GjpyLoveRankingHeaderView.access$getLoveList$p(GjpyLoveRankingHeaderView.this) != null) {
                        List access$getLoveList$p2 = GjpyLoveRankingHeaderView.access$getLoveList$p(GjpyLoveRankingHeaderView.this);
                        Intrinsics.checkNotNull(access$getLoveList$p2);
                        GjpyLoveRankingHeaderView.this.getPresenter().getRouter().openProfile(((Love) access$getLoveList$p2.get(0)).getRight_user_id());
                    }
                } else if (id == R.id.iv_second_left_avatar) {
                    if (GjpyLoveRankingHeaderView.access$getLoveList$p(GjpyLoveRankingHeaderView.this) != null) {
                        List access$getLoveList$p3 = GjpyLoveRankingHeaderView.access$getLoveList$p(GjpyLoveRankingHeaderView.this);
                        Intrinsics.checkNotNull(access$getLoveList$p3);
                        GjpyLoveRankingHeaderView.this.getPresenter().getRouter().openProfile(((Love) access$getLoveList$p3.get(1)).getLeft_user_id());
                    }
                } else if (id == R.id.iv_second_right_avatar) {
                    if (GjpyLoveRankingHeaderView.access$getLoveList$p(GjpyLoveRankingHeaderView.this) != null) {
                        List access$getLoveList$p4 = GjpyLoveRankingHeaderView.access$getLoveList$p(GjpyLoveRankingHeaderView.this);
                        Intrinsics.checkNotNull(access$getLoveList$p4);
                        GjpyLoveRankingHeaderView.this.getPresenter().getRouter().openProfile(((Love) access$getLoveList$p4.get(1)).getRight_user_id());
                    }
                } else if (id == R.id.iv_third_left_avatar) {
                    if (GjpyLoveRankingHeaderView.access$getLoveList$p(GjpyLoveRankingHeaderView.this) != null) {
                        List access$getLoveList$p5 = GjpyLoveRankingHeaderView.access$getLoveList$p(GjpyLoveRankingHeaderView.this);
                        Intrinsics.checkNotNull(access$getLoveList$p5);
                        GjpyLoveRankingHeaderView.this.getPresenter().getRouter().openProfile(((Love) access$getLoveList$p5.get(2)).getLeft_user_id());
                    }
                } else if (id == R.id.iv_third_right_avatar && GjpyLoveRankingHeaderView.access$getLoveList$p(GjpyLoveRankingHeaderView.this) != null) {
                    List access$getLoveList$p6 = GjpyLoveRankingHeaderView.access$getLoveList$p(GjpyLoveRankingHeaderView.this);
                    Intrinsics.checkNotNull(access$getLoveList$p6);
                    GjpyLoveRankingHeaderView.this.getPresenter().getRouter().openProfile(((Love) access$getLoveList$p6.get(2)).getRight_user_id());
                }
            }
        };
    }

    /**
     * Static accessor the anonymous listener uses to read the private-style loveList field from
     * outside the instance.
     */
    public static final List access$getLoveList$p(GjpyLoveRankingHeaderView gjpyLoveRankingHeaderView) {
        return gjpyLoveRankingHeaderView.loveList;
    }

    /**
     * Replaces the stored list, hides all three slots, then walks the list with a counter so
     * entries 0, 1 and 2 go to the first, second and third slots. A null or empty list leaves
     * every slot hidden; a two-entry list shows the first two slots and keeps the third GONE.
     */
    public final void setData(List<Love> list) {
        this.loveList = list;
        ConstraintLayout cl_first_container = (ConstraintLayout) findCachedView(R.id.cl_first_container);
        Intrinsics.checkNotNullExpressionValue(cl_first_container, "cl_first_container");
        // 8 is View.GONE; hiding first ensures slots left over from a longer earlier list
        // disappear when the new list is shorter.
        cl_first_container.setVisibility(8);
        ConstraintLayout cl_second_container = (ConstraintLayout) findCachedView(R.id.cl_second_container);
        Intrinsics.checkNotNullExpressionValue(cl_second_container, "cl_second_container");
        cl_second_container.setVisibility(8);
        ConstraintLayout cl_third_container = (ConstraintLayout) findCachedView(R.id.cl_third_container);
        Intrinsics.checkNotNullExpressionValue(cl_third_container, "cl_third_container");
        cl_third_container.setVisibility(8);
        if (list != null) {
            int i = 0;
            for (Love love : list) {
                if (i == 0) {
                    setFirst(love);
                } else if (i == 1) {
                    setSecond(love);
                } else if (i == 2) {
                    setThird(love);
                    // Stops after the third entry, so entries beyond index 2 are ignored and the
                    // counter never passes 2.
                    return;
                }
                i++;
            }
        }
    }
}
