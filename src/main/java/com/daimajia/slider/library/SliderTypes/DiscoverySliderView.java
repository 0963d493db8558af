package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.daimajia.slider.library.R;

import app.slider.BaseSliderView;

/**
 * 轮播图的一页：只显示一张图片，点击交给 OnSliderClickListener
 */
public class DiscoverySliderView extends BaseSliderView {

    public DiscoverySliderView(Context context) {
        super(context);
    }

    @Override
    public View createView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.render_type_discovery, null);
        ImageView target = (ImageView) view.findViewById(R.id.daimajia_slider_image);
        bindView(view, target);
        return view;
    }
}
