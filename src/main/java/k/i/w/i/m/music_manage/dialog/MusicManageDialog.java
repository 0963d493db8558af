/*
 * A bottom dialog that shows the saved local music list and drives the player held by the
 * MusicManageUtil singleton: play and pause, play mode, volume and seeking. show() creates a
 * Handler, registers the dialog as the singleton's status callback, reloads the list from stored
 * preferences and highlights the playing entry. dismiss() clears that callback and drops the
 * Handler. The status callbacks (onMusicPlay, onMusicPaused, onMusicStop, onMusicError) update the
 * UI. Between reports, a runnable that reposts itself advances the shown position. currentPosition
 * and duration are shared by that runnable, the progress bar listener and computeProgress. They
 * are treated as milliseconds, since each 200 ms tick adds 200 and the display divides by 1000.
 */
package k.i.w.i.m.music_manage.dialog;

import music.local.LocalMusicAdapter;

import app.dialog.BaseDialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.manager.VideoManager;

import com.braletia.shape.AnsenImageView;
import com.app.model.protocol.bean.LocalMusic;
import com.app.util.BaseUtil;
import com.app.util.MLog;
import com.app.util.MusicManageUtil;

import java.util.List;
import java.util.Objects;

import k.i.w.i.m.music_manage.R;
import k.i.w.i.m.music_manage.activity.AudioListSelectDialog;

import permission.PermissionCallback;
import permission.PermissionItem;
import permission.PermissionRequester;

/**
 * 类描述：音乐管理弹框
 */
public final class MusicManageDialog extends BaseDialog implements MusicManageUtil.AudioStatusChange {

    /**
     * Created in initView; callers null-check it because status callbacks may reach the dialog
     * before or outside the view setup.
     */
    public LocalMusicAdapter adapter;
    public RecyclerView musicRecycler;
    public ImageView listButton;
    public TextView editText;
    public ImageView playButton;

    public SeekBar volumeSeekBar;
    public SeekBar progressSeekBar;
    public AnsenImageView volumeMinIcon;

    public TextView positionText;

    public TextView maxTimeText;

    public ImageView playModeButton;
    /**
     * Created in show() and set to null in releaseCallbacks(); once it is null, progressUpdater
     * stops rescheduling itself.
     */
    public Handler handler;
    /**
     * True while the user drags the progress bar, so the ticker keeps counting but does not fight
     * the drag by moving the thumb.
     */
    public boolean seeking;
    public int currentPosition;
    public int duration;

    /**
     * Estimates playback position locally instead of asking the player on every tick. Example:
     * with duration 120000 and a bar max of 100, each tick adds 200 ms, which moves the bar by
     * about one step every 6 ticks.
     */
    public final Runnable progressUpdater = new Runnable() {
        @Override public void run() {
            currentPosition += 200;

            if (!seeking) {
                // When the estimate reaches or passes the end of the bar, the local count may have
                // drifted, so the real mixing position is read back before drawing.
                if (computeProgress() >= progressSeekBar.getMax()) {
                    currentPosition = VideoManager.getInstance().getMixingPosition();
                }
                progressSeekBar.setProgress(computeProgress());
                positionText.setText(BaseUtil.getDuration((long) currentPosition / 1000));
            }

            // The tick reposts itself only while a Handler exists. removeCallbacks elsewhere
            // cancels the pending post.
            if (handler != null) {
                handler.postDelayed(this, 200);
            }
        }
    };

    /**
     * Adapter positions are used as indexes into the singleton's list. A stale index throws, and
     * that exception is caught and logged so the click does nothing.
     */
    public final LocalMusicAdapter.MusicActionListener adapterListener = new LocalMusicAdapter.MusicActionListener() {
        @Override public void onPlay(int position) {
            try {
                playMusic2(MusicManageUtil.Companion.getInstance().getLocalMusics().get(position));
            } catch (Exception e) {
                MLog.d("mmdebug", "playClick" + e);
            }
        }

        @Override public void onDelete(int position) {
            removeLocalMusic(position);
        }
    };

    public MusicManageDialog(@NonNull Context context) {
        super(context, R.style.bottom_dialog, Gravity.BOTTOM, -1, -2);
    }

    public final void playMusic2(LocalMusic music) {
        MusicManageUtil.Companion.getInstance().playMusic(music);
    }

