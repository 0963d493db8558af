/*
 * Base dialog that ties itself to a CoreActivity. It keeps a soft reference to the activity it was
 * built with, and uses it for progress display and network handling. It registers with the current
 * activity on show and unregisters on dismiss. It also forwards the window-detach event to the
 * presenter returned by getController(). Subclasses hook in through onLayoutReady(), run once
 * after the first layout, and onDelayedRelease(), run 500 ms after dismissAndRelease() when
 * releaseOnDismiss is set.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.AppCompatActivity;

import app.common.ToastUtil;
import executor.AppExecutors;
import app.image.BasePresenter2;

import com.app.activity.CoreActivity;
import com.app.core.R$id;
import com.app.core.R$layout;
import com.app.core.R$string;
import com.app.model.RuntimeData;
import com.app.util.Util;

import java.lang.ref.SoftReference;

public class CoreDialog extends Dialog {
    public boolean active = true;
    /**
     * 是否已经事先dismiss了
     */
    public boolean dismissed = false;
    /**
     * When true, dismissAndRelease() also drops activityRef and schedules onDelayedRelease().
     */
    public boolean releaseOnDismiss = false;
    /**
     * 该页面的的Activity
     */
    public SoftReference<CoreActivity> activityRef = null;

    /**
     * activityRef stays null unless the context is a CoreActivity, and that turns every
     * activity-forwarding method below into a no-op. getController() is called here, before
     * subclass field initializers run, so a subclass that creates its presenter lazily gets it
     * built during construction.
     */
    public CoreDialog(Context context, int themeResId) {
        super(context, themeResId);
        if (context instanceof CoreActivity) {
            activityRef = new SoftReference<CoreActivity>((CoreActivity) context);
        }
        getController();
        final View content = this.findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= 16) {
                    // The listener removes itself on its first callback so onLayoutReady() runs
                    // only once; removeOnGlobalLayoutListener exists from API 16, and older
                    // releases only have removeGlobalOnLayoutListener.
                    content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    content.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                onLayoutReady();
            }
        });
    }

    /**
     * layout完成就立即被调用
     */
    public void onLayoutReady() {

    }

    @Deprecated
    public void onLegacyStart() {

    }

    public BasePresenter2 getController() {
        return null;
    }

    /**
     * 显现在Activity的进度条
     */
    public void showActivityProgress(String str, boolean cancelable) {
        // Does nothing when there is no activity reference or Util.isActivityUseable rejects the
        // activity.
        if (activityRef != null) {
            CoreActivity activity = activityRef.get();
            if (!Util.isActivityUseable(activity))
                return;
            activity.showProgress(str, cancelable);
        }
    }

    public final void setViewVisibility(View v, int visibility) {
        if (v != null) {
            v.setVisibility(visibility);
        }
    }

    /**
     * 居中显示的Toast
     *
     */
    public void showCenterToast(String str, int leftIconResId, int rightIconResId) {
        // Uses the context held by RuntimeData rather than the dialog's own, with the toast layout
        // and its message view; showToast(String) passes -1 for both icon ids.
        ToastUtil.getInstance().showToast(RuntimeData.getInstance().getContext(), str,
                R$layout.toast_msg, R$id.txt_toast_message, Gravity.CENTER,
                leftIconResId, rightIconResId);
    }

    public boolean isDismissed() {
        return dismissed;
    }

    @Override
    public synchronized void dismiss() {
        // Makes repeated dismiss calls no-ops until show() clears the flag again.
        if (dismissed)
            return;

        hideProgress();
        // Unbinds from whichever activity RuntimeData reports as current, not from activityRef,
        // mirroring the bind in show().
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity instanceof CoreActivity) {
            CoreActivity coreActivity = (CoreActivity) activity;
            coreActivity.unBindDialog(this);
        }
        // Exceptions from the framework dismiss are printed and swallowed, so dismissed still
        // becomes true.
        try {
            super.dismiss();
        } catch(Exception e){
            e.printStackTrace();
        }
        dismissed = true;
    }

    public final void setViewVisibilityById(int id, int visibility) {
        View v = this.findViewById(id);
        setViewVisibility(v, visibility);
    }

    public void hideProgress() {
        if (activityRef != null) {
            CoreActivity activity = activityRef.get();
            if (!Util.isActivityUseable(activity))
                return;
            activity.hideProgress();
        }
    }

    /**
     * 如果是无网状态，就交给Activity处理
     */
    public void netUnable() {
        // Acts only when the network is down; unlike the progress methods, it checks just for a
        // live reference, not Util.isActivityUseable.
        if (Util.isNetworkAvailable())
            return;
        if (activityRef == null)
            return;
        CoreActivity activity = activityRef.get();
        if (activity != null) {
            activity.netUnable();
        }
    }

    /**
     * 在由于无网而放弃请求时，可以用此方法提示用户。
     */
    public void netUnablePrompt() {
        hideProgress();
        showToast(R$string.net_unable_prompt);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the presenter when the dialog's window detaches.
        if (getController() != null) {
            getController().onDestroy();
        }
    }

    public final void setViewVisible(View v, boolean visible) {
        setViewVisibility(v, visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 默认失败操作
     */
    public void requestDataFail(String message) {
        hideProgress();
        if (!TextUtils.isEmpty(message))
            showToast(message);
    }

    /**
     * 默认结束操作
     */
    public void requestDataFinish() {
        hideProgress();
    }

    @Override
    public synchronized void show() {
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // dismissed is cleared even if super.show() threw. The dialog then binds to the current
        // CoreActivity so that dismiss() can unbind it.
        dismissed = false;
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity instanceof CoreActivity) {
            CoreActivity coreActivity = (CoreActivity) activity;
            coreActivity.bindDialog(this);
        }
    }

    public void showProgress() {
        showActivityProgress("", true);
    }

    public void showToast(int msgID) {
        showToast(getContext().getResources().getString(msgID));
    }

    /**
     * 默认开始请求数据操作
     */
    public void startRequestData() {
        showProgress();
    }

    public boolean isActive() {
        return active;
    }

    public final void setClickListener(View v, android.view.View.OnClickListener onClickListener) {
        if (v != null) {
            v.setOnClickListener(onClickListener);
        }
    }

    /**
     * 为延迟销毁-回收资源的引用
     * 
     */
    public void dismissAndRelease() {
        try {
            // When dismiss() has already run, everything is skipped, including the release step
            // below.
            if (dismissed) {
                return;
            }
            super.dismiss();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clearing activityRef turns later progress and network calls into no-ops;
        // onDelayedRelease() then runs on the main thread 500 ms later.
        if (releaseOnDismiss) {
            if (activityRef != null) {
                activityRef.clear();
                activityRef = null;
            }
            AppExecutors.getInstance().mainThread().executeDelayed(new Runnable() {
                @Override
                public void run() {
                    onDelayedRelease();
                }
            }, 500);
        }
    }

    public void onDelayedRelease() {

    }

    /**
     * 显现在Activity的进度条
     */
    public void showProgress(int msgID, boolean cancelable, boolean startImmediately) {
        // The string is resolved before the activity check, so msgID must be a valid string
        // resource even when no activity is attached.
        String str = getContext().getString(msgID);
        if (activityRef != null) {
            CoreActivity activity = activityRef.get();
            if (!Util.isActivityUseable(activity))
                return;
            activity.showProgress(str, cancelable, startImmediately);
        }
    }

    public void showToast(String str) {
        showCenterToast(str, -1, -1);
    }
}
