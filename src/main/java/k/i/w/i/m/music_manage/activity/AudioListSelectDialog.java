/*
 * Shows a full-screen bottom dialog that scans the device for audio longer than 20 seconds, lists
 * it for selection, and saves the chosen tracks, at most ten, as JSON in shared preferences. The
 * constructor reads the previously saved list into a path-keyed map and starts the first scan.
 * scanLocalMusic loads media folders through TaskRunner and fills musicList, then loadMusicData
 * hands that same list to the adapter on the main thread. Confirming checks the ten-track limit,
 * trims musicList, saves it and, after a short delay, passes it to the SelectCallback. Dismissing
 * clears the callback, so setCallback must be called again before the next confirm.
 */
package k.i.w.i.m.music_manage.activity;

import adapter.FamilyRoomView;

import listener.ClickListener;

import util.StoragePathMode;

import app.dialog.CoreDialog;

import executor.AppExecutors;

import json.JsonConverter;

import loader.MediaFolderLoader;

import task.TaskRunner;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.LocalMusic;
import com.app.util.MusicManageUtil;
import com.app.util.SPManager;
import com.app.util.SPUtilKeyManage;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.LocalMediaFolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import k.i.w.i.m.music_manage.R;

public class AudioListSelectDialog extends CoreDialog {
    public List<LocalMusic> musicList;
    public RecyclerView recyclerView;
    public FamilyRoomView adapter;
    /**
     * Tracks saved by an earlier confirm, keyed by file path. It is filled once in the
     * constructor, and onConfirm and removeUnselected use it to tell which scanned tracks are
     * already stored.
     */
    public HashMap<String, LocalMusic> savedMusicMap;
    public SelectCallback callback;
    /**
     * True until the first scan result after construction or show() arrives. That result resets
     * the selection to the first row, while later rescans show a completion toast instead.
     */
    public boolean pendingScan = true;