    /**
     * Out-of-range positions are ignored. A removal is saved to preferences at once, and the list
     * stays in edit mode with the adapter reloaded. Playback is then fixed using the playing
     * position the singleton reports after removal. Example: list [A,B,C] with 1 playing; removing
     * index 1 leaves [A,C], and 1 < 2, so C plays. With 2 playing, removing index 2 leaves [A,B],
     * and 2 >= 2 wraps to A.
     */
    public final void removeLocalMusic(int position) {
        MusicManageUtil musicManageUtil = MusicManageUtil.Companion.getInstance();
        MLog.d("mmdebug",
            "removeLocalSP position = " + position + "  / getLocalMusics().size = " + musicManageUtil.getLocalMusics().size());
        List<LocalMusic> localMusics = musicManageUtil.getLocalMusics();
        if (position < localMusics.size()) {
            localMusics.remove(position);
            musicManageUtil.setLocalMusics(localMusics);
            musicManageUtil.putMusicToSP();
            setEditMode(true);
            MLog.d("mmdebug",
                "removeLocalSP position = "
                    + position
                    + "  / ,playingMusicPosition = "
                    + musicManageUtil.getPlayingMusicPosition());
            // An emptied list stops playback entirely (see the outer else).
            if (localMusics.size() > 0) {
                if (position > musicManageUtil.getPlayingMusicPosition()) {
                    // 删除的是当前播放之后的歌曲，无需处理
                } else if (position == musicManageUtil.getPlayingMusicPosition()) {
                    if (musicManageUtil.getPlayingMusicPosition() >= localMusics.size()) {
                        if (adapter != null) adapter.setPlayingPosition(0);
                        playMusic2(localMusics.get(0));
                    } else {
                        if (adapter != null) {
                            adapter.setPlayingPosition(musicManageUtil.getPlayingMusicPosition());
                        }
                        playMusic2(localMusics.get(musicManageUtil.getPlayingMusicPosition()));
                    }
                } else if (localMusics.size() < 1) {
                    MusicManageUtil.Companion.getInstance().stopMusic();
                } else {
                    // An earlier entry was removed. If the reported playing index is 0, the first
                    // track is restarted. Otherwise the highlight moves up by one to follow the
                    // same song.
                    if (musicManageUtil.getPlayingMusicPosition() < 1) {
                        playMusic2(localMusics.get(0));
                    } else if (adapter != null) {
                        adapter.setPlayingPosition(musicManageUtil.getPlayingMusicPosition() - 1);
                    }
                }
            } else {
                MusicManageUtil.Companion.getInstance().stopMusic();
            }
        }
    }

    public final void updatePlayIcon(boolean isPlaying) {
        if (isPlaying) {
            playButton.setImageResource(R.mipmap.icon_music_is_start);
        } else {
            playButton.setImageResource(R.mipmap.icon_music_is_stop);
        }
    }

    @Override public int getLayoutId() {
        return R.layout.dialog_music_manage;
    }

    /**
     * Binds the views and attaches a vertical list backed by a new LocalMusicAdapter wired to
     * adapterListener.
     */
    @Override public void initView() {
        super.initView();
        volumeMinIcon = findViewById(R.id.iv_volume_min);
        TextView emptyText = findViewById(R.id.tv_empty);
        editText = findViewById(R.id.tv_edit);
        musicRecycler = findViewById(R.id.rv_musics);
        positionText = findViewById(R.id.tv_count_time);
        listButton = findViewById(R.id.iv_list);
        playButton = findViewById(R.id.iv_change_play);
        maxTimeText = findViewById(R.id.tv_max_time);
        playModeButton = findViewById(R.id.iv_play_model);
        AnsenImageView volumeMaxIcon = findViewById(R.id.iv_volume_max);
        volumeSeekBar = findViewById(R.id.pb_play_volume);
        progressSeekBar = findViewById(R.id.pb_play_progress);


        musicRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new LocalMusicAdapter();
        adapter.setActionListener(adapterListener);
        musicRecycler.setAdapter(adapter);

        // The minimum-volume icon's selected state marks a nonzero volume. The same rule is
        // applied again in the volume listener.
        volumeMinIcon.setSelected(volumeSeekBar.getProgress() > 0);
    }

