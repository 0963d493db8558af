package app.slider;

import app.image.ImageLoader;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.daimajia.slider.library.R;

import java.io.File;

/**
 * One slide of a slider: holds its image source, texts and listeners, and binds them onto a view.
 */
public abstract class BaseSliderView {
    //image url string if use net images
    public String url;
    //image file if choose the native images
    public File file;
    //image resource id
    public int emptyResId;
    public OnSliderBindListener bindListener;
    public int requestSize;
    public Context context;
    //show loading
    public int loadingRes = -1;
    public String title;
    public String description;
    public int position;
    public OnSliderClickListener clickListener;
    public Bundle bundle;
    public ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    public ImageLoader imageLoader;

    public BaseSliderView(Context context) {
        // Zero means no sized request, so bindView falls back to the placeholder or plain load.
        requestSize = 0;
        title = "";
        this.context = context;
        imageLoader = new ImageLoader(-1);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * the listener to solve the click event
     *
     * @param l the click listener
     * @return this
     */
    public BaseSliderView setOnSliderClickListener(OnSliderClickListener l) {
        this.clickListener = l;
        return this;
    }

    /**
     * the interface for develop user defined slide view
     *
     * @return the slide view
     */
    public abstract View createView();

    /**
     * user need use the function to show images
     *
     * @return this
     */
    public BaseSliderView setUrl(final String url) {
        // Throws if a file or empty resource is already set. Calling setUrl again just replaces
        // the URL.
        if (file != null || emptyResId != 0) {
            throw new IllegalStateException("Call multi image function," +
                    "you only have permission to call it once");
        }
        this.url = url;
        return this;
    }

    /**
     * get the title of the image
     *
     * @return
     */
    public String getTitle() {
        return title;
    }

    /**
     * 设置ImageView的scaleType
     *
     * @param type the scale type
     * @return BaseSliderView
     */
    public BaseSliderView setScaleType(ImageView.ScaleType type) {
        this.scaleType = type;
        return this;
    }

    /**
     * get description
     * @return
     */
    public String getDescription() {
        return description;
    }


    /**
     * set a description to show
     *
     * @param description
     */
    public void setDescription(final String description) {
        this.description = description;
    }

    public int getPosition() {
        return position;
    }


    public Context getContext() {
        return context;
    }

    public Bundle getBundle() {
        return bundle;
    }

    //设置绑定监听器
    public void setOnBindListener(OnSliderBindListener listener) {
        bindListener = listener;
    }

    public BaseSliderView setBundle(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    public void bindView(final View view, final ImageView imageView) {
        // Captured so the click handler reports this slider rather than the anonymous listener.
        final BaseSliderView slider = this;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null){
                    clickListener.onSliderClick(slider);
                }
            }
        });
        // The click listener is attached before this check, so slides without an ImageView still
        // report clicks.
        if (imageView == null)
            return;
        // The bind listener runs before the image load starts.
        if (bindListener != null)
            bindListener.onSliderBind(this);
        //隐藏ProgressBar
        view.findViewById(R.id.loading_bar).setVisibility(View.INVISIBLE);
        //使用ImageLoader加载图片
        if (url != null) {
            // A positive requestSize wins over loadingRes, so the placeholder is ignored whenever
            // a size is set.
            if (requestSize > 0) {
                imageLoader.displayImageWithSize(url, imageView, requestSize, null);
            } else if (loadingRes != -1) {
                imageLoader.displayImageWithPlaceholder(url, imageView, loadingRes);
            } else {
                imageLoader.displayImage(url, imageView);
            }
        } else if (emptyResId != 0) {
            // The empty resource is used only when no URL is set.
            imageView.setImageResource(emptyResId);
        }
        // Applied whatever source was loaded, including when none was.
        imageView.setScaleType(scaleType);
    }

    public interface OnSliderClickListener {
        public void onSliderClick(BaseSliderView slider);
    }

    public interface OnSliderBindListener {
        public void onSliderBind(BaseSliderView slider);
    }
    
}
