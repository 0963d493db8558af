/*
 * Loads invite share data for a share id and lets the user choose between a vertical list of share
 * links and a horizontally paged, snapping list of posters, then share to a WeChat chat, WeChat
 * Moments or QQ, or save to the gallery. The constructor binds the views and starts the load, and
 * onShareDataLoaded stores posters and links and opens the tab held in selectedIndex. Sharing a
 * poster captures the invitation-code view of the visible page, decodes the poster's base64 QR
 * code and loads the poster image asynchronously, then composes the three into shareBitmap before
 * handing it to the WeChat or QQ helper. Link shares load the link icon on a background executor
 * and send a webpage share. The fields recyclerView, the two layout managers, linkAdapter and
 * shareBitmap tell later calls which tab is showing and what to send.
 */
package app.share.poster;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import c.m.m.share.R;

import com.app.model.ShareB;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.InviteShareP;
import com.app.model.protocol.bean.InviteShare;
import com.app.model.protocol.bean.PostersShare;
import com.app.util.DisplayHelper;
import com.app.util.FileUtil;
import com.app.util.MLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.chat.widget.ChatViewUtils;
import app.bridge.BridgeFactory;
import app.dialog.CoreDialog;
import executor.AppExecutors;
import app.image.ImageLoader;
import permission.PermissionCallback;
import permission.PermissionItem;
import permission.PermissionRequester;
import app.qq.QqApi;
import app.wechat.WeChatHelper;

/**
 * Acts as the view for SharePresenter, which delivers onShareDataLoaded; its state lives in public
 * fields that the click handlers and async callbacks read back.
 */
public class PosterShareDialog extends CoreDialog implements FamilyRoomView {
    public WeChatHelper wechatApi;
    public SharePresenter presenter;
    public InviteShareP shareProtocol;
    public List<PostersShare> posters;
    public List<InviteShare> links;
    public TextView wechatButton;
    public TextView friendButton;
    public TextView qqButton;
    public QqApi qqShareApi;
    /**
     * Loads poster images. It is set to a new instance on every getController call, and released
     * and nulled in dismiss.
     */
    public ImageLoader posterPresenter;
    public RecyclerView recyclerView;
    /**
     * The horizontal manager exists only after the poster tab has been built, and the vertical one
     * only after the link tab; callers treat a null manager as nothing selectable.
     */
    public LinearLayoutManager horizontalLayoutManager;
    public LinearLayoutManager verticalLayoutManager;
    public LinkAdapter linkAdapter;
    public PagerSnapHelper snapHelper;
    public TextView emptyView;
    public TextView selectOneTab;
    public TextView selectTwoTab;
    /**
     * Maps tab indices 0, 1 and 2 to the three tab views, so selectTab can style exactly one of
     * them as selected.
     */
    public Map<Integer, View> tabViews;
    /**
     * Starts on tab 1, the poster tab, which onShareDataLoaded opens once data arrives.
     */
    public int selectedIndex = 1;
    public TextView selectThreeTab;
    /**
     * Holds the last composed poster, and null means a link is shared instead of an image. It
     * stays set between shares until the link-tab path clears it.
     */
    public Bitmap shareBitmap = null;

    /**
     * Makes the window full-width, wrap-content, centered and cancelable by touching outside. It
     * routes every tab and button to the single clickListener and records the tabs under indices 0
     * to 2, then shows progress and asks the presenter to load data for shareId.
     */
    public PosterShareDialog(Activity activity, String shareId) {
        super(activity, R.style.bottom_dialog);
        setContentView(R.layout.dialog_share_poster_layout_cmm);
        tabViews = new HashMap<>();
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        recyclerView = findViewById(R.id.rv_select);
        wechatButton = findViewById(R.id.tv_share_to_wechat);
        friendButton = findViewById(R.id.tv_share_to_friend);
        qqButton = findViewById(R.id.tv_share_to_qq);
        selectOneTab = findViewById(R.id.tv_select_one);
        selectTwoTab = findViewById(R.id.tv_select_two);
        selectThreeTab = findViewById(R.id.tv_select_three);
        emptyView = findViewById(R.id.tv_share_empty);
        tabViews.put(0, selectOneTab);
        tabViews.put(1, selectTwoTab);
        tabViews.put(2, selectThreeTab);
        qqButton.setOnClickListener(clickListener);
        wechatButton.setOnClickListener(clickListener);
        friendButton.setOnClickListener(clickListener);
        selectOneTab.setOnClickListener(clickListener);
        selectTwoTab.setOnClickListener(clickListener);
        selectThreeTab.setOnClickListener(clickListener);
        findViewById(R.id.tv_share_save).setOnClickListener(clickListener);
        findViewById(R.id.iv_close).setOnClickListener(clickListener);
        showProgress();
        presenter.loadShareData(shareId);

    }

