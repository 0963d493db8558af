/*
 * Stand-in for SVGAPlayer-Android's SVGAParser (com.opensource.svgaplayer, not served here).
 * SVGA files (a zip, or deflated protobuf, of vector frames) cannot be decoded here: a decode reads
 * the source fully on a worker thread and hands an SVGAVideoEntity without frames or images to the
 * ParseCompletion on the main thread; a source that cannot be read reports onError().
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class SVGAParser {
    private static final String TAG = "SVGAParser";

    public static final Companion Companion = new Companion();

    private static final AtomicInteger threadNum = new AtomicInteger(0);
    private static ExecutorService threadPoolExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "SVGAParser-Thread-" + threadNum.getAndIncrement());
            thread.setDaemon(true);
            return thread;
        }
    });
    private static final SVGAParser mShareParser = new SVGAParser(null);

    private Context mContext;
    private volatile int mFrameWidth = 0;
    private volatile int mFrameHeight = 0;

    public SVGAParser(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setFrameSize(int frameWidth, int frameHeight) {
        mFrameWidth = frameWidth;
        mFrameHeight = frameHeight;
    }

    public void decodeFromAssets(final String name, final ParseCompletion callback) {
        if (mContext == null) {
            Log.e(TAG, "在配置 SVGAParser context 前, 无法解析 SVGA 文件。");
            return;
        }
        threadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream inputStream = mContext.getAssets().open(name);
                    decodeFromInputStream(inputStream, "file:///assets/" + name, callback, true);
                } catch (Exception e) {
                    invokeErrorCallback(e, callback, name);
                }
            }
        });
    }

    public void decodeFromInputStream(final InputStream inputStream, final String cacheKey,
                                      final ParseCompletion callback, final boolean closeInputStream) {
        if (mContext == null) {
            Log.e(TAG, "在配置 SVGAParser context 前, 无法解析 SVGA 文件。");
            return;
        }
        threadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] bytes = readAsBytes(inputStream);
                    SVGAVideoEntity videoItem = new SVGAVideoEntity(
                            new File(mContext.getCacheDir(), "svga"), bytes.length);
                    invokeCompleteCallback(videoItem, callback, cacheKey);
                } catch (Exception e) {
                    invokeErrorCallback(e, callback, cacheKey);
                } finally {
                    if (closeInputStream) {
                        try {
                            inputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        });
    }

    private static byte[] readAsBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[2048];
        int count;
        while ((count = inputStream.read(buffer, 0, buffer.length)) > 0) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    private void invokeCompleteCallback(final SVGAVideoEntity videoItem, final ParseCompletion callback,
                                        String alias) {
        Log.i(TAG, "================ " + alias + " parser complete ================");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onComplete(videoItem);
                }
            }
        });
    }

    private void invokeErrorCallback(Exception e, final ParseCompletion callback, String alias) {
        Log.e(TAG, "================ " + alias + " parser error ================", e);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public static final class Companion {
        private Companion() {
        }

        public SVGAParser shareParser() {
            return mShareParser;
        }
    }
}
