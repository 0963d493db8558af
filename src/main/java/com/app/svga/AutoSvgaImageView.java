package com.app.svga;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.opensource.svgaplayer.SVGAVideoEntity;

public class AutoSvgaImageView extends SVGAImageView {

    public AutoSvgaImageView(Context context) {
        super(context);
    }

    @Override
    public void onEntityLoaded(SVGAVideoEntity videoItem) {
        super.onEntityLoaded(videoItem);
        if (videoItem == null) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = (int) videoItem.getVideoSize().getWidth();
        layoutParams.height = (int) videoItem.getVideoSize().getHeight();
        setLayoutParams(layoutParams);
    }

    public AutoSvgaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSvgaImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
