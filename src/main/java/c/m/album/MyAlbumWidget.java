package c.m.album;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.Album;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

import app.album.AlbumAdapter;
import app.album.AlbumPresenter;
import app.album.AlbumView;
import app.image.BasePresenter2;

/**
 * 我的相册：4 列宫格，末尾加号添加，点图片删除，长按拖动排序，保存时上传本地图片
 */
public class MyAlbumWidget extends BaseWidget implements AlbumView {
    public AlbumPresenter presenter;
    public AlbumAdapter adapter;
    public RecyclerView recyclerView;

    public MyAlbumWidget(Context context) {
        super(context);
    }

    public MyAlbumWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyAlbumWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new AlbumPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_my_album);
        recyclerView = (RecyclerView) findViewById(R.id.rv_album);
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        adapter = new AlbumAdapter(presenter);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setAdapter(adapter);
        //长按拖动排序（加号不参与）
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0) {
            @Override
            public int getMovementFlags(RecyclerView rv, RecyclerView.ViewHolder holder) {
                if (holder.getAdapterPosition() >= presenter.getAlbums().size()) {
                    return 0;
                }
                return super.getMovementFlags(rv, holder);
            }

            @Override
            public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                if (to.getAdapterPosition() >= presenter.getAlbums().size()) {
                    return false;
                }
                adapter.onItemMove(from.getAdapterPosition(), to.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
            }
        }).attachToRecyclerView(recyclerView);
        presenter.loadAlbums();
    }

    @Override
    public void onItemClick(int position) {
        if (position >= presenter.getAlbums().size()) {
            int remain = presenter.getMaxAlbumNum() - presenter.getAlbums().size();
            if (remain > 0) {
                PictureSelectUtil.selectImage(remain, true, false);
            }
            return;
        }
        new AlertDialog.Builder(getActivity())
                .setItems(new String[]{"删除"}, (dialog, which) -> presenter.deleteAlbum(position))
                .show();
    }

    @Override
    public void setEmptyState(boolean isEmpty) {
        adapter.notifyDataSetChanged();
        setVisibility(R.id.tv_album_empty, isEmpty);
    }

    //保存：有本地图片先上传，否则有改动就保存顺序
    public void saveAlbums() {
        if (!presenter.getSelectedAlbums().isEmpty()) {
            presenter.uploadLocalImages();
        } else {
            presenter.buildSelectedIds();
            if (presenter.isChanged()) {
                presenter.saveAlbums();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 15 || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        List<LocalMedia> medias = PictureSelectUtil.getSelectResult(data);
        if (medias == null) {
            return;
        }
        for (LocalMedia media : medias) {
            if (presenter.getAlbums().size() >= presenter.getMaxAlbumNum()) {
                break;
            }
            String path = TextUtils.isEmpty(media.getCompressPath()) ? media.getPath() : media.getCompressPath();
            Album album = new Album();
            album.setFile_url(path);
            album.setPreview_url(path);
            album.setSelected(true);
            album.setStatus(1);
            presenter.getAlbums().add(album);
        }
        setEmptyState(presenter.getAlbums().isEmpty());
    }
}
