/*
 * Holds the album list behind the album grid and drives its network calls. loadAlbums fills the
 * list and records the starting id string, uploadLocalImages sends locally picked images on a
 * background thread, and deleteAlbum removes one entry either locally or through the server.
 * buildSelectedIds turns the current list into a comma-joined id string, which saveAlbums sends
 * and isChanged compares with the string captured at load. The adapter reads and reorders the same
 * albums list, so list order is the saved order.
 */
package app.album;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import c.m.album.R;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AlbumListP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.Album;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.List;

import app.bridge.ApiLocator;
import app.bridge.ProfileApi;
import app.image.BasePresenter;
import app.view.BaseView;

public class AlbumPresenter extends BasePresenter {

    public AlbumView view;
    /**
     * Shared with the adapter, which reorders it in place; entries without an id are local picks
     * not yet uploaded.
     */
    public List<Album> albums;
    public AlbumListP albumList;
    public ProfileApi albumModel;
    /**
     * selectedIds is the most recently built id string; originalIds is the one built right after a
     * successful load.
     */
    public String selectedIds;
    public String originalIds;

    public AlbumPresenter(AlbumView view) {
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1://上传图片成功
                        AlbumPresenter.this.view.showToast(R.string.upload_success);
                        AlbumPresenter.this.view.requestDataFinish();
                        AlbumPresenter.this.view.setEmptyState(albums.isEmpty());
                        break;
                    default:
                        break;
                }
            }
        };
        this.view = view;
        albumList = new AlbumListP();
        this.albums = new ArrayList<>();
        albumModel = ApiLocator.getAccountApi();
    }

    public List<Album> getAlbums() {
        return albums;
    }

    /**
     * Falls back to 6 until a list response supplies a positive max_album_num.
     */
    public int  getMaxAlbumNum(){
        if (albumList == null || albumList.getMax_album_num() <= 0) {
            return 6;
        }
        return  albumList.getMax_album_num();
    }

    public Album getAlbum(int position){
        return albums.get(position);
    }

    /**
     * Ids are joined in list order with commas, and albums with an empty id are skipped. Example:
     * ids 12, 34 and 56 give "12,34,56". A null list yields an empty string.
     */
    public String buildSelectedIds() {
        StringBuilder builder = new StringBuilder("");
        if (albums == null) {
            selectedIds = builder.toString();
            return selectedIds;
        }
        for (int i = 0; i < albums.size(); i++) {
            Album album = albums.get(i);
            if (TextUtils.isEmpty(album.getId())) {//如果为空，表示本地还没上传，不需要保存
                continue;
            }
            builder.append(album.getId());
            if (i != albums.size() - 1) {
                builder.append(",");
            }
        }
        selectedIds = builder.toString();
        return selectedIds;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void uploadLocalImages()
    {
        view.showProgress(R.string.loading,false,true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread. Each selected album is uploaded from its local
                // file_url; when an upload returns an empty url, that album gets no id and
                // buildSelectedIds skips it.
                List<Album> selectImage = getSelectedAlbums();
                MLog.i("applog", "selectImage.size:" + selectImage.size());
                for (int i = 0; i < selectImage.size(); i++) {
                    Album album = selectImage.get(i);
                    String url = ApiLocator.getMediaApi().uploadFile(album.getFile_url(), "album");
                    if (TextUtils.isEmpty(url)) {
                        MLog.i("applog", "阿里云上传失败");
                        continue;
                    }
                    bindUploadedImage(url, album);
                }
                // Ids are rebuilt only after every upload has been tried, so the save sends the
                // new server ids together with those already present.
                buildSelectedIds();
                saveAlbums();
            }
        }).start();
    }

    public final void bindUploadedImage(String url, Album album) {
        // Registers the uploaded url through getAlbumSync on the calling worker thread. On error 0
        // the album stops being a local pick and is given status 0, which the adapter shows with
        // the review badge. The id is set only when the response lists at least one album.
        AlbumListP mediaListP = albumModel.getAlbumSync(url);
        if (mediaListP != null && mediaListP.getError() == 0) {
            album.setSelected(false);
            album.setStatus(0);//待审核地
            if (mediaListP.getAlbums() != null && mediaListP.getAlbums().size() > 0) {//上传返回唯一ID，表示上传成功
                album.setId(mediaListP.getAlbums().get(0).getId());
            }
        }
    }

    public void saveAlbums() {
        // Sends the current selectedIds, so buildSelectedIds must run first; the progress
        // indicator is closed before the result is checked.
        albumModel.followUser(selectedIds, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol protocol) {
                view.requestDataFinish();
                if (!checkResult(protocol, true)) {
                    return;
                }
                view.showToast(protocol.getError_reason());
            }
        });
    }

    public void deleteAlbum(final int position) {
        view.showProgress();
        // Selected albums are local picks that are not yet on the server, so they are removed from
        // the list without a request.
        if (getAlbum(position).isSelected()) {
            view.requestDataFinish();
            albums.remove(position);
            view.setEmptyState(albums.isEmpty());
        } else {
            albumModel.changePassword(getAlbum(position).getId(), new RequestDataCallback<GeneralResultP>() {
                @Override
                public void dataCallback(GeneralResultP protocol) {
                    view.requestDataFinish();
                    if (!checkResult(protocol, true)) {
                        return;
                    }
                    if (protocol.getError() != 0) {
                        view.showToast(protocol.getError_reason());
                        return;
                    }

                    // The list may have changed while the request ran, so the position is
                    // bounds-checked before removing; the id string is rebuilt only when something
                    // was removed.
                    if (position < albums.size()) {
                        albums.remove(position);
                        buildSelectedIds();
                    }
                    view.setEmptyState(albums.isEmpty());
                }
            });
        }
    }

    public void loadAlbums(){
        view.showProgress();
        // Appends to the existing list rather than replacing it; the id string built here becomes
        // originalIds, the baseline that isChanged compares against.
        albumModel.loadAlbum("", new RequestDataCallback<AlbumListP>(false,true){
            @Override
            public void dataCallback(AlbumListP albumP) {
                view.requestDataFinish();
                if (!checkResult(albumP, true)) {
                    return;
                }
                if (albumP.getError() != 0) {
                    view.showToast(albumP.getError_reason());
                    return;
                }
                albumList = albumP;
                if (albumP.getAlbums() != null) {
                    albums.addAll(albumP.getAlbums());
                    originalIds=buildSelectedIds();
                }
                view.setEmptyState(albums.isEmpty());
            }
        });
    }

    public void handleItemClick(int position) {
        view.onItemClick(position);
    }

    /**
     * True once a drag, upload or delete has rebuilt selectedIds into something other than the
     * loaded string; TextUtils.equals treats two nulls as equal.
     */
    public boolean isChanged(){
        return !TextUtils.equals(originalIds,selectedIds);
    }

    /**
     * Collects, in list order, the albums flagged as selected, which are the local picks waiting
     * for upload.
     */
    public List<Album> getSelectedAlbums(){
        List<Album>  selectImage=new ArrayList<>();
        for(int i=0;i<getAlbums().size();i++){
            Album album=getAlbum(i);
            if (album.isSelected()){
                selectImage.add(album);
            }
        }
        return selectImage;
    }
}