    /**
     * Creates the presenter only once, but replaces posterPresenter with a fresh ImageLoader on
     * every call, dropping the earlier loader.
     */
    @Override
    public SharePresenter getController() {
        if (presenter == null) {
            presenter = new SharePresenter(this);
        }
        posterPresenter = new ImageLoader();
        return presenter;
    }

    /**
     * bringToFront reorders the view within its parent, so the selected tab draws over its
     * neighbours.
     */
    public final void highlightView(View view) {
        if (view == null) return;
        view.bringToFront();
    }

    /**
     * A null response is ignored. When both posters and links are null or empty it shows a failure
     * toast; otherwise it opens the tab in selectedIndex.
     */
    @Override
    public void onShareDataLoaded(InviteShareP bean) {
        shareProtocol = bean;
        if (shareProtocol == null) return;
        posters = shareProtocol.getPosters();
        links = shareProtocol.getLinks();
        if ((posters == null || posters.isEmpty()) && (links == null || links.isEmpty())) {
            showToast("获取分享数据失败");
            return;
        }
        selectTab(selectedIndex);
    }

    /**
     * The tab whose key equals index gets the selected state and pink text and runs onTabSelected;
     * every other tab is unselected with grey text. An index with no tab, such as 3, clears all
     * tabs and loads nothing.
     */
    public final void selectTab(int index) {
        if (tabViews == null) return;
        for (Map.Entry<Integer, View> entry : tabViews.entrySet()) {
            if (entry.getKey() == index) {
                setTabSelected(entry.getValue(), true);
                highlightView(entry.getValue());
                setTabTextColor(entry.getValue(), true);
                // onTabSelected can re-enter selectTab: for index 1 with no posters,
                // setupPosterList calls selectTab(0), so the link tab ends up selected while this
                // outer loop finishes.
                onTabSelected(entry.getKey());
            } else {
                setTabSelected(entry.getValue(), false);
                setTabTextColor(entry.getValue(), false);
            }
        }
    }

    /**
     * Index 0 builds the link list and index 1 the poster list. Index 2, the third tab, and any
     * other value change only the tab styling.
     */
    public void onTabSelected(int index) {
        switch (index) {
            case 0:
                setupLinkList();
                break;
            case 1:
                setupPosterList();
                break;
            default:
                break;
        }
    }