    @Override public void addViewAction() {
        super.addViewAction();
        editText.setOnClickListener(new View.OnClickListener() {

            // Only toggles the adapter's edit flag and redraws. Unlike setEditMode, it does not
            // reload the music list.
            @Override public void onClick(View v) {
                if (adapter != null) {
                    adapter.setEditMode(!adapter.isEditMode());
                    adapter.notifyDataSetChanged();
                }
            }
        });

        listButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The selection dialog opens only after permission is granted. Denial and forced
                // denial leave the dialog unchanged.
                PermissionRequester.get()
                    .requestPermission(new PermissionCallback() {

                        @Override
                        public void onPermissionsGranted(int requestCode) {
                            AudioListSelectDialog dialog = new AudioListSelectDialog(getContext());
                            dialog.setCallback(new AudioListSelectDialog.SelectCallback() {
                                @Override
                                public void onSelected(List<LocalMusic> selectedItems) {
                                    // The selection replaces the whole list. The playing track is
                                    // found again by path so its highlight follows it to its new
                                    // index. If it is no longer in the list, the highlight is not
                                    // changed here.
                                    MusicManageUtil.Companion.getInstance().setLocalMusics(selectedItems);
                                    int i = 0;
                                    for (LocalMusic music : MusicManageUtil.Companion.getInstance().getLocalMusics()) {
                                        LocalMusic playingMusic = MusicManageUtil.Companion.getInstance().getPlayingMusic();
                                        if (Objects.equals(music.getPath(), playingMusic != null ? playingMusic.getPath() : null)) {
                                            if (adapter != null) adapter.setPlayingPosition(i);
                                        }
                                        i++;
                                    }
                                    // Leaves edit mode and reloads the adapter from the new list.
                                    MusicManageDialog.this.exitEditMode();
                                }
                            });
                            dialog.show();
                        }

                        @Override
                        public void onPermissionsDenied(int requestCode, List<PermissionItem> list) {

                        }

                        @Override
                        public void onForceDenied(int requestCode) {

                        }
                    }, true);
            }
        });

        // 音量进度变化
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic changes, such as the one in onMusicPlay, update the icon here. User
                // drags update it only on release.
                if (!fromUser) {
                    volumeMinIcon.setSelected(seekBar.getProgress() > 0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                MLog.d("mmdebug", "pbVolume onStopTrackingTouch");
                // Volume is applied to both the singleton and VideoManager only when the thumb is
                // released, not during the drag.
                MusicManageUtil.Companion.getInstance().setVolume(seekBar.getProgress());
                MLog.d("mmdebug", "seekBar.progress =" + seekBar.getProgress() + "}");
                VideoManager.getInstance().adjustMixingVolume(seekBar.getProgress());

                volumeMinIcon.setSelected(seekBar.getProgress() > 0);
            }
        });

        // 播放进度调整
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
            }

            @Override public void onStopTrackingTouch(SeekBar seekBar) {
                seeking = false;
                // The bar value is mapped back to a position. Example: duration 200000, progress
                // 50 and max 100 give 100000. With duration 0 the result is 0 and the bar snaps
                // back to 0.
                currentPosition = duration * seekBar.getProgress() / seekBar.getMax();
                if (duration != 0) {
                    // Computed in double before the cast to int.
                    VideoManager.getInstance().setMixingPosition((int) ((double) seekBar.getProgress() * duration / seekBar.getMax()));
                } else {
                    seekBar.setProgress(0);
                }
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                MusicManageUtil musicManageUtil = MusicManageUtil.Companion.getInstance();
                // When the player is neither playing nor paused, the click does nothing. The icon
                // is set at once rather than waiting for a status callback.
                if (musicManageUtil.isPlaying()) {
                    musicManageUtil.pauseMusic();
                    playButton.setImageResource(R.mipmap.icon_music_is_stop);
                } else if (musicManageUtil.isPaused()) {
                    musicManageUtil.resumeMusic();
                    playButton.setImageResource(R.mipmap.icon_music_is_start);
                }
            }
        });

        playModeButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                MusicManageUtil musicManageUtil = MusicManageUtil.Companion.getInstance();
                // Toggles between the two modes. The icon set shows the mode being switched to.
                if (musicManageUtil.isOrderCycle()) {
                    playModeButton.setImageResource(R.mipmap.icon_music_cycle_play);
                    musicManageUtil.setSingleCycle();
                } else {
                    playModeButton.setImageResource(R.mipmap.icon_music_order_play);
                    musicManageUtil.setOrderCycle();
                }
            }
        });
    }

    /**
     * Clears the highlight, zeroes position and duration, blanks both time labels and cancels the
     * pending tick. It is used on errors and on stops that request a reset.
     */
    public final void resetPlayerUi() {
        if (adapter != null) {
            adapter.resetPosition();
        }
        if (adapter != null) adapter.notifyDataSetChanged();
        progressSeekBar.setProgress(0);
        currentPosition = 0;
        duration = 0;
        maxTimeText.setText(BaseUtil.getDuration(0L));
        positionText.setText(BaseUtil.getDuration(0L));
        if (handler != null) {
            handler.removeCallbacks(progressUpdater);
        }
    }

    public final void stopProgressUpdates() {
        if (handler != null) {
            handler.removeCallbacks(progressUpdater);
        }
    }

    /**
     * Setting the Handler to null also stops a tick that is already running from reposting itself,
     * because run() checks the Handler before reposting.
     */
    public final void releaseCallbacks() {
        MusicManageUtil.Companion.getInstance().setCallback(null);
        if (handler != null) {
            handler.removeCallbacks(progressUpdater);
        }
        handler = null;
    }

    public final void exitEditMode() {
        setEditMode(false);
    }

    /**
     * Also reloads the adapter's music data, which is why exitEditMode refreshes the list.
     */
    public final void setEditMode(boolean edit) {
        if (adapter != null) {
            adapter.setEditMode(edit);
            adapter.reloadMusics();
        }
    }

    /**
     * Maps the position onto the bar range. Example: currentPosition 30000, duration 120000 and
     * max 100 give 25. A zero duration returns 0 to avoid dividing by zero.
     */
    public final int computeProgress() {
        if (duration == 0) {
            return 0;
        }
        return (int)((double)currentPosition / duration * progressSeekBar.getMax());
    }

    @Override public void dismiss() {
        super.dismiss();
        // Unregistering after super.dismiss() stops later player events from touching the
        // dismissed views.
        releaseCallbacks();

    }

    // ---------------------MusicManageUtil.AudioStatusChange---------------------
    @Override
    public void onAutoPlay(int i) {
        // The interface's default behaviour runs first, then the list highlights the auto-advanced
        // track.
        MusicManageUtil.AudioStatusChange.DefaultImpls.onAutoPlay(this, i);
        if (adapter == null) return;
        adapter.setPlayingPosition(i);
    }

    @Override
    public void onMusicError() {
        // Stops the ticker before the reset, so a pending tick cannot redraw stale progress after
        // the UI is zeroed.
        stopProgressUpdates();
        resetPlayerUi();
        updatePlayIcon(false);
        showToast("播放失败");
    }

    @Override
    public void onMusicListChange(List<LocalMusic> list) {
        MusicManageUtil.AudioStatusChange.DefaultImpls.onMusicListChange(this, list);
        // Edit is enabled and shown dark only when the list has entries. An empty or null list
        // greys it out and makes it unclickable.
        if (list != null && !list.isEmpty()) {
            editText.setClickable(true);
            editText.setTextColor(Color.parseColor("#333333"));
        } else {
            editText.setClickable(false);
            editText.setTextColor(Color.parseColor("#999999"));
        }
    }

    @Override
    public void onMusicPaused() {
        // The ticker stops but currentPosition is kept, so the bar stays where playback paused.
        stopProgressUpdates();
        updatePlayIcon(false);
    }

    @Override
    public void onMusicPlay(int currentPosition, int duration) {
        // Resynchronises the local estimate with the position the player reports.
        this.currentPosition = currentPosition;
        this.duration = duration;
        progressSeekBar.setProgress(computeProgress());
        // Any pending tick is removed before posting a new one. Otherwise two tickers would each
        // add 200 and the position would advance twice as fast.
        if (handler != null) {
            handler.removeCallbacks(progressUpdater);
        }
        if (handler != null) {
            handler.post(progressUpdater);
        }
        LocalMusic music = MusicManageUtil.Companion.getInstance().getPlayingMusic();
        if (music != null) {
            // The total-time label uses the playing track's own duration, not the duration
            // argument.
            maxTimeText.setText(BaseUtil.getDuration(music.getDuration() / 1000));
        }
        // A programmatic change, so the volume listener updates the minimum-volume icon through
        // its fromUser == false branch.
        volumeSeekBar.setProgress(MusicManageUtil.Companion.getInstance().getVolume());
        updatePlayIcon(true);
    }

    @Override
    public void onMusicStop(boolean isReset) {
        updatePlayIcon(false);
        // A reset clears the progress UI. Otherwise only the highlight is resynchronised to the
        // singleton's playing position.
        if (isReset) {
            resetPlayerUi();
        } else {
            if (adapter != null) adapter.setPlayingPosition(MusicManageUtil.Companion.getInstance().getPlayingMusicPosition());
        }
    }

    @Override
    public void show() {
        super.show();
        // Reopening the dialog reuses the existing Handler and cancels any pending tick. A first
        // show, or a show after dismiss, creates a new one.
        if (handler != null) {
            handler.removeCallbacks(progressUpdater);
        } else {
            handler = new Handler();
        }

        MusicManageUtil util = MusicManageUtil.Companion.getInstance();
        util.setCallback(this);
        util.setLocalMusics(util.getMusicFormSP());
        // A playing position of -1 gets no highlight and just redraws the list.
        if (util.getPlayingMusicPosition() != -1) {
            if (adapter != null) {
                adapter.setPlayingPosition(util.getPlayingMusicPosition());
            }
        } else {
            if (adapter != null) adapter.notifyDataSetChanged();
        }
        // Passes the singleton's stored state and reason back into agoraStatus, so the callbacks
        // above refresh the UI for the current playback.
        util.agoraStatus(56, util.getCurrentState(), util.getCurrentReason());
        // Every show starts outside edit mode, with the adapter reloaded from the list just
        // loaded.
        exitEditMode();
    }
}
