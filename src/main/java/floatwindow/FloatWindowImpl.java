package floatwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;

import com.yhao.floatwindow.FloatActivity;

/**
 * 悬浮窗的实现：以系统悬浮窗类型加到 WindowManager，可拖动、松手贴边，应用退到后台时按设置隐藏
 */
class FloatWindowImpl extends IFloatWindow {
    private final FloatWindow.B b;
    private final View view;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private final int touchSlop;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    private ValueAnimator animator;
    private int startedActivities;
    private boolean added;
    private boolean dismissed;

    FloatWindowImpl(FloatWindow.B b) {
        this.b = b;
        this.view = b.view;
        Context context = b.applicationContext;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.gravity = Gravity.TOP | Gravity.START;
        params.width = b.width;
        params.height = b.height;
        params.x = b.xOffset;
        params.y = b.yOffset;
        initTouchEvent();
        registerLifecycle();
        if (PermissionUtil.hasPermission(context)) {
            addToWindow();
        } else {
            FloatActivity.request(context, new PermissionListener() {
                @Override
                public void onSuccess() {
                    addToWindow();
                }

                @Override
                public void onFail() {
                }
            });
        }
    }

    private void addToWindow() {
        if (added || dismissed) {
            return;
        }
        if (view.getParent() != null) {
            return;
        }
        windowManager.addView(view, params);
        added = true;
        if (startedActivities == 0 && !b.desktopShow && lifecycleCallbacks != null) {
            // 已在后台且不要求后台显示
            view.setVisibility(View.GONE);
        }
    }

    private void registerLifecycle() {
        if (!(b.applicationContext instanceof Application)) {
            return;
        }
        // 建窗时应用在前台
        startedActivities = 1;
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
                if (added) {
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities = Math.max(0, startedActivities - 1);
                if (startedActivities == 0 && !b.desktopShow && added) {
                    view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };
        ((Application) b.applicationContext).registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    private void initTouchEvent() {
        if (b.moveType == FloatWindow.MOVE_FIXED || b.moveType == FloatWindow.MOVE_INACTIVE) {
            return;
        }
        view.setOnTouchListener(new View.OnTouchListener() {
            float downX;
            float downY;
            float lastX;
            float lastY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = lastX = event.getRawX();
                        downY = lastY = event.getRawY();
                        cancelAnimator();
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        params.x += (int) (event.getRawX() - lastX);
                        params.y += (int) (event.getRawY() - lastY);
                        updateLayout();
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        return false;
                    case MotionEvent.ACTION_UP:
                        // 拖动过就不当作点击
                        boolean moved = Math.abs(event.getRawX() - downX) > touchSlop
                                || Math.abs(event.getRawY() - downY) > touchSlop;
                        if (b.moveType == FloatWindow.MOVE_SLIDE) {
                            int screenWidth = b.applicationContext.getResources().getDisplayMetrics().widthPixels;
                            int endX = params.x * 2 + v.getWidth() > screenWidth
                                    ? screenWidth - v.getWidth() - b.slideRightMargin
                                    : b.slideLeftMargin;
                            animateTo(endX, params.y);
                        } else if (b.moveType == FloatWindow.MOVE_BACK) {
                            animateTo(b.xOffset, b.yOffset);
                        }
                        return moved;
                    default:
                        return false;
                }
            }
        });
    }

    private void animateTo(int endX, int endY) {
        animator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofInt("x", params.x, endX),
                PropertyValuesHolder.ofInt("y", params.y, endY));
        animator.setDuration(b.duration);
        animator.setInterpolator(b.interpolator != null ? b.interpolator : new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.x = (int) animation.getAnimatedValue("x");
                params.y = (int) animation.getAnimatedValue("y");
                updateLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
            }
        });
        animator.start();
    }

    private void cancelAnimator() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        animator = null;
    }

    private void updateLayout() {
        if (added && !dismissed) {
            windowManager.updateViewLayout(view, params);
        }
    }

    @Override
    public boolean isShowing() {
        return added && !dismissed && view.getVisibility() == View.VISIBLE;
    }

    @Override
    public View getSurface() {
        return b.surface;
    }

    @Override
    void dismiss() {
        dismissed = true;
        cancelAnimator();
        if (added) {
            added = false;
            windowManager.removeView(view);
        }
        if (lifecycleCallbacks != null) {
            ((Application) b.applicationContext).unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            lifecycleCallbacks = null;
        }
    }
}
