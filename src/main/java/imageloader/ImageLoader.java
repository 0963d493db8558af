package imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import com.luck.picture.lib.listener.OnImageCompleteCallback;

public interface ImageLoader {
    /**
     * 加载图片
     * @param context 上下文对象
     * @param url 图片路径
     * @param imageView 加载的ImageView
     */
    void loadImage(Context context, String url, ImageView imageView);

    /**
     * 加载图片
     * @param context 上下文对象
     * @param url 图片路径
     * @param imageView 加载的ImageView
     * @param callback 分割图策略
     */
    void loadImage(Context context, String url, ImageView imageView,
                   SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback);

    /**
     * 加载相册目录的文件夹封面
     * @param context 上下文对象
     * @param url 图片路径
     * @param imageView 文件夹封面
     */
    void loadFolderImage(Context context, String url,
                         ImageView imageView);

    /**
     * 加载普通网格的图片
     * @param context 上下文对象
     * @param url 图片路径
     * @param imageView 加载的ImageView
     */
    void loadGridImage(Context context, String url,
                       ImageView imageView);

    /**
     * 加载动图
     * @param context 上下文对象
     * @param url 图片路径
     * @param imageView 加载的ImageView
     */
    void loadAsGifImage(Context context, String url,
                        ImageView imageView);
}
