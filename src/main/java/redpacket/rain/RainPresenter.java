package redpacket.rain;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.util.SparseArray;
import android.view.Surface;
import android.view.TextureView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * 红包雨的绘制：在 TextureView 上让红包从顶上落下，点中的红包播爆开的帧后消失
 */
public class RainPresenter implements TextureView.SurfaceTextureListener {
    public static final long FRAME_MS = 30L;
    public static final long SPAWN_MS = 350L;
    /* 正在下落的红包的 type；点中后 type 为 0，播爆开的帧 */
    public static final int TYPE_FALLING = 9;
    public static final int TYPE_BOOM = 0;

    public final Resources resources;
    public final Random random = new Random();
    public final List<RedPacket> packets = new ArrayList<>();
    public final SparseArray<Bitmap> bitmaps = new SparseArray<>();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Listener listener;
    public volatile boolean running;
    public volatile Surface surface;
    public Thread renderThread;
    public int width, height, packetWidth, packetHeight;
    public int nextIndex;
    public boolean shown;
    public long lastSpawn;

    public RainPresenter(Resources resources) {
        this.resources = resources;
        float density = resources.getDisplayMetrics().density;
        packetWidth = (int) (60 * density);
        packetHeight = (int) (75 * density);
        paint.setColor(Color.parseColor("#F2443A"));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        running = true;
        startRender();
    }

    /**
     * 时间到：停下并通知（完成）
     */
    public void stop() {
        boolean wasRunning = running;
        running = false;
        if (wasRunning && listener != null) {
            listener.onStop(true);
        }
    }

    public synchronized int findHitIndex(int x, int y) {
        for (int i = packets.size() - 1; i >= 0; i--) {
            RedPacket packet = packets.get(i);
            if (packet.getType() == TYPE_FALLING && packet.hitTest(x, y, packetWidth, packetHeight)) {
                return packet.getIndex();
            }
        }
        return -1;
    }

    public synchronized void hitPacket(int index) {
        for (RedPacket packet : packets) {
            if (packet.getIndex() == index) {
                packet.setType(TYPE_BOOM);
                return;
            }
        }
    }

    public final synchronized void startRender() {
        if (!running || surface == null || renderThread != null) {
            return;
        }
        renderThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running && surface != null) {
                    long begin = System.currentTimeMillis();
                    step(begin);
                    drawFrame();
                    long cost = System.currentTimeMillis() - begin;
                    if (cost < FRAME_MS) {
                        try {
                            Thread.sleep(FRAME_MS - cost);
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                }
                renderThread = null;
            }
        }, "redpacket-rain");
        renderThread.start();
    }

    public final synchronized void step(long now) {
        if (now - lastSpawn >= SPAWN_MS && width > packetWidth) {
            lastSpawn = now;
            RedPacket packet = new RedPacket(random.nextInt(width - packetWidth), -packetHeight);
            packet.setIndex(nextIndex++);
            packet.setType(TYPE_FALLING);
            packet.setImageRes(RedPacketResources.randomIcon());
            packet.speed = height / 60 + random.nextInt(Math.max(1, height / 60));
            packets.add(packet);
        }
        Iterator<RedPacket> iterator = packets.iterator();
        while (iterator.hasNext()) {
            RedPacket packet = iterator.next();
            if (packet.getType() == TYPE_BOOM) {
                if (packet.addTypeIndex(1) >= RedPacketResources.boomFrames.length) {
                    iterator.remove();
                }
            } else if (packet.moveY(packet.speed) > height) {
                iterator.remove();
            }
        }
    }

    public final void drawFrame() {
        Surface target = surface;
        if (target == null || !target.isValid()) {
            return;
        }
        Canvas canvas;
        try {
            canvas = target.lockCanvas(null);
        } catch (RuntimeException e) {
            return;
        }
        if (canvas == null) {
            return;
        }
        try {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            synchronized (this) {
                for (RedPacket packet : packets) {
                    int res = packet.getType() == TYPE_BOOM && RedPacketResources.boomFrames.length > 0
                            ? RedPacketResources.boomFrames[Math.min(packet.typeIndex, RedPacketResources.boomFrames.length - 1)]
                            : packet.getImageRes();
                    Bitmap bitmap = getBitmap(res);
                    if (bitmap != null) {
                        canvas.drawBitmap(bitmap, null, new android.graphics.Rect(packet.posX, packet.posY,
                                packet.posX + packetWidth, packet.posY + packetHeight), null);
                    } else if (packet.getType() != TYPE_BOOM) {
                        canvas.drawRect(packet.posX, packet.posY, packet.posX + packetWidth, packet.posY + packetHeight, paint);
                    }
                }
            }
        } finally {
            try {
                target.unlockCanvasAndPost(canvas);
            } catch (RuntimeException ignored) {
            }
        }
        if (!shown) {
            shown = true;
            if (listener != null) {
                listener.onShow();
            }
        }
    }

    public final Bitmap getBitmap(int res) {
        if (bitmaps.indexOfKey(res) < 0) {
            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeResource(resources, res);
            } catch (RuntimeException ignored) {
            }
            bitmaps.put(res, bitmap);
        }
        return bitmaps.get(res);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        this.width = width;
        this.height = height;
        surface = new Surface(surfaceTexture);
        startRender();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        running = false;
        Surface old = surface;
        surface = null;
        if (old != null) {
            old.release();
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    public interface Listener {
        void onShow();

        void onStop(boolean completed);
    }
}