    /**
     * Renders the view into its drawing cache and returns that cache bitmap. The bitmap belongs to
     * the view, so the caller copies it before keeping it.
     */
    public Bitmap captureView(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * Casts to TextView, so each view passed in must be one; selected tabs get #FFF93A7C and
     * others #FFB3B3B3.
     */
    public void setTabTextColor(View view, boolean isSelected) {
        if (view != null) {
            ((TextView) view).setTextColor(Color.parseColor(isSelected ? "#FFF93A7C" : "#FFB3B3B3"));
        }
    }

    public final void setTabSelected(View view, boolean isSelected) {
        if (view != null) {
            view.setSelected(isSelected);
        }
    }

    /**
     * Removes the poster tab's scale listener and the PagerSnapHelper's fling listener, then
     * installs a new LinkAdapter in a vertical layout. With no links it only reveals emptyView and
     * leaves whatever adapter is already installed.
     */
    public void setupLinkList() {
        if (links == null || links.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        if (recyclerView != null) {
            recyclerView.clearOnScrollListeners();
            recyclerView.setOnFlingListener(null);
            linkAdapter = new LinkAdapter(getContext(), links);
            recyclerView.setAdapter(linkAdapter);
            verticalLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(verticalLayoutManager);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns null until the vertical list has a fully visible row. Otherwise it returns the
     * adapter's selected link, falling back to the first link when the index is past the end; for
     * example, selected 5 with 3 links gives links.get(0).
     */
    public InviteShare getCurrentShareLink() {
        if (verticalLayoutManager == null || verticalLayoutManager.findFirstCompletelyVisibleItemPosition() == -1)
            return null;
        MLog.i("dbg", "layoutManagerUrl");
        if (linkAdapter == null || shareProtocol == null) {
            return null;
        }
        int index = linkAdapter.getSelectedIndex() > (links.size() - 1) ? 0 : linkAdapter.getSelectedIndex();
        return links.get(index);
    }

    /**
     * With no posters it switches to the link tab and hides the second tab, so the empty poster
     * tab can't be picked again.
     */
    public void setupPosterList() {
        if (posters == null || posters.isEmpty()) {
            if (selectTwoTab != null) {
                selectTab(0);
                selectTwoTab.setVisibility(View.GONE);
            }
            return;
        }
        // Clearing the old listeners first keeps repeated visits from stacking scroll listeners or
        // snap helpers. Posters are then paged one at a time in a horizontal layout with a
        // PagerSnapHelper.
        if (recyclerView != null) {
            recyclerView.clearOnScrollListeners();
            recyclerView.setOnFlingListener(null);
            recyclerView.setAdapter(new PosterAdapter(getContext(), posters));
            horizontalLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(horizontalLayoutManager);
            snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(recyclerView);
            // Shrinks items vertically (down to 90%) the further they are from the snap area
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int total = recyclerView.getChildCount();
                    // The first child's width is taken as the item width, and off is the left-edge
                    // threshold. For example, a 1000 px list with 600 px items gives off = (1000 -
                    // 600) / 2.5 = 160.
                    int sWidth = recyclerView.getChildAt(0).getWidth();
                    int off = (int) ((recyclerView.getWidth() - sWidth) / 2.5);
                    float scale = 0.1F;
                    for (int i = 0; i < total; i++) {
                        View child = recyclerView.getChildAt(i);
                        float entry = 1.00F;
                        // Left of the threshold, entry grows from 0 to 1 as the item slides away
                        // by a full width, and stays 1 beyond that. With off 160 and width 600,
                        // left 100 gives entry 0.1 and scaleY 0.99, while left -440 or less gives
                        // scaleY 0.9.
                        if (child.getLeft() <= off) {
                            if (child.getLeft() >= off - child.getWidth()) {
                                entry = (off - child.getLeft()) * 1.0F / child.getWidth();
                            }
                            child.setScaleY(1 - entry * scale);
                        } else {
                            // Right of the threshold, entry measures how far the left edge sits
                            // inside width - off, which is 840 in the example. Left 400 gives (840
                            // - 400) / 600 ≈ 0.73 and scaleY ≈ 0.97; a left edge past 840 keeps
                            // entry 0 and scaleY 0.9.
                            entry = 0.0F;
                            if (child.getLeft() <= recyclerView.getWidth() - off) {
                                entry = (recyclerView.getWidth() - off - child.getLeft()) * 1.0F / child.getWidth();
                            }
                            child.setScaleY(0.9f + entry * scale);
                        }
                    }
                }
            });
        }
    }

    /**
     * isShare false saves to the gallery; otherwise isQq picks QQ and isMements picks Moments over
     * a chat. Poster work finishes in the loader callback, so the returned value is shareBitmap as
     * it stands on return, which may still be the previous poster or null.
     */
    public Bitmap shareOrSavePoster(boolean isShare, boolean isMements, boolean isQq) {
        // 链接页签：直接分享链接（不带海报图）
        if (isShare && !isQq && recyclerView != null && linkAdapter != null && recyclerView.getAdapter() == linkAdapter) {
            // Clearing shareBitmap makes shareToWechat send the current link rather than a poster
            // composed earlier.
            shareBitmap = null;
            shareToWechat(isMements);
            return shareBitmap;
        }
        showProgress();
        // Without a built poster list, a fully visible page and at least one poster, it hides
        // progress and returns without sharing or saving.
        if (horizontalLayoutManager == null || horizontalLayoutManager.findFirstCompletelyVisibleItemPosition() == -1
                || posters == null || posters.size() <= 0) {
            hideProgress();
            return shareBitmap;
        }
        int position;
        // Uses the last fully visible page, falling back to position 0 when that index exceeds
        // posters.size().
        if (horizontalLayoutManager.findLastCompletelyVisibleItemPosition() > posters.size()) {
            position = 0;
        } else {
            position = horizontalLayoutManager.findLastCompletelyVisibleItemPosition();
        }
        // The page at that position may have no laid-out view; in that case nothing is sent.
        View view = horizontalLayoutManager.findViewByPosition(position);
        if (view == null) {
            hideProgress();
            return shareBitmap;
        }
        // Copying gives an independent, mutable ARGB_8888 bitmap instead of the view's own
        // drawing-cache bitmap.
        Bitmap invitationCodeBitmap = captureView(view.findViewById(R.id.tv_invitation_code)).copy(Bitmap.Config.ARGB_8888, true);
        String qrCodeStr = posters.get(position).getQrcode_url();
        // Only a value that splits into exactly two parts yields a QR bitmap, decoded from the
        // second part as base64. Any other value leaves qrCodeBitmap null, and composePoster then
        // returns null.
        String[] qrCodeArray = qrCodeStr.split(",");
        Bitmap qrCodeBitmap = qrCodeArray.length == 2 ? ChatViewUtils.decodeBase64Bitmap(qrCodeArray[1]) : null;
        PostersShare share = posters.get(position);
        // Runs once the poster image has loaded; the captured flags decide whether the composed
        // bitmap goes to QQ, to WeChat or to the gallery.
        posterPresenter.loadBitmap(share.getPoster_url(), new RequestDataCallback<Bitmap>() {
            @Override
            public void dataCallback(Bitmap data) {
                if (data == null) {
                    hideProgress();
                    showToast("出错了，一会儿再试试吧～");
                    return;
                }
                shareBitmap = composePoster(data, qrCodeBitmap, invitationCodeBitmap);
                hideProgress();
                if (isShare) {
                    if (isQq) {
                        shareToQq();
                    } else {
                        shareToWechat(isMements);
                    }
                } else {
                    // A null composition, caused by a missing QR or invitation bitmap, is reported
                    // as a failed save.
                    if (shareBitmap != null && ChatViewUtils.saveBitmapToGallery(shareBitmap)) {
                        showToast("保存成功");
                    } else {
                        showToast("保存失败");
                    }
                }
            }
        });
        return shareBitmap;
    }

    /**
     * Needs shareBitmap. It writes the bitmap into the image cache directory and shares that file
     * path as a QQ image on the diskIO executor, dismissing afterwards; if QQ isn't installed it
     * dismisses at once.
     */
    public final void shareToQq() {
        if (qqShareApi == null) {
            qqShareApi = QqApi.getInstance(getContext());
        }
        if (!qqShareApi.isQqInstalled()) {
            showToast(R.string.qq_uninstalled);
            dismiss();
            return;
        }
        ShareB share = new ShareB();
        if (shareBitmap == null) {
            showToast("出错了，一会儿再试试吧～");
            return;
        }
        String path = ChatViewUtils.saveBitmapToDir(shareBitmap, FileUtil.getImageCachePath());
        if (path != null) {
            share.setShareImg(true);
            share.setIcon(path);
            AppExecutors.getInstance().diskIO().execute(new Runnable() {
                @Override
                public void run() {
                    qqShareApi.shareImage(share);
                    dismiss();
                }
            });
        } else {
            showToast("出错了，一会儿再试试吧～");
        }
    }

    /**
     * A composed poster takes priority: when shareBitmap is set it is shared as an image and the
     * dialog closes. Otherwise the current link's title, download URL, slogan and icon URL fill
     * the ShareB, and with neither link nor bitmap it toasts and dismisses.
     */
    public final void shareToWechat(boolean isMements) {
        if (wechatApi == null) {
            wechatApi = WeChatHelper.getInstance(getContext());
        }
        if (!wechatApi.isWeChatInstalled()) {
            showToast(R.string.micro_channel_installed);
            dismiss();
            return;
        }
        InviteShare share = getCurrentShareLink();
        if (share == null && shareBitmap == null) {
            showToast("出错了，一会儿再试试吧～");
            dismiss();
            return;
        }
        final ShareB shareB = new ShareB();
        shareB.setMements(isMements);
        if (shareBitmap != null) {
            shareB.setShareImg(true);
            shareB.setImg_bitmap(shareBitmap);
            wechatApi.shareImage(shareB);
            dismiss();
            return;
        }
        if (share != null) {
            shareB.setShareImg(false);
            shareB.setTitle(share.getTitle());
            shareB.setUrl(share.getDownload_url());
            shareB.setContent(share.getSlogan());
            shareB.setIcon(share.getIcon_url());
            final InviteShare finalShare = share;
            // The webpage share happens only after the icon has loaded, and BitmapRunnable handles
            // dismissing the dialog.
            AppExecutors.getInstance().diskIO().execute(new ShareTask(this, finalShare, shareB, isMements));
        }
    }

    // Scales the poster to twice the invitation code's width, draws the QR code
    // centered above the invitation code and the invitation code at the bottom.
    public Bitmap composePoster(Bitmap posterBitmap, Bitmap qrCodeBitmap, Bitmap invitationCodeBitmap) {
        // Any missing input yields null, which the callers report as an error or a failed save.
        if (posterBitmap == null || qrCodeBitmap == null || invitationCodeBitmap == null)
            return null;
        final int posterHeight = posterBitmap.getHeight();
        final int posterWidth = posterBitmap.getWidth();
        final int qrCodeHeight = qrCodeBitmap.getHeight();
        final int qrCodeWidth = qrCodeBitmap.getWidth();
        final int invitationCodeHeight = invitationCodeBitmap.getHeight();
        final int invitationCodeWidth = invitationCodeBitmap.getWidth();

        // The output width is twice the invitation code's width, and the height keeps the poster's
        // aspect ratio. A 750×1334 poster with a 300×60 code gives 600×1067, since 800400 / 750
        // rounds down to 1067.
        final int tagertWidth = invitationCodeWidth * 2;
        final int targetHeight = (posterHeight * invitationCodeWidth * 2) / posterWidth;
        // Multiplying and dividing by the same width leaves this equal to invitationCodeHeight,
        // which is 60 in the example.
        final int invitationTargetHeight = (invitationCodeHeight * tagertWidth) / tagertWidth;
        Bitmap bitmap = Bitmap.createBitmap(tagertWidth, targetHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // Dithering and bitmap filtering smooth the scaled drawing.
        paint.setDither(true);
        paint.setFilterBitmap(true);
        canvas.drawBitmap(posterBitmap, new Rect(0, 0, posterWidth, posterHeight),
                new Rect(0, 0, tagertWidth, targetHeight), paint);
        // The QR code is stretched into a square a quarter of the output width, centered
        // horizontally and ending dp2px(20) above the invitation code. In the example it spans x
        // 225 to 375, with its bottom at 1007 - dp2px(20).
        canvas.drawBitmap(qrCodeBitmap, new Rect(0, 0, qrCodeWidth, qrCodeHeight),
                new Rect(tagertWidth / 2 - tagertWidth / 8, targetHeight - invitationTargetHeight
                        - DisplayHelper.dp2px(20) - tagertWidth / 4,
                        tagertWidth / 2 + tagertWidth / 8, targetHeight - invitationTargetHeight - DisplayHelper.dp2px(20)), paint);
        // The invitation code is drawn unscaled, centered and flush with the bottom edge: x 150 to
        // 450 and y 1007 to 1067 in the example.
        canvas.drawBitmap(invitationCodeBitmap, new Rect(0, 0, invitationCodeWidth, invitationCodeHeight),
                new Rect(tagertWidth / 2 - invitationCodeWidth / 2, targetHeight - invitationTargetHeight,
                        tagertWidth / 2 + invitationCodeWidth / 2, targetHeight), paint);
        return bitmap;
    }

    /**
     * Releases and nulls the WeChat helper and image loader before closing. It is also called from
     * diskIO runnables, and synchronized serializes those calls; once wechatApi is null, a pending
     * BitmapRunnable skips its share.
     */
    @Override
    public synchronized void dismiss() {
        if (wechatApi != null) {
            wechatApi.release();
            wechatApi = null;
        }
        if (posterPresenter != null) {
            posterPresenter.onDestroy();
            posterPresenter = null;
        }
        super.dismiss();
    }

    /**
     * One handler serves every button and tab, dispatched by view id. WeChat chat and Moments
     * share directly, while QQ and save first request permissions and act only when they are
     * granted.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_close) {
                dismiss();
            } else if (v.getId() == R.id.tv_share_to_wechat) {
                shareOrSavePoster(true, false, false);
            } else if (v.getId() == R.id.tv_share_to_friend) {
                MLog.i("dbg", "tv_share_to_friend");
                shareOrSavePoster(true, true, false);
            } else if (v.getId() == R.id.tv_share_to_qq) {
                PermissionRequester.getInstance().requestPermission(new PermissionCallback() {
                    @Override
                    public void onPermissionsDenied(int i, List<PermissionItem> list) {
                    }

                    @Override
                    public void onPermissionsGranted(int i) {
                        shareOrSavePoster(true, false, true);

                    }

                    @Override
                    public void onForceDenied(int i) {
                    }

                }, true);

            } else if (v.getId() == R.id.tv_select_one) {
                selectTab(0);
            } else if (v.getId() == R.id.tv_select_two) {
                selectTab(1);
            } else if (v.getId() == R.id.tv_select_three) {
                selectTab(2);
            } else if (v.getId() == R.id.tv_share_save) {
                PermissionRequester.getInstance().requestPermission(new PermissionCallback() {
                    @Override
                    public void onPermissionsDenied(int i, List<PermissionItem> list) {
                    }

                    @Override
                    public void onPermissionsGranted(int i) {
                        shareOrSavePoster(false, false, false);

                    }

                    @Override
                    public void onForceDenied(int i) {
                    }

                }, true);

            }
        }
    };

    /**
     * Background first step of a link share: it loads the link icon through the default image
     * loader. The static nested classes pass the dialog, link, ShareB and Moments flag along
     * explicitly.
     */
    static class ShareTask implements Runnable {
        PosterShareDialog dialog;
        InviteShare share;
        ShareB shareB;
        boolean mements;

        public ShareTask(PosterShareDialog dialog, InviteShare share, ShareB shareB, boolean mements) {
            this.dialog = dialog;
            this.share = share;
            this.shareB = shareB;
            this.mements = mements;
        }

        @Override
        public void run() {
            BridgeFactory.getDefaultImageLoader().loadBitmap(share.getIcon_url()
                    , false, new IconCallback(this));
        }


        /**
         * Hands the loaded icon, which may be null, back to the diskIO executor.
         */
        static class IconCallback extends RequestDataCallback<Bitmap> {
            ShareTask task;

            IconCallback(ShareTask task) {
                this.task = task;
            }

            @Override
            public void dataCallback(Bitmap bitmap) {
                AppExecutors.getInstance().diskIO().execute(new BitmapRunnable(this, bitmap));
            }

            static class BitmapRunnable implements Runnable {
                IconCallback callback;
                Bitmap bitmap;

                BitmapRunnable(IconCallback callback, Bitmap bitmap) {
                    this.callback = callback;
                    this.bitmap = bitmap;
                }

                @Override
                public void run() {
                    // Shares only when the icon loaded and the dialog still holds its WeChat
                    // helper; otherwise nothing is sent and the dialog stays open.
                    WeChatHelper api = callback.task.dialog.wechatApi;
                    if (bitmap != null && api != null) {
                        callback.task.shareB.setCompress_bitmap(bitmap);
                        api.shareWebpage(callback.task.mements, callback.task.shareB);
                        callback.task.dialog.dismiss();
                    }
                }
            }
        }

    }

}
