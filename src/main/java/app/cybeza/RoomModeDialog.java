/*
 * A full-screen bottom dialog that lists room modes in a two-column grid, lets the user preview a
 * mode's image and pick one, then asks RoomModePresenter to apply it. Each show calls
 * loadRoomModes, and the list comes back through showRoomModes. The pick is held in selectedMode
 * until confirm. Confirm dismisses without a request when nothing is picked or the pick equals the
 * presenter's current mode; otherwise changeRoomMode runs and onChangeSuccess closes the dialog.
 */
package app.cybeza;

import app.image.BasePresenter2;
import app.image.ImageLoader;
import app.dialog.CoreDialog;
import listener.ClickListener;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.RoomMode;
import com.module.lantaren.R;
import com.module.lantaren.adapter.LantaRenModeAdapter;

import java.util.List;

public class RoomModeDialog extends CoreDialog implements RoomModeView {

    public RecyclerView recyclerView;
    public TextView titleView;
    public TextView confirmView;
    public ImageView previewImage;
    public LantaRenModeAdapter adapter;

    public RoomModePresenter presenter;

    /**
     * Set by the adapter's onSelect, and null until the user taps a mode.
     */
    public RoomMode selectedMode;

    public ImageLoader imageLoader;

    public RoomModeDialog(Context context, int roomId) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_lantaren_change_room_mode);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        params.dimAmount = 0;
        window.setAttributes(params);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        imageLoader = new ImageLoader(-1);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        titleView = (TextView) findViewById(R.id.tv_back);
        previewImage = (ImageView) findViewById(R.id.iv_bg_preview);
        titleView.setOnClickListener(clickListener);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        confirmView.setOnClickListener(clickListener);
        previewImage.setOnClickListener(clickListener);
        findViewById(R.id.view_click).setOnClickListener(clickListener);

        // Two modes per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        adapter = new LantaRenModeAdapter(getContext());
        adapter.setListener(adapterListener);
        recyclerView.setAdapter(adapter);
        // Stores the room id on the presenter so that the later load and change requests target
        // this room.
        presenter.setRoomId(roomId);
    }

    @Override
    public void showRoomModes(List<RoomMode> list) {
        if (adapter != null) {
            // The list is passed to the adapter with a fixed "general" tag.
            adapter.setModes(list, "general");
        }
    }

    @Override
    public void onChangeSuccess() {
        // The dialog closes only after the server accepts the change; a failure leaves it open.
        dismiss();
    }

    @Override
    public void onChangeFailed() {

    }

    @Override
    public synchronized void show() {
        super.show();
        presenter.loadRoomModes();
    }

    public LantaRenModeAdapter.ModeActionListener adapterListener = new LantaRenModeAdapter.ModeActionListener() {
        @Override
        public void onBuy(RoomMode mode) {
            // 房间模式不用购买
        }

        @Override
        public void onSelect(RoomMode mode) {
            selectedMode = mode;
            // Redraws the grid after a new pick.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onPreview(RoomMode mode) {
            // With no image URL the preview still becomes visible, showing whatever image it last
            // held.
            if (!TextUtils.isEmpty(mode.getImage_url())) {
                imageLoader.displayImage(mode.getImage_url(), previewImage);
            }
            previewImage.setVisibility(View.VISIBLE);
            // tv_back serves as the preview's back control; its click hides both views again.
            titleView.setVisibility(View.VISIBLE);
        }
    };

    public ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View v) {
            // view_click closes the whole dialog, while tv_back closes only the preview.
            if (v.getId() == R.id.view_click) {
                dismiss();
            } else if (v.getId() == R.id.tv_back) {
                previewImage.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
            } else if (v.getId() == R.id.tv_confirm) {
                // Confirming with nothing picked just closes.
                if (selectedMode == null) {
                    dismiss();
                    return;
                }
                // Picking the mode the server reported as selected sends nothing. For example,
                // current "a" and picked "a" closes without a request.
                if (presenter.getCurrentMode() != null && TextUtils.equals(selectedMode.getMode(),
                        presenter.getCurrentMode().getMode())) {
                    dismiss();
                    return;
                }
                // The dialog stays open while the request runs, and the outcome arrives through
                // onChangeSuccess or onChangeFailed.
                presenter.changeRoomMode(selectedMode.getMode());
            }
        }
    };

    @Override
    public BasePresenter2 getController() {
        // Created on the first call and reused afterwards.
        if (presenter == null)
            presenter = new RoomModePresenter(this);
        return presenter;
    }
}
