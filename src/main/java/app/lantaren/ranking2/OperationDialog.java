/*
 * Shows a full-width dialog pinned to the top of the window that offers close, tv_min and tv_out
 * actions. Every click on those three views or on the root layout goes through one ClickListener,
 * which forwards to the matching OperationListener callback when a listener is set and then
 * dismisses the dialog. updateCloseVisibility lets the caller show the close action only to a
 * family manager.
 */
package app.lantaren.ranking2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import listener.ClickListener;

import app.dialog.CoreDialog;

import com.app.model.protocol.bean.Family;
import com.module.lantaren.R;

public class OperationDialog extends CoreDialog {
    public OperationListener listener;
    public TextView closeView;
    public TextView minView;
    public TextView outView;

    public OperationDialog(Context context, OperationListener listener) {
        super(context, R.style.base_dialog);
        this.listener = listener;
        setContentView(R.layout.dialog_voice_room_operation);
        // Window attributes are changed after setContentView so the dialog spans the screen width,
        // sizes to its content and sits at the top.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.TOP;
        window.setAttributes(params);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        closeView = findViewById(R.id.tv_close);
        minView = findViewById(R.id.tv_min);
        outView = findViewById(R.id.tv_out);
        // The clickListener field initializer runs before this constructor body, so the listener
        // is already non-null when attached here.
        closeView.setOnClickListener(clickListener);
        outView.setOnClickListener(clickListener);
        minView.setOnClickListener(clickListener);
        // Tapping the root layout matches no branch in the handler but still reaches dismiss, so
        // it closes the dialog without a callback.
        findViewById(R.id.ll_root).setOnClickListener(clickListener);
    }

    public ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View v) {
            int vid = v.getId();
            if (vid == R.id.tv_close) {
                if (listener != null) {
                    listener.close();
                }
            } else if (vid == R.id.tv_min) {
                if (listener != null) {
                    listener.onMin();
                }
            } else if (vid == R.id.tv_out) {
                if (listener != null) {
                    listener.onOut();
                }
            }
            // Runs for every click, even when listener is null, so each action closes the dialog.
            dismiss();
        }
    };

    /**
     * family must be non-null; non-managers get GONE, which also frees the space of the close
     * view.
     */
    public void updateCloseVisibility(Family family) {
        if (family.isManager()) {
            closeView.setVisibility(View.VISIBLE);
        } else {
            closeView.setVisibility(View.GONE);
        }
    }

    public interface OperationListener {
        void close();

        void onOut();

        void onMin();
    }
}