    public AudioListSelectDialog(Context context) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_music_list);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        // With back and outside taps disabled, only the top-left button or a confirm closes the
        // dialog.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        musicList = new ArrayList<>();
        savedMusicMap = new HashMap<>();
        recyclerView = findViewById(R.id.recyclerview);
        adapter = new FamilyRoomView();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        List<LocalMusic> saved = MusicManageUtil.Companion.getInstance().getMusicFormSP();
        if (saved != null) {
            for (LocalMusic music : saved) {
                savedMusicMap.put(music.getPath(), music);
            }
        }

        findViewById(R.id.view_top_left).setOnClickListener(clickListener);
        findViewById(R.id.view_top_right).setOnClickListener(clickListener);
        findViewById(R.id.tv_confirm).setOnClickListener(clickListener);
        loadMusicData();
    }

    public void setCallback(SelectCallback callback) {
        this.callback = callback;
    }

    public void scanLocalMusic(final RequestDataCallback<List<LocalMusic>> callback) {
        // Cleared before the background load starts, so the list stays empty until onResult
        // refills it.
        musicList.clear();

        final PictureSelectionConfig config = PictureSelectionConfig.getCleanInstance();
        config.chooseMode = 3;
        TaskRunner.runAsync(new TaskRunner.Task<List<LocalMediaFolder>>() {
            @Override
            public List<LocalMediaFolder> doInBackground() {
                return new MediaFolderLoader(RuntimeData.getInstance().getContext(),
                        config).loadAllFolders();
            }

            @Override
            public void onResult(List<LocalMediaFolder> folders) {
                if (folders != null && folders.size() > 0) {
                    // Only the first folder's entries are listed.
                    LocalMediaFolder folder = folders.get(0);
                    // With no callback the scanned entries are dropped and the empty view is left
                    // as it is.
                    if (callback != null) {
                        boolean out = StoragePathMode.useAlternatePath();
                        List<LocalMedia> list = folder.getData();
                        for (LocalMedia localMedia : list) {
                            // skip audio of 20 seconds or less
                            if (localMedia.getDuration() <= 20000) {
                                continue;
                            }
                            // In alternate path mode the path prefers getAndroidQToPath and falls
                            // back to getRealPath when that is empty.
                            if (out == true) {
                                if (!TextUtils.isEmpty(localMedia.getAndroidQToPath())) {
                                    localMedia.setPath(localMedia.getAndroidQToPath());
                                } else {
                                    localMedia.setPath(localMedia.getRealPath());
                                }
                            }
                            musicList.add(new LocalMusic(localMedia.getFileName(), localMedia.getDuration(),
                                    localMedia.getPath()));
                        }
                        callback.dataCallback(musicList);
                        findViewById(R.id.tv_empty).setVisibility(View.GONE);
                    }
                } else {
                    showToast("手机上没有扫描到可以用的音乐哦～");
                    findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public synchronized void dismiss() {
        super.dismiss();
        if (adapter != null) {
            // Resets the highlighted row so a reopened dialog starts from the first entry.
            adapter.setSelectPosition(0);
        }
        // Clearing the callback also stops a delayed confirm that is still pending from firing
        // after dismissal.
        this.callback = null;
    }

    public final void loadMusicData() {
        scanLocalMusic(new RequestDataCallback<List<LocalMusic>>() {
            @Override
            public void dataCallback(final List<LocalMusic> musics) {
                if (adapter != null && musics != null) {
                    AppExecutors.getInstance().mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (!pendingScan) {
                                showToast("扫描完成");
                            } else {
                                adapter.setSelectPosition(0);
                            }
                            pendingScan = false;
                            // musics is the same musicList object that scanLocalMusic filled, so
                            // the adapter and onConfirm work on one list.
                            adapter.setData(musics);
                        }
                    });
                }
            }
        });
    }

    public void onConfirm() {
        if (callback != null) {
            int selectNum = 0;
            if (adapter != null) {
                selectNum = adapter.getSelectedCount();
            }
            // Rejects more than ten selected tracks, with a toast saying the list stores at most
            // ten songs.
            if (selectNum > 10) {
                showToast("列表最大储存10首音乐");
                return;
            }

            // Counts selected tracks that are already saved, so they are not counted twice below.
            int count = 0;
            for (LocalMusic music : musicList) {
                if (music.isSelect() == true && savedMusicMap.containsKey(music.getPath())) {
                    count++;
                }
            }

            // Counts the union of saved and selected tracks. For 8 saved and 4 selected, of which
            // 2 are saved, 8 - 2 + 4 = 10 passes, while one more new selection gives 11 and is
            // rejected.
            if (savedMusicMap.size()  - count + selectNum > 10){
                showToast("列表最大储存10首音乐");
                return;
            }

            // musicList keeps the selected tracks plus the unselected ones already saved. Saved
            // tracks that the latest scan did not find are not in musicList, so they are not
            // written.
            removeUnselected();
            String json = JsonConverter.toJSONString(musicList);
            SPManager.getInstance().putString(SPUtilKeyManage.getUserKey("_MUSIC_DATA"), json);
            // The callback is checked again after the 500 ms delay because dismiss() may have
            // cleared it in the meantime.
            findViewById(R.id.tv_confirm).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onSelected(musicList);
                        dismiss();
                    }
                }
            }, 500);

        }
    }

    @Override
    public synchronized void show() {
        super.show();
        // Set after super.show() so the next scan result resets the selection instead of showing a
        // toast.
        this.pendingScan = true;
    }

    public ClickListener clickListener = new ClickListener() {

        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                dismiss();
            } else if (v.getId() == R.id.view_top_right) {
                loadMusicData();
            } else if (v.getId() == R.id.tv_confirm) {
                onConfirm();
            }
        }
    };

    /**
     * Removes entries in place through the iterator, so the list object already given to the
     * adapter shrinks too, and returns that same list.
     */
    public final List<LocalMusic> removeUnselected(){
        Iterator<LocalMusic> iter = musicList.iterator();
        while (iter.hasNext()) {
            LocalMusic localMusic = iter.next();
            if (localMusic.isSelect() == false && !savedMusicMap.containsKey(localMusic.getPath())) {
                iter.remove();
            }
        }
        return musicList;
    }

    public interface SelectCallback {
        void onSelected(List<LocalMusic> musics);
    }
}
