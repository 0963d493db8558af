/*
 * Shows a user's level as a compact badge whose child layout is chosen at construction from the
 * initialViewStatus attribute. readAttributes stores that status and calls inflateLayout, which
 * inflates one of several layouts into this view and looks up the number, text and image children,
 * any of which may be absent from the chosen layout. bindLevel loads remote icons asynchronously
 * and shows or hides the whole badge from each load result. bindLocalLevel instead picks bundled
 * icons from the level number via getLevelIcon. When both icon slots have finished,
 * invalidateTagView asks the View stored as this view's tag to redraw.
 */
package com.app.views;

import app.image.ImageLoader;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.base.R;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Level;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;

/**
 * 等级view
 */
public class LevelView extends ConstraintLayout {
    /**
     * Child views found by id after inflation; each stays null when the chosen layout lacks that
     * id, which is why every use below is guarded.
     */
    public ImageView backgroundView;
    public ImageView leftIconView;
    public TextView levelNumView;
    public TextView levelNumFiveView;
    public TextView describeView;
    /**
     * Created in inflateLayout when not already set; the load calls in bindLevel rely on it being
     * non-null.
     */
    public ImageLoader imageLoader;
    /**
     * Only assigned by setLevelIconUrl, which reuses the same instance across calls.
     */
    public Level level;
    /**
     * Layout selector read from the initialViewStatus attribute, -1 when unset. bindLevel also
     * branches on it, with 6 taking the sized single-icon path and -1 allowing the description
     * text.
     */
    public int viewStatus;
    /**
     * Set once the left or background icon slot has finished, either from a load callback or
     * because that slot had no URL; invalidateTagView waits for both.
     */
    public boolean leftLoaded = false;
    public boolean rightLoaded = false;

    public LevelView(Context context) {
        this(context, null);
    }

