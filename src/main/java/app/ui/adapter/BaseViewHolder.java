/*
 * Wraps one RecyclerView row and gives chainable helpers that set text, images, visibility,
 * selection and click handlers on its child views, found by id. Every helper goes through
 * findView, which searches the row once per id and then reuses the cached view, so binding a
 * recycled holder again skips the tree search. Image helpers pass the found ImageView to this
 * holder's own ImageLoader. Click helpers also register the view with the shared DetectManager.
 * Most setters do nothing when the id is absent from the row and return this so calls can be
 * chained.
 */
package app.ui.adapter;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.base.R;
import com.app.views.LevelView;

import app.detect.DetectManager;
import app.image.ImageLoader;

import java.util.LinkedHashSet;

/**
 * holder的基类，对控件的公共操作进行封装
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * Maps view id to child view and is filled lazily by findView; only found views are stored, so
     * an id absent from the row is searched again on every call.
     */
    public final SparseArray<View> views;
    /**
     * Created per holder in the constructor; public and mutable, so a caller may swap it before
     * images are bound.
     */
    public ImageLoader imageLoader;


    /**
     * Public and not set anywhere in this class; callers assign and read it.
     */
    public int viewType;

    public BaseViewHolder(View itemView) {
        super(itemView);

        views = new SparseArray<>();
        new LinkedHashSet<>();
        new LinkedHashSet<>();
        imageLoader = new ImageLoader(-1);
    }

    public BaseViewHolder bindAdapter(BaseRecyclerAdapter adapter) {
        return this;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void loadImageDrawable(int viewId, int drawableId) {
        final ImageView imageView = (ImageView) findView(viewId);
        if (imageView != null) {
            imageLoader.displayDrawable(drawableId, imageView);
        }
    }

    public void loadImageRes(int viewId, int resId) {
        final ImageView imageView = (ImageView) findView(viewId);
        if (imageView != null) {
            imageLoader.displayResource(resId, imageView);
        }
    }

    public void loadImage(ImageView imageView, String url, int placeholderRes) {
        if (imageView != null) {
            imageLoader.displayImageWithPlaceholder(url, imageView, placeholderRes);
        }
    }

    public void loadCircleImage(int viewId, String url, int placeholderRes) {
        final ImageView imageView = (ImageView) findView(viewId);
        if (imageView != null) {
            imageLoader.displayCircleImage(url, imageView, placeholderRes);
        }
    }

    /**
     * Delegates with -1 as the placeholder resource.
     */
    public void loadImage(int viewId, String url) {
        loadImage(viewId, url, -1);
    }

    public void loadImage(int viewId, String url, int placeholderRes) {
        final ImageView imageView = (ImageView) findView(viewId);
        if (imageView != null) {
            imageLoader.displayImageWithPlaceholder(url, imageView, placeholderRes);
        }
    }

    public void setImageUrl(int viewId, String imageUrl) {
        final ImageView imageView = (ImageView) findView(viewId);
        if (imageView != null) {
            imageLoader.displayImage(imageUrl, imageView);
        }
    }

    public ImageView findImageView(int viewId) {
        return findView(viewId);
    }

    public TextView findTextView(int viewId) {
        return findView(viewId);
    }

    public LevelView findLevelView(int viewId) {
        return findView(viewId);
    }

    /**
     * Gives the row root a fixed id and stores tag under that same id as key, so one shared
     * listener can read the item back with getTag(R.id.view_holder_item_view_id); any id the root
     * had before is replaced.
     */
    public BaseViewHolder setItemClickListener(View.OnClickListener l, Object tag) {
        itemView.setId(R.id.view_holder_item_view_id);
        itemView.setTag(R.id.view_holder_item_view_id, tag);
        itemView.setOnClickListener(l);

        DetectManager.obtainShared().setAccessibilityGuard(itemView);
        return this;
    }

    /**
     * The cast is unchecked, so the caller's target type decides T and a wrong type fails with
     * ClassCastException at the caller's assignment. Example: the first findView(id) searches
     * itemView and caches the hit, and the second returns the cached view directly.
     */
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            if (view != null) {
                views.put(viewId, view);
            }
        }
        return (T) view;
    }

    /**
     * A null text leaves the view's current text unchanged.
     */
    public BaseViewHolder setText(int viewId, CharSequence text) {
        TextView tv = findView(viewId);
        if (tv != null && text != null) {
            tv.setText(text);
        }
        return this;
    }

    /**
     * Both null and "" hide the view through TextUtils.isEmpty; non-empty text is set and the view
     * is made visible again, so a row hidden on an earlier bind reappears.
     */
    public BaseViewHolder setTextOrHide(int viewId, CharSequence text) {
        TextView tv = findView(viewId);
        if (tv != null) {
            if (TextUtils.isEmpty(text)) {
                tv.setVisibility(View.GONE);
            } else {
                tv.setText(text);
                tv.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    public BaseViewHolder setImageResource(int viewId, int imageResId) {
        ImageView imageView = (ImageView) findView(viewId);
        if (imageView != null) {
            imageView.setImageResource(imageResId);
        }
        return this;
    }

    public BaseViewHolder setSelected(int viewId, boolean selected) {
        View view = findView(viewId);
        if (view != null) {
            view.setSelected(selected);
        }
        return this;
    }

    public BaseViewHolder setTextColor(int viewId, int color) {
        TextView tv = findView(viewId);
        if (tv != null) {
            tv.setTextColor(color);
        }
        return this;
    }

    public BaseViewHolder setClickListener(int viewId, View.OnClickListener listener) {
        View view = findView(viewId);
        if (view != null) {
            view.setOnClickListener(listener);
            DetectManager.obtainShared().setAccessibilityGuard(view);
        }
        return this;
    }

    /**
     * The tag key is viewId, which equals the clicked view's getId(), so the listener can read it
     * back with v.getTag(v.getId()).
     */
    public BaseViewHolder setClickListenerWithTag(int viewId, View.OnClickListener listener, Object tag) {
        View view = findView(viewId);
        if (view != null) {
            view.setTag(viewId, tag);
            view.setOnClickListener(listener);
            DetectManager.obtainShared().setAccessibilityGuard(view);
        }
        return this;
    }

    @Deprecated
    public BaseViewHolder setLongClick(int viewId, View.OnLongClickListener listener) {
        View view = findView(viewId);
        if (view != null) {
            view.setOnLongClickListener(listener);
        }
        return this;
    }

    /**
     * Uses the same tag key scheme as setClickListenerWithTag, keyed by viewId.
     */
    public BaseViewHolder setLongClickListenerWithTag(int viewId, View.OnLongClickListener listener, Object tag) {
        View view = findView(viewId);
        if (view != null) {
            view.setTag(viewId, tag);
            view.setOnLongClickListener(listener);
        }
        return this;
    }

    /**
     * GONE frees the view's layout space, while setViewVisibleOrInvisible uses INVISIBLE, which
     * keeps it.
     */
    public BaseViewHolder setVisibleOrGone(int viewId, boolean visible) {
        View view = findView(viewId);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public BaseViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        View view = findView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    /**
     * v is applied as given and should be View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public BaseViewHolder setViewVisibility(int viewId, int v) {
        View view = findView(viewId);
        if (view != null) {
            view.setVisibility(v);
        }
        return this;
    }

    public BaseViewHolder setViewVisibleOrInvisible(int viewId, boolean visible) {
        View view = findView(viewId);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
        return this;
    }
}
