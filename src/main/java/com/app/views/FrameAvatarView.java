/*
 * Composes an avatar image with an overlay frame view that shows either an SVGA animation or a
 * static image. The constructor reads size, corner and type attributes, inflates the layout into
 * itself, and sizes and rounds the avatar. loadFrame displays the avatar and stores the frame
 * info. The overlay is drawn by refreshFrameTag, which runs at once when load is false and
 * otherwise when the view is attached to a window, choosing the round or square tag URL by
 * avatarType.
 */
package com.app.views;

import app.image.ImageLoader;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.braletia.shape.AnsenImageView;
import com.app.base.R;
import com.app.model.protocol.bean.AvatarFrameInfo;
import com.app.svga.SVGAImageView;

/**
 * 包含头像和头像框的布局控件
 *
 */
public class FrameAvatarView extends FrameLayout {

    /**
     * avatar_type value that selects a width-sized radius and the round tag URL; any other value
     * uses the square tag URL and the corners attribute.
     */
    public static final int ROUND = 2;

    public AnsenImageView avatarView;
    public SVGAImageView frameView;
    public int avatarType = 1;

    public ImageLoader imageLoader;
    public AvatarFrameInfo frameInfo;

    public FrameAvatarView(Context context) {
        this(context, null);
    }

    public FrameAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context,attrs);
    }

    /**
     * 初始化
     * @param context
     * @param attrs
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        imageLoader = new ImageLoader(-1);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FrameAvatar);
        // An unset width or height reads as 0 and is applied as-is to the layout params below.
        float avatarWidth = typedArray.getDimension(R.styleable.FrameAvatar_avatar_width,0);
        float avatarHeight = typedArray.getDimension(R.styleable.FrameAvatar_avatar_height,0);
        float corners = typedArray.getDimension(R.styleable.FrameAvatar_avatar_corners,0);
        avatarType = typedArray.getInteger(R.styleable.FrameAvatar_avatar_type,1);
        // Must come after every attribute is read; the array cannot be used once recycled.
        typedArray.recycle();
        // Attaching to this view returns this view, so the lookups below search the inflated
        // children.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.layout_frame_avatar_view, this, true);
        avatarView = inflate.findViewById(R.id.image_avatar);
        frameView = inflate.findViewById(R.id.iv_frame_bg);

        // The cast needs image_avatar to sit directly in a FrameLayout in the inflated layout.
        FrameLayout.LayoutParams layoutParams =(FrameLayout.LayoutParams)avatarView.getLayoutParams();
        layoutParams.width = (int)avatarWidth;
        layoutParams.height = (int)avatarHeight;

        avatarView.setLayoutParams(layoutParams);

        if(avatarType == ROUND){
            // ROUND uses the full width as the radius; otherwise a nonzero corners value is
            // applied and 0 leaves the radius unchanged.
            avatarView.setRadius(avatarWidth);
            avatarView.invalidate();
        }else{
            if(corners!=0){
                avatarView.setRadius(corners);
                avatarView.invalidate();
            }
        }
    }

    /**
     * 加载头像和头像框
     * @param avatarUrl 头像地址
     * @param resource 头像默认图片
     * @param avatarFrameInfo 头像框信息
     */
    public void loadFrame(String avatarUrl, int resource, AvatarFrameInfo avatarFrameInfo,boolean load) {
        imageLoader.displayImageWithDefault(avatarUrl, avatarView, resource);
        this.frameInfo = avatarFrameInfo;
        // With load true, the overlay keeps its current state until the view is next attached.
        if(!load){
            refreshFrameTag();
        }
    }

    public final boolean isSvgaUrl(String frameUrl){
        // Substring match, so any URL containing .svga anywhere, such as in a query, goes to the
        // SVGA loader.
        return !TextUtils.isEmpty(frameUrl) && frameUrl.contains(".svga");
    }

    /**
     *  加载头像和头像框
     *
     * @param avatarUrl 头像地址
     * @param resource 头像默认图片
     * @param frameInfo 头像框资源
     */
    public void loadFrameFromUrl(String avatarUrl, int resource, String frameInfo,boolean load) {
        AvatarFrameInfo avatarFrameInfo = new AvatarFrameInfo(frameInfo);
        loadFrame(avatarUrl, resource, avatarFrameInfo,load);
    }

    public void showFrameUrl(String avatarUrl,int resource,String frameInfo){
        loadFrameFromUrl(avatarUrl, resource,frameInfo,true);
    }

    public void showFrameDefault(String avatarUrl,String frameInfo){
        showFrameUrl(avatarUrl,-1,frameInfo);
    }

    public void showFrameInfo(String avatarUrl,int resource,AvatarFrameInfo frameInfo){
        loadFrame(avatarUrl, resource, frameInfo,true);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Draws the stored frame info once the view is in a window, which is what the load-true
        // paths rely on.
        refreshFrameTag();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(frameView!=null){
            // Stops the overlay animation once the view leaves the window.
            frameView.stopAnimation(true);
        }
    }

    public final void refreshFrameTag(){
        // Stays empty when no frame info is set, which hides the overlay below.
        String tagUrl = "";
        if(frameInfo!=null){
            tagUrl = frameInfo.getSquare_tag_url();
            if(avatarType==ROUND){
                tagUrl = frameInfo.getRound_tag_url();
            }
        }

        if(TextUtils.isEmpty(tagUrl)){
            // INVISIBLE rather than GONE keeps the overlay's space in the layout.
            frameView.setVisibility(INVISIBLE);
        }else{
            frameView.setVisibility(VISIBLE);
            if(isSvgaUrl(tagUrl)){
                frameView.loadUrl(tagUrl);
            }else{
                imageLoader.displayImage(tagUrl, frameView);
            }
        }
    }

}