    public LevelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes are read inside the constructor because the layout to inflate depends on the
     * status they carry.
     */
    public LevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }


    /**
     * Any status outside 0 to 6, including the default -1, falls to the fortune layout; for
     * example status 4 picks the charm layout. The result is attached to this view, so the lookups
     * below search the new children.
     */
    public final void inflateLayout(int status) {
        int isLive = R.layout.layout_live_level_view;
        switch (status) {
            default:
                isLive = R.layout.layout_fortune_level_view;
                break;
            case 0:
                isLive = R.layout.layout_simple_fortune_level_view;
                break;
            case 1:
                isLive = R.layout.layout_live_level_view;
                break;
            case 2:
                isLive = R.layout.layout_normal_noble_level_view;
                break;
            case 3:
                isLive = R.layout.layout_family_level_view;
                break;
            case 4:
                isLive = R.layout.layout_charm_level_view;
                break;
            case 5:
                isLive = R.layout.layout_family_level_view_has_border;
                break;
            case 6:
                isLive = R.layout.layout_fortune_charm_level_view_new_style;
                break;
        }
        View levelView = LayoutInflater.from(getContext()).inflate(isLive, this, true);
        levelNumView = levelView.findViewById(R.id.tv_level_num_value);
        describeView = levelView.findViewById(R.id.tv_level_text_value);
        backgroundView = levelView.findViewById(R.id.iv_level_background);
        leftIconView = levelView.findViewById(R.id.iv_level_icon);
        levelNumFiveView = levelView.findViewById(R.id.tv_level_num_value_five);
        // An existing loader is kept, so one assigned before a later call is not replaced.
        if (imageLoader == null) {
            imageLoader = new ImageLoader(-1);
        }
    }

    /**
     * Hides the badge with GONE when the level is null, has no icon URL, or is zero.
     */
    public void setLevel(Level level) {
        bindLevel(level, View.GONE, false);
    }

    /**
     * Goes through setLevelIconUrl with needShow true, so the URL is shown even when the level
     * number is zero.
     */
    public void setLevel(String levelUrl) {
        setLevelIconUrl(levelUrl, View.GONE);
    }

    public void setLocalLevel(Level level) {
        bindLocalLevel(level, View.GONE, false);
    }

    /**
     * @param visibilityTag 不需要显示的时候的动作 -- 有消失需求的layout需要调用这个，否则无法控制layout的消失
     * @param needShow      无论是否为0都显示
     **/
    public void bindLevel(final Level levelEntity, final int visibilityTag, boolean needShow) {
        if (levelEntity == null) {
            setVisibility(visibilityTag);
            return;
        }
        // Status 6 sizes the background from the icon URL before loading it: BaseUtil supplies a
        // width and height in dp, and when it returns null a 37 by 18 dp box is used. This path
        // ignores the level number, needShow and the left icon, and leaves visibility unchanged
        // when there is no background view or no level icon URL.
        if (viewStatus == 6) {
            if (backgroundView != null && !TextUtils.isEmpty(levelEntity.getLevel_icon_url())) {
                Size size = BaseUtil.getImageSizeByUrl(levelEntity.getLevel_icon_url());
                ViewGroup.LayoutParams params = backgroundView.getLayoutParams();
                if (size != null) {
                    params.width = DisplayHelper.dp2px(size.getWidth());
                    params.height = DisplayHelper.dp2px(size.getHeight());
                } else {
                    params.width = DisplayHelper.dp2px(37);
                    params.height = DisplayHelper.dp2px(18);
                }
                backgroundView.setLayoutParams(params);
                imageLoader.loadImage(levelEntity.getLevel_icon_url(), backgroundView,
                        new RequestDataCallback<Boolean>() {
                            @Override
                            public void dataCallback(Boolean result) {
                                super.dataCallback(result);
                                // Visibility follows the load outcome, and on success the tag view
                                // is redrawn directly without waiting for leftLoaded.
                                setVisibility(result ? View.VISIBLE : visibilityTag);
                                rightLoaded = true;
                                if (result) {
                                    if (getTag() != null) {
                                        ((View) getTag()).invalidate();
                                    }
                                }
                            }
                        });
            }
            return;
        }
        
        // Hidden when none of the three icon URLs is set, or when the level is 0 and needShow is
        // false; a level of 0 with any URL and needShow true still shows.
        if ((TextUtils.isEmpty(levelEntity.getLeft_icon_url()) && TextUtils.isEmpty(levelEntity.getRight_icon_url())
                && TextUtils.isEmpty(levelEntity.getLevel_icon_url())) || (levelEntity.level == 0 && !needShow)) {
            setVisibility(visibilityTag);
        } else {
            setVisibility(View.VISIBLE);
            if (levelNumView != null) {
                levelNumView.setText(String.valueOf(levelEntity.getLevel()));
            }
            if (levelNumFiveView != null) {
                // For example level 12 is written as Lv.12.
                levelNumFiveView.setText(String.format("Lv.%d", levelEntity.getLevel()));
            }
            String describe = levelEntity.getDescribe();
            if (describeView != null) {
                // The description is only written for the default status -1, and a null
                // description leaves the previous text in place.
                if (viewStatus == -1 && describe != null) {
                    describeView.setText(describe);
                }
            }
            
            if (backgroundView != null) {
                // The right icon URL takes priority over the level icon URL for the background
                // slot. With neither, the background is hidden and the slot counts as finished so
                // the tag redraw is not held back.
                if (!TextUtils.isEmpty(levelEntity.getRight_icon_url())) {
                    imageLoader.loadImage(levelEntity.getRight_icon_url(), backgroundView,
                            new RequestDataCallback<Boolean>() {
                        @Override
                        public void dataCallback(Boolean result) {
                            super.dataCallback(result);
                            // Each load callback sets the visibility of the whole badge, so when
                            // one slot fails and the other succeeds, whichever callback runs last
                            // decides whether it shows or takes visibilityTag.
                            setVisibility(result ? View.VISIBLE : visibilityTag);
                            rightLoaded = true;
                            if (result){
                                invalidateTagView();
                            }
                        }
                    });
                } else if (!TextUtils.isEmpty(levelEntity.getLevel_icon_url())) {
                    imageLoader.loadImage(levelEntity.getLevel_icon_url(), backgroundView,
                            new RequestDataCallback<Boolean>() {
                        @Override
                        public void dataCallback(Boolean result) {
                            super.dataCallback(result);
                            setVisibility(result ? View.VISIBLE : visibilityTag);
                            rightLoaded = true;
                            if (result){
                                invalidateTagView();
                            }
                        }
                    });
                } else {
                    backgroundView.setVisibility(GONE);
                    rightLoaded = true;
                    invalidateTagView();
                }
            }
            
            if (leftIconView != null) {
                // The left slot follows the same pattern: load when a URL exists, otherwise hide
                // the icon and mark the slot finished.
                if (!TextUtils.isEmpty(levelEntity.getLeft_icon_url())) {
                    imageLoader.loadImage(levelEntity.getLeft_icon_url(), leftIconView,
                            new RequestDataCallback<Boolean>() {
                        @Override
                        public void dataCallback(Boolean result) {
                            super.dataCallback(result);
                            setVisibility(result ? View.VISIBLE : visibilityTag);
                            leftLoaded = true;
                            if (result){
                                invalidateTagView();
                            }
                        }
                    });
                } else {
                    leftIconView.setVisibility(GONE);
                    leftLoaded = true;
                    invalidateTagView();
                }
            }
        }
    }

    /**
     * Redraws only after both slots have finished. The tag must be a View or null, since it is
     * cast without a check.
     */
    public final void invalidateTagView() {
        if (leftLoaded && rightLoaded && getTag() != null) {
            ((View) getTag()).invalidate();
        }
    }

    /**
     * Creates the shared level on first use and only replaces its icon URL, so other values set on
     * it earlier remain. needShow true keeps a zero level visible.
     */
    public void setLevelIconUrl(String levelURL, int visibilityStatus) {
        if (level == null) {
            level = new Level();
        }
        level.setLevel_icon_url(levelURL);
        bindLevel(level, visibilityStatus, true);
    }

    /**
     * 使用本地图标显示等级
     */
    public void bindLocalLevel(final Level levelEntity, final int visibilityStatus, boolean needShow) {
        // Unlike bindLevel, no URLs are checked and icons come from bundled resources
        // synchronously, so the loaded flags and the tag redraw are not touched.
        if (levelEntity == null || (levelEntity.level == 0 && !needShow)) {
            setVisibility(visibilityStatus);
        } else {
            setVisibility(View.VISIBLE);
            if (levelNumView != null) {
                levelNumView.setText(String.valueOf(levelEntity.getLevel()));
            }
            if (backgroundView != null) {
                // The same level picks a matching background and foreground pair from
                // getLevelIcon.
                backgroundView.setImageResource(getLevelIcon(true, levelEntity.level));
            }
            if (leftIconView != null) {
                leftIconView.setImageResource(getLevelIcon(false, levelEntity.level));
            }
        }
    }

    /**
     * bg true为背景，false为前景
     */
    public final int getLevelIcon(boolean bg, int level) {
        // Levels map to ten icon pairs in bands of five: 1 to 5 give 01, 6 to 10 give 02, and so
        // on. For example 23 fails each test until level <= 25 and returns the 05 pair, and
        // anything above 45 returns the 10 pair.
        if (level > 0 && level <= 5) {
            return bg ? R.mipmap.icon_live_lv_bg_01 : R.mipmap.icon_live_lv_fg_01;
        } else if (level <= 10) {
            return bg ? R.mipmap.icon_live_lv_bg_02 : R.mipmap.icon_live_lv_fg_02;
        } else if (level <= 15) {
            return bg ? R.mipmap.icon_live_lv_bg_03 : R.mipmap.icon_live_lv_fg_03;
        } else if (level <= 20) {
            return bg ? R.mipmap.icon_live_lv_bg_04 : R.mipmap.icon_live_lv_fg_04;
        } else if (level <= 25) {
            return bg ? R.mipmap.icon_live_lv_bg_05 : R.mipmap.icon_live_lv_fg_05;
        } else if (level <= 30) {
            return bg ? R.mipmap.icon_live_lv_bg_06 : R.mipmap.icon_live_lv_fg_06;
        } else if (level <= 35) {
            return bg ? R.mipmap.icon_live_lv_bg_07 : R.mipmap.icon_live_lv_fg_07;
        } else if (level <= 40) {
            return bg ? R.mipmap.icon_live_lv_bg_08 : R.mipmap.icon_live_lv_fg_08;
        } else if (level <= 45) {
            return bg ? R.mipmap.icon_live_lv_bg_09 : R.mipmap.icon_live_lv_fg_09;
        } else {
            return bg ? R.mipmap.icon_live_lv_bg_10 : R.mipmap.icon_live_lv_fg_10;
        }
    }

    public final void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LevelView);
        // The status is stored before inflating because bindLevel reads it later; the TypedArray
        // is recycled only after its last read.
        viewStatus = typedArray.getInt(R.styleable.LevelView_initialViewStatus, -1);
        inflateLayout(viewStatus);
        typedArray.recycle();
    }


}
