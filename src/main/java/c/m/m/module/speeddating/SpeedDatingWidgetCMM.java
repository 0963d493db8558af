/*
 * Runs a matching screen that animates while waiting for a match. Once created with a speed type
 * parameter, it sizes the animation view, gives the type to the presenter and starts matching. The
 * presenter then calls showSpeedDating, which fills the title, an optional background-wait button,
 * the background image, the scrolling content text and up to eight avatars placed into an SVGA
 * animation chosen by type. The top-left button and the back key post 6 on EventBus and call
 * exitMatch("close"), while the background-wait button calls exitMatch("wait") and posts 8.
 * onAfterCreate and the click handler use presenter without a null check, so getPresenter must
 * have run first.
 */
package c.m.m.module.speeddating;

import app.image.BasePresenter2;
import app.image.ImageLoader;

import listener.ClickListener;

import speeddating.FamilyRoomView;
import speeddating.SpeedDatingPresenter;

import app.call.dialog.CallDialogManager;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.activity.BaseWidget;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.SpeedDating;
import com.app.model.protocol.bean.User;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.StatusBarHelper;
import com.bravatro.kiwi.view.LoadingTextView;
import com.bravatro.kiwi.view.VerticalScrollTextView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import com.opensource.svgaplayer.SVGADynamicEntity;

public class SpeedDatingWidgetCMM extends BaseWidget implements FamilyRoomView {

    public SpeedDatingPresenter presenter;
    public SVGAImageView svgaView;
    public VerticalScrollTextView contentText;
    public LoadingTextView subTitleTip;
    public ImageLoader imageLoader;
    public ImageView bgImage;
    public String speedType;
    /**
     * Every click ends in finish(), ids other than the two handled ones included, except a
     * tv_backend click while the call dialog manager reports busy.
     */
    public ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                EventBus.getDefault().post(6);
                presenter.exitMatch("close");
            } else if (v.getId() == R.id.tv_backend) {
                // Returning here skips exitMatch and finish, so the widget stays open and matching
                // continues.
                if (CallDialogManager.getInstance().isBusyNow())
                    return;
                presenter.exitMatch("wait");
                EventBus.getDefault().post(8);
            }
            finish();
        }
    };

    public SpeedDatingWidgetCMM(Context context) {
        super(context);
    }

    public SpeedDatingWidgetCMM(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeedDatingWidgetCMM(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void showSpeedDating(SpeedDating speedDating) {
        // An empty title leaves the layout's own text in place.
        if (!TextUtils.isEmpty(speedDating.getTitle())) {
            setText(R.id.tv_sub_title_tip, speedDating.getTitle());
        }
        // The button is shown only when the flag equals 1; any other value leaves its visibility
        // as the layout set it.
        if (speedDating.getBackend_wait() == 1) {
            setVisibility(R.id.tv_backend, true);
            setText(R.id.tv_backend, speedDating.getBackend_wait_tip());
        }
        imageLoader.displayImageWithPlaceholder(speedDating.getBg_url(), bgImage, R.mipmap.bg_speed_dating_cmm);
        setVisibility(R.id.tv_sub_title_tip, true);
        subTitleTip.startLoading();
        // With no users the title, background and loading tip are already shown, but the content
        // text never scrolls and no animation is loaded.
        if (speedDating.getUsers() == null || speedDating.getUsers().size() == 0)
            return;
        contentText.setTextList(speedDating.getContents());
        contentText.startScroll();
        List<User> users = speedDating.getUsers();
        if (users != null) {
            final SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
            for (int i = 0; i < users.size(); i++) {
                // Caps the avatars at eight, indices 0 to 7, which fill slots img_head_portrait_1
                // to img_head_portrait_8.
                if (i > 7) {
                    break;
                }
                User user = users.get(i);
                final int position = i;
                // Bitmaps arrive through a callback, so images are set on the same dynamic entity
                // that is handed to svgaView below; for example, the user at index 2 fills
                // "img_head_portrait_3". A null bitmap leaves its slot unset.
                imageLoader.loadBitmap(user.getAvatar_url(), new RequestDataCallback<Bitmap>() {
                    @Override
                    public void dataCallback(Bitmap object) {
                        if (object != null) {
                            dynamicEntity.setDynamicImage(object, "img_head_portrait_" + (position + 1));
                        }
                    }
                });
            }
            if (svgaView != null) {
                svgaView.setDynamicEntity(dynamicEntity);
            }
        }
        if (svgaView != null) {
            // Loads the asset for the current speed type; this gets null for a type other than
            // audio or video.
            svgaView.loadSource(getSpeedTypeSvga());
        }
    }

    /**
     * TextUtils.equals accepts null, so an unset speedType falls through to null instead of
     * throwing.
     */
    private String getSpeedTypeSvga() {
        if (TextUtils.equals(speedType, "audio")) {
            return "speed_dating_audio.svga";
        } else if (TextUtils.equals(speedType, "video")) {
            return "speed_dating_video.svga";
        }
        return null;
    }


    @Override
    public void addViewAction() {
        setViewOnClick(R.id.view_top_left, clickListener);
        setViewOnClick(R.id.tv_backend, clickListener);
    }

    @Override
    public BasePresenter2 getPresenter() {
        // Lazily creates both the presenter and the image loader, so showSpeedDating relies on
        // this having run before it uses imageLoader.
        if (presenter == null) {
            presenter = new SpeedDatingPresenter(this);
        }
        if (imageLoader == null) {
            imageLoader = new ImageLoader(-1);
        }
        return presenter;
    }

    @Override
    public void onClose() {
        EventBus.getDefault().post(6);
        finish();
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // A null or empty parameter finishes the widget before any view or presenter call is made.
        speedType = getParamStr();
        if (TextUtils.isEmpty(speedType)) {
            finish();
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) svgaView.getLayoutParams();
        // Makes the animation square and 150 px wider than the screen, so a width of 1080 gives
        // 1230 by 1230; the cast requires the parent to be a RelativeLayout.
        layoutParams.width = DisplayHelper.getWidthPixels() + 150;
        layoutParams.height = DisplayHelper.getWidthPixels() + 150;
        svgaView.setLayoutParams(layoutParams);
        // The type must reach the presenter before startMatch, which runs the match for that type.
        presenter.setSpeedType(speedType);
        presenter.startMatch();
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_speed_dating_cmm);
        bgImage = findViewById(R.id.iv_bg);
        svgaView = findViewById(R.id.svga_speed_dating);
        contentText = findViewById(R.id.tv_someone_calling);
        subTitleTip = findViewById(R.id.tv_sub_title_tip);
        StatusBarHelper.fullScreen(mActivity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // contentText has no null check here, unlike svgaView, so it must have been found in
        // onCreateContent.
        contentText.stopScroll();
        contentText.removeAllViews();
        if (svgaView != null) {
            svgaView.stopAnimation(true);
            svgaView.stopAnimation();
            // Clearing the field makes later showSpeedDating calls skip the animation through
            // their null checks.
            svgaView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key leaves the match, but the event still goes to super, which decides whether
        // the screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventBus.getDefault().post(6);
            presenter.exitMatch("close");
        }
        return super.onKeyDown(keyCode, event);
    }

}
