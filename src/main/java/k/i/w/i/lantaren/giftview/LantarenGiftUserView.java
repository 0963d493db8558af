/*
 * A compound view for one seat user in the gift panel: an avatar plus a mic-number label that
 * toggle a selected state when tapped. Call setup once before anything else, because it inflates
 * the layout and sets every view field. setSeatUser then binds a user, and setCallBack sets the
 * listener. The selection is stored on the SeatUser object and mirrored in the selected state of
 * both views.
 */
package k.i.w.i.lantaren.giftview;

import listener.ClickListener;

import app.image.ImageLoader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.model.protocol.bean.SeatUser;
import com.app.util.MLog;

public class LantarenGiftUserView extends LinearLayout {
    public ImageView avatarView;
    public int position = 0;
    public SeatUser seatUser;
    public View rootView;
    public Context context;

    public TextView micNumView;
    public ImageLoader imageLoader;
    public OnUserSelectListener callback;
    public String micNumber;
    /**
     * A tap does nothing unless a callback is set and a user is bound; otherwise it flips the
     * user's select flag, updates both views and reports the user.
     */
    public ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View view) {
            if (view.getId() == R.id.rl_root) {
                if (callback != null) {
                    if (seatUser == null) return;
                    boolean selected = !seatUser.isSelect();
                    seatUser.setSelect(selected);
                    avatarView.setSelected(selected);
                    micNumView.setSelected(selected);
                    callback.onUserSelected(seatUser);
                }
            }
        }
    };

    public LantarenGiftUserView(Context context) {
        this(context, null);
    }


    /**
     * The layout is inflated into this view itself, then the state is cleared and the click
     * handler is attached.
     */
    public void setup(int position, String micNumber) {
        this.position = position;
        this.micNumber = micNumber;
        imageLoader = new ImageLoader(-1);
        LayoutInflater.from(context).inflate(R.layout.item_lantaren_giftview_select_user, this, true);
        rootView = findViewById(R.id.rl_root);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        avatarView.setSelected(false);
        micNumView = (TextView) findViewById(R.id.tv_mic_num_text);
        micNumView.setText(this.micNumber);
        resetUserInfo();
        bindClick();
    }

    /**
     * Sets the selection from code without notifying the callback; this is ignored while no user
     * is bound.
     */
    public void setSelectedState(boolean status) {
        if (seatUser == null) return;
        seatUser.setSelect(status);
        avatarView.setSelected(status);
        micNumView.setSelected(status);
    }

    /**
     * After a reset, taps and setSelectedState are ignored until setSeatUser binds a user again.
     */
    public void resetUserInfo() {
        MLog.d("jdoe", "resetUserInfo ");
        avatarView.setSelected(false);
        micNumView.setSelected(false);
        seatUser = null;
    }

    public final void bindClick() {
        rootView.setOnClickListener(clickListener);
    }


    public void setCallBack(OnUserSelectListener callback) {
        this.callback = callback;
    }


    /**
     * Null is ignored, so clearing the user takes resetUserInfo. Binding also sets the given
     * SeatUser's select flag to false.
     */
    public void setSeatUser(SeatUser seatUser) {
        if (seatUser == null) return;
        this.seatUser = seatUser;
        seatUser.setSelect(false);
        avatarView.setSelected(false);
        micNumView.setSelected(false);
        imageLoader.displayImage(this.seatUser.getAvatar_url(), avatarView);
    }

    public interface OnUserSelectListener {
        void onUserSelected(SeatUser seatUser);
    }

    /**
     * The context is kept because setup's inflater uses it.
     */
    public LantarenGiftUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

}
