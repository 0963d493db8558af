package com.app.svga;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.app.model.CustomerCallback;
import com.app.util.MLog;
import com.app.util.Util;

import executor.AppExecutors;
import app.log.LogConfig;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAVideoEntity;

public class SVGAImageView extends com.opensource.svgaplayer.SVGAImageView {
    public int startDelay;
    public int stopDelay;
    public boolean released = false;
    public Handler handler;
    public Runnable pendingRunnable;
    public CustomerCallback callback;
    public CustomerCallback showCallback;
    public SVGAParser parser;
    public int frameSize = -1;
    public SVGAVideoEntity videoEntity;
    public SVGADynamicEntity dynamicEntity;

    public SVGAImageView(Context context) {
        super(context);
        LogConfig.INSTANCE.setEnabled(MLog.debug);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LogConfig.INSTANCE.setEnabled(MLog.debug);
        loadAttributes(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LogConfig.INSTANCE.setEnabled(MLog.debug);
        loadAttributes(context, attrs);
    }

    private void show() {
        if (released) {
            return;
        }
        setVisibility(VISIBLE);
        startAnimation();
        if (showCallback != null) {
            synchronized (this) {
                showCallback.customerCallback(0);
                showCallback = null;
            }
        }
        if (stopDelay > 0) {
            synchronized (this) {
                if (released) {
                    return;
                }
                pendingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        hide();
                    }
                };
                if (handler == null) {
                    handler = new Handler();
                }
                handler.postDelayed(pendingRunnable, stopDelay);
            }
        }
    }

    private void hide() {
        if (released) {
            return;
        }
        stopAnimation();
        setVisibility(GONE);
    }

    private void scheduleShow() {
        if (released) {
            return;
        }
        if (startDelay == 0) {
            show();
        } else {
            synchronized (this) {
                if (released) {
                    return;
                }
                pendingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        show();
                    }
                };

                if (handler == null) {
                    handler = new Handler();
                }

                handler.postDelayed(pendingRunnable, startDelay);
            }
        }
    }

    public void release() {
        released = true;
        stopAnimation();
        synchronized (this) {
            if (handler != null && pendingRunnable != null) {
                handler.removeCallbacks(pendingRunnable);
                pendingRunnable = null;
            }
            if (stopDelay > 0) {
                setVisibility(GONE);
            }
            startDelay = -1;
            stopDelay = -1;
            showCallback = null;
            callback = null;
        }
    }


    public void loadSource(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            loadUrl(url);
        } else {
            loadAsset(url, 0, 0);
        }
    }

    /**
     * 回调事件只在这里生效
     *
     * @param code 0,-1
     */
    public final void notifyCallback(final int code) {
        if (!Util.isMainThread()) {
            AppExecutors.getInstance().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    notifyCallback(code);
                }
            });
            return;
        }
        if (callback != null) {
            synchronized (this) {
                callback.customerCallback(code);
                callback = null;
            }
        }
    }

    /**
     * 从网络上 Url
     *
     * @param url svga 的路径
     */
    public void loadUrl(String url) {
        loadUrl(url, null);
    }


    public void loadUrl(String url, CustomerCallback customerCallback) {
        if (parser == null) {
            parser = new SVGAParser(getContext());
        }
        if (frameSize > 0) {
            parser.setThreadPoolSize(frameSize);
        }
        this.callback = customerCallback;
        parser.parse(url, new SVGAParser.ParseCallback() {
            @Override
            public void onSuccess2(SVGAVideoEntity videoItem) {
                onEntityLoaded(videoItem);
                showEntity(videoItem);
                SVGAImageView.this.videoEntity = videoItem;
                notifyCallback(0);
            }

            @Override
            public void onError() {
                SVGAImageView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        setVisibility(GONE);
                    }
                });
                notifyCallback(-1);
            }
        });
    }

    public void loadUrlWithFrameSize(String url, int size,
                                     CustomerCallback customerCallback) {
        if (parser == null) {
            parser = new SVGAParser(getContext(), size);
        }
        parser.setThreadPoolSize(size);
        loadUrl(url, customerCallback);
    }


    /**
     * 可以根据情况判断，是否延迟开启播放
     *
     * @param startDelay 开始播放前的延迟
     * @param stopDelay 开始播放后到停止并隐藏的延迟
     */
    public void loadAsset(final String url, final int startDelay, final int stopDelay) {
        if (TextUtils.isEmpty(url)) {
            notifyCallback(-1);
            return;
        }
        if (parser == null) {
            parser = new SVGAParser(getContext());
        }
        if (frameSize > 0) {
            parser.setThreadPoolSize(frameSize);
        }
        parser.loadFromPlugin(url, new SVGAParser.ParseCallback() {
            @Override
            public void onSuccess2(SVGAVideoEntity videoItem) {
                onEntityLoaded(videoItem);
                showVideo(videoItem, startDelay, stopDelay);
                SVGAImageView.this.videoEntity = videoItem;
                notifyCallback(0);
            }

            @Override
            public void onError() {
                setVisibility(GONE);
                notifyCallback(-1);
            }
        });
    }

    public void loadFromFile(String url, CustomerCallback customerCallback) {
        if (parser == null) {
            parser = new SVGAParser(getContext());
        }
        if (frameSize > 0) {
            parser.setThreadPoolSize(frameSize);
        }
        this.callback = customerCallback;
        parser.parseFile(url, new SVGAParser.ParseCallback() {
            @Override
            public void onSuccess2(SVGAVideoEntity videoItem) {
                onEntityLoaded(videoItem);
                showEntity(videoItem);
                SVGAImageView.this.videoEntity = videoItem;
                notifyCallback(0);
            }

            @Override
            public void onError() {
                SVGAImageView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        setVisibility(GONE);
                    }
                });
                notifyCallback(-1);
            }
        });
    }

    public void onEntityLoaded(SVGAVideoEntity videoItem) {

    }


    public void loadAssetWithCallback(String url, CustomerCallback callback) {
        this.callback = callback;
        loadAsset(url, 0, 0);
    }

    public void showEntity(SVGAVideoEntity videoEntity) {
        showVideo(videoEntity, 0, 0);
    }

    public SVGAVideoEntity getVideoEntity() {
        return videoEntity;
    }

    /**
     * showVideo的方式同showEntity
     */
    public void showVideo(final SVGAVideoEntity videoEntity, int startDelay, int stopDelay) {
        released = false;
        this.startDelay = startDelay;
        this.stopDelay = stopDelay;
        SVGADrawable drawable;
        if (dynamicEntity == null) {
            drawable = new SVGADrawable(videoEntity);
        } else {
            drawable = new SVGADrawable(videoEntity, dynamicEntity);
        }
        setImageDrawable(drawable);
        scheduleShow();
    }


    public final void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SVGAImageViewExt);
        loadSource(ta.getString(R.styleable.SVGAImageViewExt_source_ext));
        ta.recycle();
    }

    public void setShowCallback(CustomerCallback showCallback) {
        this.showCallback = showCallback;
    }

    public void setFrameSize(int frameSize) {
        this.frameSize = frameSize;
    }

    public void setDynamicEntity(SVGADynamicEntity dynamicEntity) {
        this.dynamicEntity = dynamicEntity;
    }
}
