package com.bravatro.kiwi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.activity.BaseWidget;
import com.bravatro.assemble.R;

import picture.PlayEvent;

/**
 * 大图预览：全屏左右翻页显示 PlayEvent 里的图片，从 index 开始，点图片关闭
 */
public class PicturePreviewWidget extends BaseWidget {
    public ViewPager viewPager;
    public String[] urls = new String[0];

    public PicturePreviewWidget(Context context) {
        super(context);
    }

    public PicturePreviewWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PicturePreviewWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_picture_preview);
        viewPager = (ViewPager) findViewById(R.id.vp_preview);
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        Object param = getParam();
        int index = 0;
        if (param instanceof PlayEvent) {
            PlayEvent event = (PlayEvent) param;
            if (event.getUrls() != null) {
                urls = event.getUrls();
            }
            index = event.getIndex();
        }
        if (urls.length == 0) {
            finish();
            return;
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imagePresenter.displayImage(urls[position], imageView);
                imageView.setOnClickListener(v -> finish());
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        int start = Math.max(0, Math.min(index, urls.length - 1));
        viewPager.setCurrentItem(start, false);
        showIndex(start);
    }

    public final void showIndex(int position) {
        TextView indexView = (TextView) findViewById(R.id.tv_preview_index);
        if (indexView != null) {
            indexView.setText((position + 1) + "/" + urls.length);
        }
    }
}
