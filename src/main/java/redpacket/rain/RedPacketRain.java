/*
 * Runs a timed red-packet rain as an overlay on an Activity. start refuses a second run, stores
 * the callback and calls initViews, which inflates the overlay into the content view and attaches
 * a RainPresenter to a TextureView as its surface listener. It also loads the hit sound and starts
 * the countdown. Each touch-down is hit-tested through the presenter; a hit plays the sound and
 * vibrates. When the countdown ends, the presenter is stopped; its listener's onStop calls finish,
 * which posts finishRain to the UI thread and releases the vibrator and sound pool at once.
 * finishRain either notifies the callback or finishes the host activity.
 */
package redpacket.rain;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.braletia.shape.AnsenTextView;
import com.app.model.RuntimeData;
import com.ixveto.giftrain.R;

import java.io.IOException;

import listener.ClickListener;

public class RedPacketRain {

    /**
     * onFinish and onReady must be implemented; onStart and onRainShown default to doing nothing.
     * onReady is called on every hit, before the presenter records it.
     */
    public interface RainCallback {
        void onFinish();

        default void onRainShown() {
        }

        default void onStart() {
        }

        void onReady();
    }

    /* 倒计时定时器，结束时停止红包雨 */
    public CountDownTimer countDownTimer;
    public Activity activity;
    /**
     * Length of the rain in seconds; start replaces the default of 30.
     */
    public int duration = 30;
    /**
     * Set by start and cleared in finishRain, but only while a TextureView is attached.
     */
    public boolean running;
    public ViewGroup contentView;
    public ViewGroup rainView;
    public ImageView closeButton;
    public AnsenTextView countdownText;
    public TextureView textureView;
    public RainPresenter presenter;
    public RainCallback callback;
    public SoundPool soundPool;
    public Vibrator vibrator;
    /**
     * Only the top close button reacts, and it finishes without notifying the callback.
     */
    public ClickListener closeClickListener = new ClickListener() {
        @Override
        public void onNormalClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_close_top) {
                RedPacketRain.this.close();
            }
        }
    };

    public RedPacketRain(Activity activity) {
        this.activity = activity;
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static void stopRain(RedPacketRain packetRain, boolean notify) {
        packetRain.finish(notify);
    }

    /**
     * Returns false, and leaves the current rain alone, while one is already running. The callback
     * must be non-null because onStart is called on it directly, before any view exists.
     */
    public boolean start(int duration, final RainCallback callback) {
        if (running) {
            return false;
        }
        running = true;
        this.duration = duration;
        this.callback = callback;
        callback.onStart();
        initViews();
        return true;
    }

    public static RainPresenter getPresenter(RedPacketRain packetRain) {
        return packetRain.presenter;
    }

    public static RainCallback getCallback(RedPacketRain packetRain) {
        return packetRain.callback;
    }

    /**
     * The timer is cancelled first so that no further ticks write to the countdown text after
     * teardown.
     */
    private void finishRain(Activity host, boolean notify) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (textureView != null) {
            textureView.setVisibility(View.GONE);
            textureView.setSurfaceTextureListener(null);
            contentView.removeView(rainView);
            textureView = null;
            presenter = null;
            running = false;
        }
        // With notify set and a callback present, the callback decides what happens next; in every
        // other case the host activity is finished.
        if (callback != null && notify) {
            callback.onFinish();
        } else {
            host.finish();
        }
    }

    public RainPresenter.Listener presenterListener = new RainPresenter.Listener() {

        @Override
        public void onShow() {
            // Ignores calls that arrive after teardown or while the activity is finishing. The
            // view change is posted to the UI thread.
            if (textureView == null || activity == null || activity.isFinishing()) {
                return;
            }
            activity.runOnUiThread(() -> showCountdown());
        }

        private void showCountdown() {
            textureView.setVisibility(View.VISIBLE);
            callback.onRainShown();
        }

        @Override
        public void onStop(boolean completed) {
            // The completed flag becomes notify, so a completed rain reports onFinish, while an
            // uncompleted one finishes the activity.
            stopRain(RedPacketRain.this, completed);
        }
    };

    public static  Activity getActivity(RedPacketRain packetRain) {
        return packetRain.activity;
    }

    public static TextureView getTextureView(RedPacketRain packetRain) {
        return packetRain.textureView;
    }

    /**
     * Only ACTION_DOWN is hit-tested, using raw screen coordinates. Returning true consumes every
     * event.
     */
    private boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int index = presenter.findHitIndex((int) event.getRawX(), (int) event.getRawY());
            if (index >= 0) {
                onPacketHit(index);
            }
        }
        return true;
    }

    /**
     * Returns early once activity has been cleared, so repeated finish calls do nothing.
     */
    public final void finish(final boolean notify) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // 交给界面线程的任务自己留住 Activity，这里的字段随即清空
        final Activity host = activity;
        host.runOnUiThread(() -> finishRain(host, notify));
        // Clearing the field also makes a later onShow return early.
        activity = null;
        // The vibrator and the sound pool are released here on the calling thread, before the
        // posted teardown runs.
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
        if(soundPool!=null){
            soundPool.release();
            soundPool = null;
        }
    }

    /**
     * Needs a live activity. An existing rainView is reused and not added to the content view
     * again.
     */
    public final void initViews() {
        contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        if (rainView == null) {
            rainView = (ViewGroup) LayoutInflater.from(activity).inflate(
                    R.layout.layout_giftrain_view, null);
            contentView.addView(rainView);
        }

        closeButton = (ImageView)rainView.findViewById(R.id.iv_close_top);
        countdownText = (AnsenTextView)rainView.findViewById(R.id.tv_time_down);
        textureView = (TextureView) rainView.findViewById(R.id.texture_giftrain);

        closeButton.setOnClickListener(closeClickListener);
        textureView.setOnTouchListener((v, event) -> onTouch(v, event));
        // Making the texture non-opaque lets the activity's own content show through behind the
        // packets.
        textureView.setOpaque(false);
        presenter = new RainPresenter(activity.getResources());
        presenter.setListener(presenterListener);
        // The presenter receives the surface callbacks, and its listener is set before it starts
        // so onShow and onStop are not missed.
        textureView.setSurfaceTextureListener(presenter);

        presenter.start();
        initSound();
        // Shows the full duration at once, before the timer's first tick.
        updateCountdown(duration);
        startCountdown();
    }
    public final void startCountdown() {
        // One extra second is added: 30 s gives a 31000 ms timer. Each tick shows
        // millisUntilFinished divided down to whole seconds, so 30999 ms left shows 30.
        countDownTimer = new CountDownTimer((duration + 1) * 1000, 1000L) {
            @Override
            public void onFinish() {
                // Stops the presenter only if finishRain has not already cleared it.
                if (getPresenter(RedPacketRain.this) != null) {
                    getPresenter(RedPacketRain.this).stop();
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                updateCountdown(millisUntilFinished / 1000L);
            }
        }.start();
    }

    public final void onPacketHit(int index) {
        // Hits after teardown are ignored.
        if (presenter == null) {
            return;
        }
        callback.onReady();
        presenter.hitPacket(index);
        // Failures in playback or vibration, including a vibrator that finish has already
        // released, are swallowed so that the hit still counts.
        try {
            playSound();
            vibrator.vibrate(100L);
        } catch (Exception e) {

        }

    }


    public void updateCountdown(long duration) {
       // The prefix before the number is 5 characters long, so the span covers only the digits.
       // With 30 it covers characters 5 to 7, showing "30" in white at 19 dp; flag 33 is
       // Spanned.SPAN_INCLUSIVE_INCLUSIVE.
       SpannableStringBuilder stringBuilder = new SpannableStringBuilder(String.format("倒计时: %ds", duration));
        stringBuilder.setSpan(new ForegroundColorSpan(Color.WHITE), 5,
                String.valueOf(duration).length() + 5, 33);
        stringBuilder.setSpan(new AbsoluteSizeSpan(19, true), 5,
                String.valueOf(duration).length() + 5, 33);
        countdownText.setText(stringBuilder);
    }

    public void close() {
        // With notify false, finishRain finishes the host activity instead of calling onFinish.
        finish(false);
    }

    /**
     * Both values are filled in asynchronously by the sound pool's load listener.
     */
    public int soundId;
    public boolean soundLoaded;

    /**
     * 命中音效：SoundPool 只建一次，命中时播放
     */
    public void initSound() {
        if (soundPool != null) {
            return;
        }
        // From API 21 the builder with audio attributes is used, otherwise the older constructor;
        // both allow 20 streams on the music stream.
        if (Build.VERSION.SDK_INT >= 21) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(20);
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            builder.setAudioAttributes(attrBuilder.build());
            soundPool = builder.build();
        } else {
            soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
        }
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundLoaded = status == 0; // 0表示加载成功
            }
        });
        try {
            AssetManager assetManager = RuntimeData.getInstance().getContext().getAssets();
            //注意：这里的 .mp3 文件放在 assets 目录下
            AssetFileDescriptor afd = assetManager.openFd("redpacket_rain_sonud.mp3");
            // Loading is asynchronous: soundLoaded becomes true only when the listener reports
            // status 0, so hits before then are silent.
            soundId = soundPool.load(afd, 1);
        } catch (IOException e) {
            soundLoaded = false;
        }
    }

    public void playSound() {
        if (soundPool != null && soundLoaded) {
            // Plays at full volume on both channels with priority 1, no loop and normal rate.
            soundPool.play(soundId, 1, 1, 1, 0, 1);
        }
    }

}
