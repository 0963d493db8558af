package loader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.LocalMediaFolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步扫描手机上的音频：一个“全部音频”文件夹
 */
public class MediaFolderLoader {
    public Context context;
    public PictureSelectionConfig config;

    public MediaFolderLoader(Context context, PictureSelectionConfig config) {
        this.context = context;
        this.config = config;
    }

    public List<LocalMediaFolder> loadAllFolders() {
        List<LocalMediaFolder> folders = new ArrayList<>();
        List<LocalMedia> medias = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        String[] projection = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.MIME_TYPE};
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                    MediaStore.Audio.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                LocalMedia media = new LocalMedia();
                String path = cursor.getString(0);
                media.setPath(path);
                media.setRealPath(path);
                media.setFileName(cursor.getString(1));
                media.setDuration(cursor.getLong(2));
                media.setMimeType(cursor.getString(3));
                media.setChooseModel(config == null ? 3 : config.chooseMode);
                medias.add(media);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (!medias.isEmpty()) {
            LocalMediaFolder folder = new LocalMediaFolder();
            folder.setName("全部音频");
            folder.setImageNum(medias.size());
            folder.setData(medias);
            folders.add(folder);
        }
        return folders;
    }
}
